/*
 * Shows a single-button, non-cancelable message dialog built from the dialog_message layout, and
 * reports the press through OnSelectionListener.
 */
package com.brarifen.app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brarifen.app.R;

public class AlertMessageDialog {

    public interface OnSelectionListener {
        void onConfirm(Boolean confirm);
    }

    static int message = R.string.confirm_remove_item;

    static public void show(Activity activity, String message, final OnSelectionListener onConfirmListener){
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        View view=activity.getLayoutInflater().inflate(R.layout.dialog_message, null);
        builder.setView(view);
        AlertDialog alertDialog =builder.create();
        // A transparent window background lets the inflated layout's own shape show in place of
        // the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv=view.findViewById(R.id.text);
        tv.setText(message);

        // The listener always receives true, because yes is the only visible button. It is called
        // without a null check, so it must be supplied.
        view.findViewById(R.id.yes).setOnClickListener(v->{
            onConfirmListener.onConfirm(true);
            alertDialog.dismiss();
        });
        // INVISIBLE rather than GONE hides the cancel button but keeps its space in the layout.
        view.findViewById(R.id.cancel).setVisibility(View.INVISIBLE);
        alertDialog.show();
    }

}
