package com.brarifen.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brarifen.app.activity.NoInternetActivity;
import com.brarifen.app.tools.Util;

/**
 * Connectivity changes: opens NoInternetActivity when the network is lost and closes it when the
 * network is back. Uses the same check as NoInternetActivity, so the two never disagree.
 */
public class InternetConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NoInternetActivity screen = NoInternetActivity.getInstance();
        if (Util.isConnected(context)) {
            if (screen != null) screen.finish();
        } else if (screen == null) {
            context.startActivity(new Intent(context, NoInternetActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
