/*
 * Tests password recovery from the forgot password screen. send() builds the screen, types an
 * email and presses enter. The tests check the dialog that answers, whether the screen closes, and
 * the mail the server recorded.
 */
package com.brarifen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.brarifen.app.Backend;
import com.brarifen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ForgotYourPasswordActivityTest {

    private static ForgotYourPasswordActivity send(String email) {
        ForgotYourPasswordActivity forgot = Robolectric.buildActivity(ForgotYourPasswordActivity.class).setup().get();
        forgot.email.setText(email);
        forgot.findViewById(R.id.action_enter).performClick();
        return forgot;
    }

    @Test
    public void recoverMailsATemporaryPasswordAndTheScreenCloses() throws Exception {
        // The server is kept so the mails it records can be read; the first must start with the
        // recipient followed by a bar.
        BackendServer server = Backend.start();
        ForgotYourPasswordActivity forgot = send("cliente@ejemplo.com");
        Backend.await(() -> forgot.getString(R.string.message_email_sent_password).equals(Backend.dialogText(R.id.message)));
        // Accepting the sent dialog is what closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        assertTrue(forgot.isFinishing());
        assertTrue(server.mails().get(0).startsWith("cliente@ejemplo.com|"));
    }

    @Test
    public void anUnknownEmailShowsTheServersMessageAndStays() throws Exception {
        Backend.start();
        ForgotYourPasswordActivity forgot = send("nadie@ejemplo.com");
        // An unknown address gets the server's own message in the dialog, and the screen stays
        // open for another try.
        Backend.await(() -> "No existe una cuenta registrada con ese correo.".equals(Backend.dialogText(R.id.message)));
        assertFalse(forgot.isFinishing());
    }
}
