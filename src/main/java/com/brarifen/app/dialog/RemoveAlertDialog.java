package com.brarifen.app.dialog;

import android.app.Activity;

import com.brarifen.app.R;

/**
 * Yes/no dialog asking to remove an item, over the dialog_remove_item layout with its own text and
 * icon. The listener gets true or false; cancelling never calls it.
 */
public class RemoveAlertDialog {

    public static void show(Activity context, final YesNoAlertDialog.OnSelectionListener onSelectionListener) {
        YesNoAlertDialog.show(context, R.layout.dialog_remove_item, 0, 0, true, onSelectionListener);
    }
}
