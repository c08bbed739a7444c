/*
 * Checks ProfileActivity against the test backend: it shows the signed-in client, saves an edit
 * both in local preferences and on the server, keeps three kinds of account from editing, opens
 * the password screen, and deletes the account only with the code the server mails. Each test
 * signs in through open, which also waits for the document type spinner to hold four entries
 * before any field is read. Account deletion goes through two dialogs: a confirmation, then one
 * that takes the code, reached by askForCode.
 */
package com.brarifen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brarifen.app.Backend;
import com.brarifen.app.R;
import com.brarifen.app.model.data.ClientPreferences;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    /**
     * Kept so a test can read the mails the server recorded, where the deletion code arrives.
     */
    private BackendServer server;
    private ProfileActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    private void open(String email) throws Exception {
        // The session is created first so the activity starts with this account signed in.
        Backend.signIn(email, "clave123");
        activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Spinner types = activity.findViewById(R.id.documentType);
        // Four document types in the spinner is taken as the point where the screen has loaded;
        // fields are read only after it.
        Backend.await(() -> types.getAdapter().getCount() == 4);
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    /** Asks to delete the account and waits for the dialog that takes the emailed code. */
    private AlertDialog askForCode() throws Exception {
        // The first dialog is a confirmation; its positive button asks the server for a code, and
        // the dialog holding R.id.myCode appears only after that answer, hence the wait.
        activity.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.myCode) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void showsTheClientAndStoresAnUpdate() throws Exception {
        open("cliente@ejemplo.com");
        assertEquals("ANA PEREZ", field(R.id.name).getText().toString());
        assertEquals("4567890", field(R.id.ci).getText().toString());
        // For this client the change-password entry is hidden; changePasswordOpensItsScreen clicks
        // it on the company account instead.
        assertEquals(View.GONE, activity.findViewById(R.id.changePassword).getVisibility());
        field(R.id.name).setText("ANA PEREZ ROJAS");
        activity.findViewById(R.id.save).performClick();
        // Saving finishes the activity once the server accepts; the new name is then checked in
        // ClientPreferences and through a fresh sign-in, which reads it back from the server.
        Backend.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("ANA PEREZ ROJAS", ClientPreferences.get(activity).getName());
        assertEquals("ANA PEREZ ROJAS", Backend.signIn("cliente@ejemplo.com", "clave123").getName());
    }

    @Test
    public void institutionalPointOfSaleAndEmployeeClientsCannotEdit() throws Exception {
        // Each pass signs in a different account and builds a new activity over the field, so
        // every assertion reads the activity of the current email, named in the failure message.
        for (String email : new String[]{"empresa@ejemplo.com", "tienda@ejemplo.com", "empleado@ejemplo.com"}) {
            open(email);
            assertFalse(email, activity.findViewById(R.id.save).isEnabled());
            assertFalse(email, field(R.id.name).isEnabled());
        }
    }

    @Test
    public void changePasswordOpensItsScreen() throws Exception {
        open("empresa@ejemplo.com");
        activity.findViewById(R.id.changePassword).performClick();
        assertEquals(ChangePasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletingTheAccountTakesTheEmailedCodeThenClearsTheSession() throws Exception {
        open("cliente@ejemplo.com");
        AlertDialog dialog = askForCode();
        // The first recorded mail carries the code, and its last four characters are the code
        // itself.
        String mail = server.mails().get(0);
        ((EditText) dialog.findViewById(R.id.myCode)).setText(mail.substring(mail.length() - 4));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the plain AlertDialog's message reads delete_profile_done, which comes only
        // after the server confirms.
        Backend.await(() -> ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText()
                .toString().equals(activity.getString(R.string.delete_profile_done)));
        // Accepting that dialog clears the stored client and starts SplashActivity; idling the
        // main looper runs those steps before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(ClientPreferences.get(activity));
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A sign-in that still succeeds means the account survived; any exception is taken as the
        // account being gone.
        try {
            Backend.signIn("cliente@ejemplo.com", "clave123");
            fail("la cuenta sigue activa");
        } catch (Exception expected) {
        }
    }

    @Test
    public void aWrongCodeKeepsTheAccount() throws Exception {
        open("cliente@ejemplo.com");
        AlertDialog dialog = askForCode();
        ((EditText) dialog.findViewById(R.id.myCode)).setText("x");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText()
                .toString().equals(activity.getString(R.string.invalid_code)));
        assertEquals("ANA PEREZ", Backend.signIn("cliente@ejemplo.com", "clave123").getName());
    }
}
