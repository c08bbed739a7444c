/*
 * Builds and shows a yes/no confirmation dialog from an inflated layout and reports the user's
 * choice to a listener. The two shorter show overloads supply the default layout, and the first
 * one also supplies the default message and icon, before delegating to the full overload. That
 * overload sets the text and icon, wires both buttons and resizes the window once the dialog is
 * showing.
 */
package com.brarifen.app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brarifen.app.R;

public class YesNoAlertDialog {

    public interface OnSelectionListener {
        void onConfirm(Boolean result);
    }

    /**
     * Defaults used by the one-argument overload; they are not final, so any code in the package
     * can change them for later calls.
     */
    static int message = R.string.confirm_remove_item;
    static int drawable = R.drawable.ic_remove_shopping_cart_black_256dp;

    public static void show(Activity context, final OnSelectionListener onSelectionListener) {
        show(context, R.layout.dialog_yes_no, message, drawable, true, onSelectionListener);
    }

    public static void show(Activity context, int message, int drawable, boolean pCancelable, final OnSelectionListener onSelectionListener) {
        show(context, R.layout.dialog_yes_no, message, drawable, pCancelable, onSelectionListener);
    }

    public static void show(Activity context, int layout, int message, int drawable, boolean pCancelable, final OnSelectionListener onSelectionListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View alerta = context.getLayoutInflater().inflate(layout, null);
        builder.setView(alerta);
        builder.setCancelable(pCancelable);
        final AlertDialog dialog = builder.create();
        // Zero or a negative id skips the update and leaves the layout's own text in place; the
        // icon check below works the same way.
        if (message > 0) {
            ((TextView) alerta.findViewById(R.id.text)).setText(message);
        }
        if (drawable > 0) {
            ((ImageView) alerta.findViewById(R.id.icon)).setImageDrawable(context.getResources().getDrawable(drawable));
        }
        // Each button passes its result to the listener and then dismisses the dialog; the
        // listener is called directly, so it must not be null.
        alerta.findViewById(R.id.yes).setOnClickListener(v -> {
            onSelectionListener.onConfirm(true);
            dialog.dismiss();
        });
        alerta.findViewById(R.id.no).setOnClickListener(v -> {
            onSelectionListener.onConfirm(false);
            dialog.dismiss();
        });
        // The width is applied after show(), once the window's attributes exist; for example, a
        // 1080 px wide display gives 1080 × 0.7 = 756 px.
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = (int) (dm.widthPixels * 0.7f);
        dialog.getWindow().setAttributes(lp);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

}
