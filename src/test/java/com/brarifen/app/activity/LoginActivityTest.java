/*
 * Tests the login screen against the local backend. enter() types credentials and returns the next
 * started activity, and google() answers the Google sign-in request by hand. Each test asserts
 * where sign-in leads and whether ClientPreferences holds a client afterwards. It covers email
 * sign-in, an unchanged temporary password, empty fields, wrong passwords, and known and unknown
 * Google accounts.
 */
package com.brarifen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brarifen.app.Backend;
import com.brarifen.app.R;
import com.brarifen.app.model.data.ClientPreferences;
import com.brarifen.app.model.entity.app.Client;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Built fresh in setUp after the server starts, so each test begins with empty fields.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private Intent enter(String email, String password) throws Exception {
        login.email.setText(email);
        login.password.setText(password);
        login.findViewById(R.id.action_enter).performClick();
        // The started activity is peeked rather than taken while waiting, so it is still there to
        // be returned.
        Backend.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    private void google(String id, String email) {
        // Pressing the Google button starts the sign-in intent; its result is supplied with the
        // account's id, email, display name and an id token.
        login.findViewById(R.id.action_google).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivity();
        // The token has three dot-separated parts, the middle one URL-safe Base64 of JSON whose
        // sub is the id, so the token and the id extra name the same account.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra("id", id).putExtra("email", email).putExtra("displayName", "Luis Rojas")
                .putExtra("idToken", "h." + Base64.getUrlEncoder().encodeToString(("{\"sub\":\"" + id + "\"}").getBytes()) + ".s"));
    }

    @Test
    public void emailSignInStoresTheClientAndGoesToPickAddress() throws Exception {
        Intent next = enter("cliente@ejemplo.com", "clave123");
        assertEquals(PickAddressActivity.class.getName(), next.getComponent().getClassName());
        Client stored = ClientPreferences.get(RuntimeEnvironment.getApplication());
        // The stored client is account 1 and carries a non-empty JWT.
        assertEquals(1L, (long) stored.getId());
        assertFalse(stored.getTokenJwt().isEmpty());
    }

    @Test
    public void anUnchangedPasswordOpensChangePassword() throws Exception {
        // An account still on its temporary password goes to ChangePasswordActivity instead of
        // PickAddressActivity.
        Intent next = enter("nuevo@ejemplo.com", "temporal1");
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordAfterALeftPasswordChangeSignsNoOneIn() throws Exception {
        Intent change = enter("nuevo@ejemplo.com", "temporal1");
        // Cancelling the change leaves no client stored, and a wrong password afterwards still
        // stores none.
        shadowOf(login).receiveResult(change, Activity.RESULT_CANCELED, null);
        assertNull(ClientPreferences.get(RuntimeEnvironment.getApplication()));
        login.password.setText("mala");
        login.findViewById(R.id.action_enter).performClick();
        Backend.await(() -> login.getString(R.string.message_error_login).equals(Backend.dialogText(R.id.message)));
        assertNull(ClientPreferences.get(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyCallAndAWrongPasswordShowsTheError() throws Exception {
        // Empty fields are checked in order, email first; each message appears without waiting,
        // and no client is stored.
        login.findViewById(R.id.action_enter).performClick();
        assertEquals(login.getString(R.string.email_required), Backend.dialogText(R.id.message));
        login.email.setText("cliente@ejemplo.com");
        login.findViewById(R.id.action_enter).performClick();
        assertEquals(login.getString(R.string.password_required), Backend.dialogText(R.id.message));
        assertNull(ClientPreferences.get(RuntimeEnvironment.getApplication()));
        login.password.setText("mala");
        login.findViewById(R.id.action_enter).performClick();
        Backend.await(() -> login.getString(R.string.message_error_login).equals(Backend.dialogText(R.id.message)));
        // A failed login starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void googleSignInLogsInAKnownGoogleId() throws Exception {
        // google-1001 belongs to the client account, so it signs straight in and stores that
        // login.
        google("google-1001", "cliente@ejemplo.com");
        Backend.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(PickAddressActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("cliente@ejemplo.com", ClientPreferences.get(RuntimeEnvironment.getApplication()).getLogin());
    }

    @Test
    public void anUnknownGoogleAccountRegistersOrIsAskedToValidateItsEmail() throws Exception {
        // An unknown id with a new email opens registration with the Google email filled in and
        // locked, the name filled in, and the password line hidden.
        google("google-2002", "luis@ejemplo.com");
        Backend.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegistryActivity.class.getName(), next.getComponent().getClassName());
        RegistryActivity registry = Robolectric.buildActivity(RegistryActivity.class, next).setup().get();
        assertEquals("luis@ejemplo.com", registry.email.getText().toString());
        assertEquals("Luis Rojas", registry.name.getText().toString());
        assertFalse(registry.email.isEnabled());
        assertEquals(View.GONE, registry.linePassword.getVisibility());
        // Waits for the state spinner's adapter, which is set once the states have loaded.
        Backend.await(() -> registry.stateSpinner.getAdapter() != null);

        // The same unknown id with an email that already has an account is told to validate its
        // email instead.
        google("google-2002", "empresa@ejemplo.com");
        Backend.await(() -> login.getString(R.string.message_validate_email).equals(Backend.dialogText(R.id.message)));
    }
}
