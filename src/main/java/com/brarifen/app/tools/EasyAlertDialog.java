/*
 * Static helpers that build an AlertDialog and show it at once. Every overload resolves string
 * resources with the given Context and funnels into the seven-argument version.
 */
package com.brarifen.app.tools;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class EasyAlertDialog {

    public static void show(Context ctx, int title, int msg){

        show(ctx, ctx.getString(title), ctx.getString(msg));

    }

    /**
     * Passes a null title and no buttons, so the dialog gets only the default OK button.
     */
    public static void show(Context ctx, String title, String msg){

        show(ctx, title, msg, null, null, null, null);
    }

    public static  void show(Context ctx, int msg){

        show(ctx, null, ctx.getString(msg));

    }

    public static  void show(Context ctx, String msg){

        show(ctx, null, msg, null, null, null, null);

    }

    public static  void show(Context ctx, int msg, int txtPositive, DialogInterface.OnClickListener listenerPositive){

        show(ctx, null, ctx.getString(msg), ctx.getString(txtPositive), listenerPositive, null, null);

    }

    public static  void show(Context ctx, int msg, int txtPositive, DialogInterface.OnClickListener listenerPositive, int txtNegative, DialogInterface.OnClickListener negativeListener ){

        show(ctx, null, ctx.getString(msg), ctx.getString(txtPositive), listenerPositive, ctx.getString(txtNegative), negativeListener);

    }

    public static  void show(final Context ctx, String title, String msg, String txtPositive, DialogInterface.OnClickListener listenerPositive, String txtNegative, DialogInterface.OnClickListener negativeListener){

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        // A null title leaves the dialog without a title.
        if(title!=null) builder.setTitle(title);

        builder.setMessage(msg);

        // A custom positive button needs both text and listener. If either is null, a system OK
        // button with an empty listener is used instead, and it simply closes the dialog.
        if(txtPositive != null && listenerPositive != null) builder.setPositiveButton(txtPositive, listenerPositive);
        else builder.setPositiveButton(ctx.getString(android.R.string.ok), (dialog, id) -> {
        });

        // The negative button is added only when both its text and listener are given; otherwise
        // there is none.
        if(txtNegative != null && negativeListener != null) builder.setNegativeButton(txtNegative, negativeListener);

        AlertDialog dialog = builder.create();

        // The dialog is not returned, so callers cannot dismiss it programmatically.
        dialog.show();

    }

}
