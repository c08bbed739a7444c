/*
 * Dialog for entering a street, phone, cellphone and reference, whose four public EditText fields
 * are filled in by AddressDialog_ViewBinding from the dialog's window. Callers hand it an Address
 * and an OnCompleted callback through the setters before showing it.
 */
package com.brarifen.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ScrollView;

import butterknife.BindView;

import com.brarifen.app.R;
import com.brarifen.app.model.entity.app.Address;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class AddressDialog extends Dialog {

    @BindView(R.id.street) public EditText street;
    @BindView(R.id.phone) public EditText phone;
    @BindView(R.id.cellphone) public EditText cellphone;
    @BindView(R.id.reference) public EditText reference;

    private GoogleMap map;
    private ScrollView scrollView;
    private DialogInterface.OnClickListener listener;
    private Marker marker;
    private LatLng position;
    /**
     * Starts as an empty Address, so the field is not null before setAddress runs. setAddress
     * replaces it with whatever is passed, null included.
     */
    private Address address =new Address();
    private Context context;

    public AddressDialog(Context context) {
        super(context);
        marker = null;
        position=null;
    }

    @Override
    public void show() {
        super.show();
    }

    private OnCompleted onCompletedListener;

    public interface OnCompleted {
        Address callback(Address address);
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setOnCompletedListener(OnCompleted onCompletedListener) {
        this.onCompletedListener = onCompletedListener;
    }


}
