/*
 * Tests the city picker. One test follows a guest from the splash screen through choosing a city
 * into the catalog, then searching, then the cart refusal for guests. The other holds AsyncTask's
 * serial executor with a latch so the city names arrive late, to show they reach the list only
 * when the main looper runs.
 */
package com.brarifen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.brarifen.app.Backend;
import com.brarifen.app.R;
import com.brarifen.app.adapter.DivisionAdapter;
import com.brarifen.app.adapter.ProductAdapter;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
    }

    @Test
    public void guestPicksACityAndBrowsesWithoutSigningIn() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The catalog button shows only after the splash check has answered, so the test waits for
        // it before clicking.
        Backend.await(() -> splash.catalogButton.getVisibility() == View.VISIBLE);
        splash.catalogButton.performClick();
        CityActivity cities = Robolectric.buildActivity(CityActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ListView listView = cities.listView;
        // Three entries are expected, with La Paz at position 1; picking it starts the main screen
        // with the guest email invitado.lpz.
        Backend.await(() -> listView.getAdapter().getCount() == 3);
        assertEquals("La Paz", listView.getAdapter().getItem(1));
        shadowOf(listView).performItemClick(1);
        Intent intent = shadowOf(cities).getNextStartedActivity();
        assertEquals("invitado.lpz", intent.getStringExtra(MainActivity.KEY_EMAIL_GUEST));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView list = main.findViewById(R.id.list);
        Backend.await(() -> list.getAdapter() instanceof DivisionAdapter && list.getAdapter().getItemCount() == 4);
        // Tapping the first division and then the second one inside it leads to a product list of
        // three.
        MainActivityTest.tap(list, 0);
        MainActivityTest.tap(list, 1);
        Backend.await(() -> list.getAdapter() instanceof ProductAdapter && list.getAdapter().getItemCount() == 3);
        ((SearchView) main.findViewById(R.id.searchView)).setQuery("cola", true);
        // Submitting the query cola replaces the list with seven products.
        Backend.await(() -> list.getAdapter() instanceof ProductAdapter && list.getAdapter().getItemCount() == 7);

        // Instead of opening the cart, guests get a dialog saying it needs an account.
        main.findViewById(R.id.shoppingCart).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals(main.getString(R.string.message_cart_guest), message.getText().toString());
    }

    @Test
    public void theNamesReachTheListOnTheMainThread() throws Exception {
        // the load queues behind this task, so it answers only once the screen is up
        CountDownLatch shown = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                shown.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the interruption is not lost.
                Thread.currentThread().interrupt();
            }
        });
        CityActivity cities = Robolectric.buildActivity(CityActivity.class).setup().get();
        // Releasing the latch lets the queued load run on the executor thread.
        shown.countDown();
        // Polls for up to 20 seconds until the main looper has a task queued, which is the load
        // posting its result.
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) Thread.sleep(10);
        // While that task is queued but not yet run the list stays empty; the three names appear
        // only once the main looper runs it.
        assertEquals(0, cities.listView.getAdapter().getCount());
        Backend.await(() -> cities.listView.getAdapter().getCount() == 3);
    }
}
