// Stand-in for Google Play services' GoogleApiAvailability: the device counts as having Play services.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** With no Play services app to install or update, no error can be resolved by the user. */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /** Null, as for any error that is not user resolvable. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
