/*
 * Robolectric tests that walk MainActivity's catalog from divisions to brands to products, and
 * also cover search, cart lines, age consent and paging. Each test signs in, opens the activity
 * and waits for the four divisions. It then taps rows through row and tap, which scroll, idle the
 * main looper for one second and click. The static helpers are also used by the product-screen
 * tests, so changing their waits changes those tests too. list stays the same RecyclerView
 * throughout, and its adapter is swapped at each level.
 */
package com.brarifen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.brarifen.app.Backend;
import com.brarifen.app.R;
import com.brarifen.app.adapter.BrandAdapter;
import com.brarifen.app.adapter.DivisionAdapter;
import com.brarifen.app.adapter.ProductAdapter;
import com.brarifen.app.model.data.CartPreferences;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so tests can pause and resume the activity, which is how the badge and cart total pick
     * up a line saved from another screen.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        Backend.signIn("cliente@ejemplo.com", "clave123");
    }

    private void open() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        list = main.findViewById(R.id.list);
        // Waiting on both the adapter type and the count of four keeps a test from tapping a list
        // that is still loading.
        Backend.await(() -> list.getAdapter() instanceof DivisionAdapter && list.getAdapter().getItemCount() == 4);
    }

    static View row(RecyclerView view, int position) {
        // Scrolling and idling one second let the RecyclerView lay out the row;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and this
        // line would then throw.
        view.scrollToPosition(position);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(RecyclerView view, int position) {
        row(view, position).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static boolean dialogShowing() {
        // getLatestDialog is null when no dialog has been shown yet, hence the check before
        // isShowing.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    static void answer(int button) {
        // Fails with a clear assertion when no dialog is up, instead of a null pointer on
        // findViewById.
        assertTrue(dialogShowing());
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void openBrand(int division, int brand, int rows) throws Exception {
        tap(list, division);
        Backend.await(() -> list.getAdapter() instanceof BrandAdapter);
        tap(list, brand);
        // rows counts the header row as well, so a brand with two products needs rows of 3.
        Backend.await(() -> list.getAdapter() instanceof ProductAdapter && list.getAdapter().getItemCount() == rows);
    }

    /** Opens the product at this row of the list and saves it to the cart from its detail screen. */
    private void addFromDetail(int position) {
        tap(list, position);
        // The detail screen is built from the intent started for the tapped product, and its save
        // button stores the line in the cart.
        Intent detail = shadowOf(main).getNextStartedActivity();
        Robolectric.buildActivity(MyProductActivity.class, detail).setup().get().findViewById(R.id.save).performClick();
    }

    private String bannerTitle() {
        // The title is read only while the family banner is visible, so a hidden banner fails here
        // instead of returning old text.
        assertEquals(View.VISIBLE, main.findViewById(R.id.familyBanner).getVisibility());
        return ((TextView) main.findViewById(R.id.title)).getText().toString();
    }

    private String badge() {
        return ((TextView) main.findViewById(R.id.items)).getText().toString();
    }

    @Test
    public void divisionsBrandsAndProductsPageByPage() throws Exception {
        open();
        tap(list, 0);
        Backend.await(() -> list.getAdapter() instanceof BrandAdapter);
        // Division 0 has two brands, and the category strip shows all four divisions so another
        // can be picked without going back.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Bebidas", bannerTitle());
        RecyclerView strip = main.findViewById(R.id.categoryMenu);
        assertEquals(4, strip.getAdapter().getItemCount());
        assertNotNull(strip.getLayoutManager());
        tap(list, 0);
        // Header plus the brand's 7 products: page 2 came with scrolling.
        Backend.await(() -> list.getAdapter() instanceof ProductAdapter && list.getAdapter().getItemCount() == 8);
        // Back from the products returns to the brand level, where the banner still names the
        // division.
        main.onBackPressed();
        assertEquals("Bebidas", bannerTitle());
    }

    @Test
    public void searchListsMatchesAndClosingReturnsToTheGrid() throws Exception {
        open();
        SearchView search = main.findViewById(R.id.searchView);
        search.setIconified(false);
        // Submitting a query replaces the grid with a ProductAdapter of the matches: 7 for the
        // first query and 1 for the narrower one.
        search.setQuery("cola", true);
        Backend.await(() -> list.getAdapter() instanceof ProductAdapter && list.getAdapter().getItemCount() == 7);
        search.setQuery("sin gas", true);
        Backend.await(() -> list.getAdapter().getItemCount() == 1);
        // Clearing without submitting and then iconifying closes the search, and that must bring
        // back the division grid.
        search.setQuery("", false);
        search.setIconified(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(list.getAdapter() instanceof DivisionAdapter);
    }

    @Test
    public void removeTakesTheLineOutOfTheCart() throws Exception {
        open();
        // Division 0, brand 1 gives a header and 2 products, so row 1 is the first product.
        openBrand(0, 1, 3);
        addFromDetail(1);
        // Pause and resume make the activity read the cart again, so the badge shows the one line.
        controller.pause().resume();
        assertEquals("1", badge());
        View line = row(list, 1);
        // The remove button on a row asks for confirmation before the line is dropped.
        line.findViewById(R.id.remove).performClick();
        assertTrue(dialogShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Tapped before the shortened list is laid out again, the row has no position: the tap is ignored.
        line.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(CartPreferences.getCart(main).isEmpty());
        assertEquals("0", badge());
        assertEquals(View.GONE, main.findViewById(R.id.totalInCart).getVisibility());
    }

    @Test
    public void ageConsentGuardsAlcoholAndSmokeDivisions() throws Exception {
        open();
        // Division 1 is age-guarded: answering no leaves the division grid in place, and answering
        // yes opens its two brands.
        tap(list, 1);
        answer(R.id.no);
        assertTrue(list.getAdapter() instanceof DivisionAdapter);
        tap(list, 1);
        answer(R.id.yes);
        Backend.await(() -> list.getAdapter() instanceof BrandAdapter && list.getAdapter().getItemCount() == 2);
        // Picking the division at strip position 2 asks again, and after yes it lists a single
        // brand.
        tap(main.findViewById(R.id.categoryMenu), 2);
        answer(R.id.yes);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Cigarrillos", bannerTitle());
    }

    @Test
    public void laterPagesShowWhatIsInTheCart() throws Exception {
        open();
        // Brand 0 of division 0 fills 8 rows, a header and 7 products, so row 7 is the last one
        // and comes with the later page.
        openBrand(0, 0, 8);
        addFromDetail(7);
        // Going back and reopening the brand loads its pages again, and the visible remove button
        // on that last row shows the later page also marks cart items.
        main.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(list, 0);
        Backend.await(() -> list.getAdapter() instanceof ProductAdapter && list.getAdapter().getItemCount() == 8);
        assertEquals(View.VISIBLE, row(list, 7).findViewById(R.id.remove).getVisibility());
    }

    @Test
    public void anEmptyProtectedDivisionsValueGuardsNoDivision() throws Exception {
        // An empty value for this key leaves every division unguarded, so division 1 opens its
        // brands with no dialog.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("divisions_protected_by_alcohol", ""));
        open();
        tap(list, 1);
        assertFalse(dialogShowing());
        Backend.await(() -> list.getAdapter() instanceof BrandAdapter);
        // The defaults are put back at the end, and setUp reloads them before the next test as
        // well.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
    }

    @Test
    @Config(qualifiers = "h300dp")
    public void productsShownAgainFromTheBannerPageOnAcrossTheBrandsFamilies() throws Exception {
        // The short screen holds off the second page until the list is scrolled.
        open();
        // Division 3, brand 2 shows a header and 5 products on the first page.
        openBrand(3, 2, 6);
        View banner = main.findViewById(R.id.familyBanner);
        // Each banner click is followed by a one-second idle, so its work runs before the next
        // click and before the scroll.
        banner.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        banner.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // On this short screen, scrolling toward the end is what asks for the second page.
        list.scrollToPosition(5);
        // Header, the five oils of the first page and the rice of the second.
        Backend.await(() -> list.getAdapter().getItemCount() == 7);
    }
}
