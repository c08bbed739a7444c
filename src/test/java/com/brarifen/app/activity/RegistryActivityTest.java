/*
 * Tests RegistryActivity's sign-up form against the test backend. setUp builds the form and waits
 * for its document type spinner to get an adapter; fill writes the text fields and address walks
 * the address sub-screen, opening NewAddressActivity from the form's own request, setting a
 * street, tapping the map, saving or leaving, and handing the result back with receiveResult. The
 * tests cover a full registration, refusals without an address or a connection, the state-to-city
 * cascade and per-field validation.
 */
package com.brarifen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Adapter;

import com.brarifen.app.Backend;
import com.brarifen.app.R;
import com.brarifen.app.model.entity.app.Client;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegistryActivityTest {
    private RegistryActivity registry;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // The registration test reads its completion message from remote config, so defaults from
        // remote_config_defaults are set before the form is built.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        registry = Robolectric.buildActivity(RegistryActivity.class).setup().get();
        // The spinner gets its adapter only when the document types arrive; idling the looper then
        // runs the work posted with them.
        Backend.await(() -> registry.documentTypeSpinner.getAdapter() != null);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Turns every item into its toString text, so a spinner's content can be compared with a plain
     * list.
     */
    private static List<String> items(Adapter adapter) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.getItem(i).toString());
        return items;
    }

    /**
     * Name, ci and cellphone are fixed and only email and the two passwords vary; each call
     * overwrites every field, which is how the validation test resets between attempts.
     */
    private void fill(String email, String password, String confirmation) {
        registry.name.setText("Luis Rojas");
        registry.ci.setText("7654321");
        registry.email.setText(email);
        registry.cellphone.setText("70011223");
        registry.password.setText(password);
        registry.confirmPassword.setText(confirmation);
    }

    /** Opens the address screen from the form and saves or leaves it. */
    private void address(boolean save) {
        registry.findViewById(R.id.addressSelected).performClick();
        // The form starts the address screen for a result; Robolectric does not run that second
        // activity by itself, so the test builds it from the recorded intent.
        ShadowActivity.IntentForResult request = shadowOf(registry).getNextStartedActivityForResult();
        // The default of true makes a missing require_sent extra fail just like a true one.
        assertFalse(request.intent.getBooleanExtra("require_sent", true));
        NewAddressActivity newAddress = Robolectric.buildActivity(NewAddressActivity.class, request.intent).setup().get();
        ShadowLooper.idleMainLooper();
        newAddress.street.setText("Calle Sucre 45");
        // Clicking the map fragment's view picks the location before saving.
        newAddress.getFragmentManager().findFragmentById(R.id.map).getView().performClick();
        // Finishing without save sets no result intent, which is the case
        // registeringAfterALeftAddressScreenOrAFailedLoadIsRefused relies on.
        if (save) newAddress.findViewById(R.id.save).performClick(); else newAddress.finish();
        assertTrue(newAddress.isFinishing());
        // receiveResult hands the second activity's result code and intent to the form's
        // onActivityResult, as the system would.
        shadowOf(registry).receiveResult(request.intent, shadowOf(newAddress).getResultCode(), shadowOf(newAddress).getResultIntent());
    }

    @Test
    public void aClientRegistersWithAnAddressFromNewAddress() throws Exception {
        // Four document types are expected once the form has loaded.
        assertEquals(4, registry.documentTypeSpinner.getAdapter().getCount());
        fill("luis@ejemplo.com", "clave789", "clave789");
        address(true);
        assertEquals("Calle Sucre 45", registry.address.getText().toString());

        registry.findViewById(R.id.action_register).performClick();
        // The expected text is read from remote config rather than written here, so the test
        // follows whatever the defaults hold.
        String done = FirebaseRemoteConfig.getInstance().getString("message_register_completed");
        Backend.await(() -> done.equals(Backend.dialogText(R.id.message)));
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        // Accepting the completion dialog starts SplashActivity and finishes the form.
        assertEquals(SplashActivity.class.getName(), shadowOf(registry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(registry.isFinishing());
        // With no spinner touched, the stored account must carry city 701 and document type 522.
        Client client = Backend.signIn("luis@ejemplo.com", "clave789");
        assertEquals(701L, (long) client.getCity());
        assertEquals(522L, (long) client.getDocumentTypeId());
    }

    @Test
    public void registeringAfterALeftAddressScreenOrAFailedLoadIsRefused() throws Exception {
        fill("luis@ejemplo.com", "clave789", "clave789");
        address(false);
        registry.findViewById(R.id.action_register).performClick();
        // Leaving the address screen gives the form no address, so register is refused with a
        // message.
        assertEquals(registry.getString(R.string.message_no_address_selected), Backend.dialogText(R.id.message));

        // With no active network and the places entry removed from aidisaApp preferences, a newly
        // built form cannot load its lists and shows the no-connection message.
        shadowOf((ConnectivityManager) registry.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        registry.getSharedPreferences("aidisaApp", Context.MODE_PRIVATE).edit().remove("places").apply();
        registry = Robolectric.buildActivity(RegistryActivity.class).setup().get();
        Backend.await(() -> registry.getString(R.string.message_no_connection).equals(Backend.dialogText(R.id.message)));
        // Dismissed before registering, so the message checked afterwards is the one raised by the
        // register click.
        ShadowDialog.getLatestDialog().dismiss();
        fill("luis@ejemplo.com", "clave789", "clave789");
        address(true);
        registry.findViewById(R.id.action_register).performClick();
        assertEquals(registry.getString(R.string.message_no_connection), Backend.dialogText(R.id.message));
    }

    @Test
    public void aStateShowsItsOwnCities() {
        // Selecting the state at position 1 and idling lets the city spinner refill with exactly
        // La Paz then El Alto.
        registry.stateSpinner.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("La Paz", "El Alto"), items(registry.citySpinner.getAdapter()));
    }

    @Test
    public void mismatchedPasswordsABadEmailAndMissingFieldsAreRefused() {
        // Each bad input puts an error on its own field, the empty cellphone on the telephone
        // field, and no message dialog appears at all, which the last assertion checks.
        fill("luis@ejemplo.com", "clave789", "otra");
        registry.findViewById(R.id.action_register).performClick();
        assertNotNull(registry.confirmPassword.getError());
        fill("luis-ejemplo.com", "clave789", "clave789");
        registry.findViewById(R.id.action_register).performClick();
        assertNotNull(registry.email.getError());
        fill("luis@ejemplo.com", "clave789", "clave789");
        registry.cellphone.setText("");
        registry.findViewById(R.id.action_register).performClick();
        assertNotNull(registry.telephone.getError());
        assertNull(Backend.dialogText(R.id.message));
    }
}
