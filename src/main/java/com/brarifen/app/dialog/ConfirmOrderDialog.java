/*
 * Shows an order summary for the user to confirm, and runs a callback only when the device reports
 * a connection. Callers must call setOrder and setOnConfirm before the dialog is first shown.
 * onCreate reads the order at once, and the yes button calls the callback without a null check.
 */
package com.brarifen.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.brarifen.app.R;
import com.brarifen.app.model.entity.sale.Order;
import com.brarifen.app.tools.Util;

public class ConfirmOrderDialog extends AppCompatDialog {

    private Context context;
    private Order order;
    private OnConfirm onConfirm;

    public ConfirmOrderDialog(Context context) {
        super(context);
        // The context is kept because the yes handler checks connectivity with it and also casts
        // it to Activity to show an error, so it must be an Activity.
        this.context=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_order);

        TextView tv=findViewById(R.id.nit);
        tv.setText(order.getNIT());

        tv=findViewById(R.id.nitName);
        tv.setText(order.getNITName());

        tv=findViewById(R.id.address);
        tv.setText(order.getDeliveryAddress());

        tv=findViewById(R.id.total);
        tv.setText(Util.Redondear(order.getTotal(),2).toString());

        tv=findViewById(R.id.paymentType);
        // A true getCredit value picks the first payment label and false picks the second.
        tv.setText(order.getCredit()?"Al crédito":"Al contado");

        findViewById(R.id.cancel).setOnClickListener(v->dismiss());
        findViewById(R.id.yes).setOnClickListener(v->{
            // With no connection the dialog stays open and the callback is skipped, so the user
            // can press yes again after reconnecting.
            if(!Util.isConnected(context)){
                ErrorMessageDialog.show((Activity)context, R.string.message_no_connection);
                return;
            }
            onConfirm.click();
            dismiss();
        });
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setOnConfirm(OnConfirm onConfirm) {
        this.onConfirm = onConfirm;
    }

    public interface OnConfirm{
        void click();
    }

}
