/*
 * Screen shown while the device is offline; it closes itself as soon as a connection is found on
 * resume or back press.
 */
package com.brarifen.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brarifen.app.R;
import com.brarifen.app.dialog.ErrorMessageDialog;
import com.brarifen.app.tools.Util;

public class NoInternetActivity extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null when no such screen
     * exists.
     */
    private static NoInternetActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);
        instance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking on every resume lets the screen close once the user returns with a connection.
        if (Util.isConnected(this)) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (Util.isConnected(this)) {
            super.onBackPressed();
        } else {
            // While offline, back shows an error dialog instead of leaving the screen.
            ErrorMessageDialog.show(this, R.string.message_no_connection);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    public static NoInternetActivity getInstance() {
        return instance;
    }
}
