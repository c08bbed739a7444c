/*
 * Drives PickAddressActivity under Robolectric against the test backend, with a signed-in client
 * whose address list must show two rows before any test acts. Each test opens the screen in one
 * mode set by an Intent extra, taps a row and checks what follows: a default address stored and
 * the main screen started, an address returned as the result, or a context menu whose edit and
 * delete entries are chosen by their titles. The helpers share the activity and list fields, so
 * open must run before tap or choose.
 */
package com.brarifen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.brarifen.app.Backend;
import com.brarifen.app.R;
import com.brarifen.app.model.data.AddressPreferences;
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

@RunWith(RobolectricTestRunner.class)
public class PickAddressActivityTest {
    private PickAddressActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // The activity asks for this client's addresses, so the sign-in must happen before any
        // test builds the screen.
        Backend.start();
        Backend.signIn("cliente@ejemplo.com", "clave123");
    }

    private void open(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist for
        // findViewById right after.
        activity = Robolectric.buildActivity(PickAddressActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.list);
        // The adapter fills only after the address request returns; waiting for two rows keeps
        // taps off an empty list, and idling the main looper then runs whatever was posted with
        // the answer.
        Backend.await(() -> list.getAdapter().getCount() == 2);
        ShadowLooper.idleMainLooper();
    }

    private Intent mode(int action) {
        return new Intent(RuntimeEnvironment.getApplication(), PickAddressActivity.class)
                .putExtra(PickAddressActivity.KEY_ACTION_REQUIRED, action);
    }

    private void tap(int row) {
        // performItemClick needs the row's view, and getChildAt counts from the first visible row,
        // which for this short list is row 0.
        list.performItemClick(list.getChildAt(row), row, row);
        ShadowLooper.idleMainLooper();
    }

    /** Picks the context menu entry with the given title. */
    private void choose(int title) {
        // The context menu is the latest AlertDialog; its entries are matched by text against the
        // string resource, so the match follows the resource rather than a fixed wording.
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Every entry whose text matches is clicked; with distinct titles that is one click.
        for (int i = 0; i < menu.getCount(); i++)
            if (menu.getAdapter().getItem(i).toString().equals(activity.getString(title)))
                menu.performItemClick(menu.getChildAt(i), i, i);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void onFirstStartTheTappedAddressBecomesTheDefaultAndMainOpens() throws Exception {
        // Row 1 is the address with id 2: its dialog must show the cost as Bs 15.00, and accepting
        // it stores that address as default and starts MainActivity instead of returning a result.
        open(mode(PickAddressActivity.ACTION_RETURN_ADDRESS).putExtra(PickAddressActivity.KEY_SHOW_BACK, false));
        tap(1);
        assertTrue(Backend.dialogText(R.id.message).contains("Bs 15.00"));
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        assertEquals(2L, (long) AddressPreferences.getDefault(activity).getId());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inReturnModeATapReturnsTheAddress() throws Exception {
        // With KEY_SHOW_BACK left unset, the tap on row 0 sets RESULT_OK, puts the Address under
        // KEY_ADDRESS_SELECTED and finishes the activity.
        open(mode(PickAddressActivity.ACTION_RETURN_ADDRESS));
        tap(0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Address address = (Address) shadowOf(activity).getResultIntent().getSerializableExtra(PickAddressActivity.KEY_ADDRESS_SELECTED);
        assertEquals("Av. San Martín 155", address.getDescription());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inEditModeATapOffersEditAndDeleteButTheLastAddressStays() throws Exception {
        open(mode(PickAddressActivity.ACTION_EDIT_ADDRESS));
        // Editing row 0 starts NewAddressActivity with that address, id 1, under
        // KEY_ADDRESS_TO_EDIT.
        tap(0);
        choose(R.string.edit);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(1L, (long) ((Address) edit.getSerializableExtra(NewAddressActivity.KEY_ADDRESS_TO_EDIT)).getId());

        // Deleting row 1 takes a yes on a confirmation dialog; after the deleted message appears,
        // both the list and the backend's own address list must have dropped to one.
        tap(1);
        choose(R.string.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Backend.await(() -> activity.getString(R.string.message_address_deleted).equals(Backend.dialogText(R.id.message)));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, new Service(activity).getAddress("cliente@ejemplo.com").size());

        // With one address left, delete is refused by a plain AlertDialog, read through
        // android.R.id.message rather than the app's R.id.message.
        tap(0);
        choose(R.string.delete);
        assertEquals(activity.getString(R.string.message_not_posible_delete_last_address), Backend.dialogText(android.R.id.message));
    }
}
