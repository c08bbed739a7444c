package com.brarifen.app.tools;

import android.util.Log;

import com.brarifen.app.App;

/**
 * Writes to the app's log tag; a null message is logged as "null".
 */
public final class LogWriter {

    public static void i(String message) {
        Log.i(App.tag, String.valueOf(message));
    }

    public static void d(String message) {
        Log.d(App.tag, String.valueOf(message));
    }
}
