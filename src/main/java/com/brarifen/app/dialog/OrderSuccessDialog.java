/*
 * Shows a non-cancelable result dialog from dialog_order_success in one of two button
 * arrangements, and reports the user's choice as a Boolean through OnSelectionListener. The
 * four-argument form forwards with a null goCart label.
 */
package com.brarifen.app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brarifen.app.R;

public class OrderSuccessDialog {

    public interface OnSelectionListener {
        void onConfirm(Boolean confirm);
    }


    static int message = R.string.confirm_remove_item;

    static public void show(final Activity activity, boolean yesButton, String message,final OnSelectionListener onConfirmListener){
        show(activity,yesButton,message,null,onConfirmListener);
    }
    static public void show(final Activity activity, boolean yesButton, String message,String goCart,final OnSelectionListener onConfirmListener){
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        View view=activity.getLayoutInflater().inflate(R.layout.dialog_order_success, null);
        builder.setView(view);
        AlertDialog alertDialog =builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv=view.findViewById(R.id.text);
        tv.setText(message);

        // Only a non-null label replaces the goCart text, so the shorter overload keeps the
        // layout's own text.
        if(goCart!=null){
            tv=view.findViewById(R.id.goCart);
            tv.setText(goCart);
        }


        // true shows only yes, and hides cancel while keeping its space. false removes yes from
        // the layout and shows goCart and cancel. Example: with yesButton false the user gets two
        // choices, goCart reporting true and cancel reporting false.
        if(yesButton){
            view.findViewById(R.id.yes).setVisibility(View.VISIBLE);
            view.findViewById(R.id.goCart).setVisibility(View.GONE);
            view.findViewById(R.id.cancel).setVisibility(View.INVISIBLE);
        }else{
            view.findViewById(R.id.yes).setVisibility(View.GONE);
            view.findViewById(R.id.goCart).setVisibility(View.VISIBLE);
            view.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
        }
        // yes and goCart both report true, and only one of them is visible at a time, so true
        // means the visible confirming button was pressed. The listener is called without a null
        // check and must be supplied.
        view.findViewById(R.id.yes).setOnClickListener(v->{
            onConfirmListener.onConfirm(true);
            alertDialog.dismiss();
        });

        view.findViewById(R.id.goCart).setOnClickListener(v->{
            onConfirmListener.onConfirm(true);
            alertDialog.dismiss();
        });
        // Because setCancelable(false) blocks back press and outside touch, these buttons are the
        // only way to close the dialog. Cancel reports false before dismissing.
        view.findViewById(R.id.cancel).setOnClickListener(v->{
            onConfirmListener.onConfirm(false);
            alertDialog.dismiss();
        });
        alertDialog.show();

    }

}
