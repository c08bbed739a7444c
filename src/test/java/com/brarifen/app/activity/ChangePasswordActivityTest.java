/*
 * Tests the password change screen for a client signed in with a temporary password. A helper
 * fills both password fields and presses enter. One test checks that matching passwords close the
 * screen with RESULT_OK and update both the stored client and the server. The other checks that a
 * mismatch is refused on the device.
 */
package com.brarifen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    private ChangePasswordActivity change;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // The account signs in with its temporary password, so the screen opens for a client whose
        // password is not yet marked changed.
        Backend.signIn("nuevo@ejemplo.com", "temporal1");
        change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    private void save(String password, String confirmation) {
        ((TextView) change.findViewById(R.id.new_password)).setText(password);
        ((TextView) change.findViewById(R.id.confirm_password)).setText(confirmation);
        change.findViewById(R.id.actionEnter).performClick();
    }

    @Test
    public void matchingPasswordsUpdateTheClient() throws Exception {
        save("nueva456", "nueva456");
        // Finishing marks the end of the server round trip, so the result code and stored client
        // are only read after it.
        Backend.await(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertTrue(ClientPreferences.get(RuntimeEnvironment.getApplication()).getPasswordChanged());
        // A new sign-in with the new password must succeed and report the change, which proves the
        // server was updated as well as the local preferences.
        assertTrue(Backend.signIn("nuevo@ejemplo.com", "nueva456").getPasswordChanged());
    }

    @Test
    public void differentPasswordsAreRefused() {
        save("nueva456", "nueva789");
        // The mismatch is caught before any server call, so the dialog text is read at once
        // without waiting, and the screen stays open.
        assertEquals(change.getString(R.string.message_passwords_differents), Backend.dialogText(R.id.message));
        assertFalse(change.isFinishing());
    }
}
