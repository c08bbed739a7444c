/*
 * Shows an error message either as a kept snack bar or as a non-cancelable one-button dialog,
 * chosen by the static withSnackBar flag. The int overloads resolve resource ids to strings
 * through the activity. All dialog paths end in the four-argument String version, which inflates
 * dialog_error, sets the message and button text, and calls the optional listener on accept.
 */
package com.brarifen.app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brarifen.app.R;
import com.brarifen.app.tools.EasySnackBar;

public class ErrorMessageDialog {

    public interface OnSelectionListener {
        void onConfirm(Boolean confirm);
    }
    /**
     * Switch read only by the three overloads without a listener; while it is false they always
     * fall through to the dialog. The listener overloads ignore it.
     */
    static boolean withSnackBar=false;
    static int message = R.string.confirm_remove_item;

    static public void show(final Activity activity, final int message){
        if(withSnackBar) {
            // The two-argument form passes 0 as the button id on the snack bar path but
            // R.string.accept on the dialog path.
            EasySnackBar.showAndKeep(activity, message,0);
        }else{
            show(activity,message,R.string.accept,null);
        }
    }

    static public void show(final Activity activity, final int message,int ok){
        if(withSnackBar) {
            EasySnackBar.showAndKeep(activity, message,ok);
        }else{
            show(activity,message,ok,null);
        }
    }

    static public void show(final Activity activity, final String message,String accept){
        if(withSnackBar){
            EasySnackBar.showAndKeep(activity, message,accept);
        }else{
            show(activity,message,accept, null);
        }
    }

    static public void show(final Activity activity, int message,int accept, final OnSelectionListener onConfirmListener){
        // Both ids are resolved here, so each must name a valid string resource for this activity.
        show(activity,activity.getString(message),activity.getString(accept),onConfirmListener);
    }

    static public void show(final Activity activity, String message,int accept, final OnSelectionListener onConfirmListener){
        show(activity,message,activity.getString(accept),onConfirmListener);
    }

    static public void show(final Activity activity, String message,String accept, final OnSelectionListener onConfirmListener){
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        View view=activity.getLayoutInflater().inflate(R.layout.dialog_error, null);
        builder.setView(view);
        AlertDialog alertDialog =builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv=view.findViewById(R.id.message);
        tv.setText(message);

        view.findViewById(R.id.accept).setOnClickListener(v->{
            // Unlike in the sibling dialogs, the listener is optional here; with null the button
            // only dismisses.
            if(onConfirmListener!=null)
                onConfirmListener.onConfirm(true);
            alertDialog.dismiss();
        });
        // The accept view is looked up a second time just to set its label, because its click
        // handler was already attached above.
        Button btn=view.findViewById(R.id.accept);
        btn.setText(accept);
        alertDialog.show();

    }



}
