/*
 * Tests SplashActivity's start-up paths against the test backend: a passed version check shows the
 * catalog, login and register buttons; a stored session with a default address goes to
 * MainActivity carrying two promotions; a required version of 9.0 blocks behind a dialog that
 * cannot be cancelled; no network shows the no-connection message; and a 401 met on another screen
 * returns to splash, which clears the session and shows the token message.
 */
package com.brarifen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.brarifen.app.Backend;
import com.brarifen.app.R;
import com.brarifen.app.model.data.ClientPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void versionCheckShowsTheButtons() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // The catalog button turning visible marks the version answer as handled; login and
        // register are checked after it.
        Backend.await(() -> splash.catalogButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, splash.login.getVisibility());
        assertEquals(View.VISIBLE, splash.register.getVisibility());
    }

    @Test
    public void storedSessionWithDefaultAddressGoesToMainWithPromotions() throws Exception {
        Backend.signIn("cliente@ejemplo.com", "clave123");
        // The default key in aidisaApp preferences, set to 1, gives the stored session a default
        // address, the case that leads to MainActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("aidisaApp", Context.MODE_PRIVATE).edit().putLong("default", 1).apply();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the started intent in place for the get on the next line.
        Backend.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The PROMOTIONS extra is read as a serialized list and must hold two entries.
        assertEquals(2, ((List<?>) next.getSerializableExtra("PROMOTIONS")).size());
    }

    @Test
    public void oldVersionBlocksAndNoConnectionShowsItsMessage() throws Exception {
        // The system property raises the required version to 9.0 for this part; clearing it in
        // finally keeps it out of the offline part and other tests.
        System.setProperty("backend.minVersion", "9.0");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // The blocking dialog cannot be cancelled and login stays hidden.
            assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
            assertEquals(View.GONE, splash.login.getVisibility());
        } finally {
            System.clearProperty("backend.minVersion");
        }
        // Clearing both network types makes the next splash see no connection; its message is
        // checked right after setup with no wait, so it must appear during start-up.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        SplashActivity offline = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(offline.getString(R.string.message_no_connection), Backend.dialogText(R.id.message));
    }

    @Test
    public void a401SendsToSplashWithTheTokenMessageAndClearsTheSession() throws Exception {
        // Starting the backend again after this sign-in is what makes the stored token fail, so
        // the password change meets the 401 the test is named for.
        Backend.signIn("nuevo@ejemplo.com", "temporal1");
        Backend.start();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((TextView) change.findViewById(R.id.new_password)).setText("otra456");
        ((TextView) change.findViewById(R.id.confirm_password)).setText("otra456");
        change.findViewById(R.id.actionEnter).performClick();
        Backend.await(() -> Backend.dialogText(R.id.message) != null);
        Intent next = shadowOf(change).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // Building SplashActivity from the intent ChangePasswordActivity started is what clears
        // the stored client and shows message_token_error.
        Robolectric.buildActivity(SplashActivity.class, next).setup();
        assertNull(ClientPreferences.get(RuntimeEnvironment.getApplication()));
        assertEquals(change.getString(R.string.message_token_error), Backend.dialogText(R.id.message));
    }
}
