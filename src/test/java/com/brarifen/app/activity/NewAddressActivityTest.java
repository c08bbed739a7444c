/*
 * Robolectric tests of the new-address screen, run for a signed-in client whose address list
 * starts with two entries. open builds the screen and idles the looper, and save clicks the button
 * and idles again. The tests then wait for the screen to finish and read the stored addresses back
 * from the service. Location is controlled through the shadowed permission and LocationManager, so
 * the marker comes from the device fix, a map tap or the address being edited.
 */
package com.brarifen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.brarifen.app.Backend;
import com.brarifen.app.R;
import com.brarifen.app.model.entity.app.Address;
import com.brarifen.app.service.Service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewAddressActivityTest {
    private NewAddressActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn("cliente@ejemplo.com", "clave123");
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(NewAddressActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private void save() {
        activity.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void tapTheMapAndSave() throws InterruptedException {
        // Clicking the map fragment's view is how these tests place the marker before saving.
        activity.getFragmentManager().findFragmentById(R.id.map).getView().performClick();
        save();
        // Waits for the screen to finish, which the tests take as the address having been posted.
        Backend.await(activity::isFinishing);
    }

    private List<Address> addresses() throws Exception {
        // Reads the client's addresses back from the server, so tests check what was posted rather
        // than what the screen shows.
        return new Service(RuntimeEnvironment.getApplication()).getAddress("cliente@ejemplo.com");
    }

    private void grantLocation() {
        // Fine location is granted so the screen is allowed to read the device position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void deviceAt(double latitude, double longitude) {
        grantLocation();
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is turned on and given a fix stamped with the current time.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    @Test
    public void theDevicesLastLocationPlacesTheMarkerAndTheAddressIsPosted() throws Exception {
        deviceAt(-17.79, -63.18);
        open(new Intent());
        activity.street.setText("Calle Junín 12");
        save();
        Backend.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The two existing addresses come first, so the new one sits at index 2 with the typed
        // street and the device coordinates.
        Address posted = addresses().get(2);
        assertEquals("Calle Junín 12", posted.getDescription());
        assertEquals(-17.79, posted.getLatitude(), 1e-9);
        assertEquals(-63.18, posted.getLongitude(), 1e-9);
    }

    @Test
    public void theStreetAndAMarkerAreRequiredAndAMapTapPlacesIt() throws Exception {
        open(new Intent());
        // Saving with no street sets an error on the street field; with a street but no marker, a
        // dialog asks for the location instead of posting.
        save();
        assertNotNull(activity.street.getError());
        activity.street.setText("Calle Junín 12");
        save();
        assertEquals(activity.getString(R.string.question_request_location), Backend.dialogText(R.id.message));
        ShadowDialog.getLatestDialog().dismiss();
        tapTheMapAndSave();
        assertEquals(3, addresses().size());
    }

    @Test
    public void editingKeepsTheAddressAndItsMarker() throws Exception {
        Address template = addresses().get(0);
        open(new Intent().putExtra(NewAddressActivity.KEY_ADDRESS_TO_EDIT, template));
        // While editing, the legend is hidden, and only the description changes while the stored
        // latitude stays.
        assertFalse(activity.legend.isShown());
        activity.street.setText("Av. San Martín 157");
        save();
        Backend.await(activity::isFinishing);
        List<Address> after = addresses();
        assertEquals(2, after.size());
        assertEquals("Av. San Martín 157", after.get(0).getDescription());
        assertEquals(template.getLatitude(), after.get(0).getLatitude());
    }

    @Test
    public void withLocationGrantedButNoFixAMapTapPlacesTheMarker() throws Exception {
        // Permission without a simulated fix leaves the marker unset until the map is tapped.
        grantLocation();
        open(new Intent());
        activity.street.setText("Calle Junín 12");
        tapTheMapAndSave();
        assertEquals(3, addresses().size());
    }

    @Test
    public void editingWithLocationGrantedKeepsTheStoredCoordinates() throws Exception {
        deviceAt(-17.79, -63.18);
        open(new Intent().putExtra(NewAddressActivity.KEY_ADDRESS_TO_EDIT, addresses().get(0)));
        save();
        Backend.await(activity::isFinishing);
        // These are the first address's stored coordinates, not the device fix of -17.79, -63.18,
        // so editing keeps the stored position.
        assertEquals(-17.7759, addresses().get(0).getLatitude(), 1e-9);
        assertEquals(-63.1962, addresses().get(0).getLongitude(), 1e-9);
    }
}
