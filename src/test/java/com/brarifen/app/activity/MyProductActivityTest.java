/*
 * Robolectric tests of the product detail screen. One test reaches it from a catalog search, opens
 * and saves the full-size image, and saves three units to the cart. The other checks the quantity
 * limits and that saving the same product twice keeps one line. Taps and dialog answers reuse
 * MainActivityTest's static helpers, and open builds the detail screen from whatever intent it is
 * given.
 */
package com.brarifen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.brarifen.app.Backend;
import com.brarifen.app.R;
import com.brarifen.app.adapter.DivisionAdapter;
import com.brarifen.app.adapter.ProductAdapter;
import com.brarifen.app.model.data.CartPreferences;
import com.brarifen.app.model.entity.sale.OrderDetail;
import com.brarifen.app.model.entity.sale.Product;
import com.brarifen.app.service.Service;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyProductActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        Backend.signIn("cliente@ejemplo.com", "clave123");
    }

    private static MyProductActivity open(Intent intent) {
        return Robolectric.buildActivity(MyProductActivity.class, intent).setup().get();
    }

    @Test
    public void saveAddsTheLineWithItsIceAndMainShowsTheCart() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView list = main.findViewById(R.id.list);
        Backend.await(() -> list.getAdapter() instanceof DivisionAdapter);
        ((SearchView) main.findViewById(R.id.searchView)).setQuery("cerveza", true);
        Backend.await(MainActivityTest::dialogShowing);
        MainActivityTest.answer(R.id.yes);
        Backend.await(() -> list.getAdapter() instanceof ProductAdapter && list.getAdapter().getItemCount() == 2);
        MainActivityTest.tap(list, 0);
        MyProductActivity detail = open(shadowOf(main).getNextStartedActivity());

        // Tapping the first gallery image starts the full-size viewer, with the image file name
        // passed as an extra.
        MainActivityTest.tap(detail.findViewById(R.id.rvgallery), 0);
        Intent image = shadowOf(detail).getNextStartedActivity();
        assertEquals("1_2001.png", image.getStringExtra("product_url_original"));
        MyImageActivity full = Robolectric.buildActivity(MyImageActivity.class, image).setup().get();
        ImageView picture = full.findViewById(R.id.imageView);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a frame, so Glide has the view's size
        // The test waits until Glide has set a bitmap exactly as wide as the view, which shows the
        // image was loaded at the view's size.
        Backend.await(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == picture.getWidth());
        full.findViewById(R.id.save).performClick();
        // Saving stores the image and confirms with a toast, and the test waits for that toast's
        // text.
        Backend.await(() -> "Imagen guardada en la galer\u00eda".equals(ShadowToast.getTextOfLatestToast()));

        // Two taps on plus lead to the 3 units checked below.
        detail.findViewById(R.id.plus).performClick();
        detail.findViewById(R.id.plus).performClick();
        detail.findViewById(R.id.save).performClick();
        // The saved line holds the ICE for all units (5.4), the per-unit ICE (1.5) and the line
        // total (48.9).
        OrderDetail line = CartPreferences.getCart(detail).get(0);
        assertEquals(3, (int) line.getQuantity());
        assertEquals(5.4, line.getICE(), 0.001);
        assertEquals(1.5, line.getICEProduct(), 0.001);
        assertEquals(48.9, line.getTotal(), 0.001);

        // Pause and resume let MainActivity read the cart again, so the badge and the order button
        // show the new line.
        controller.pause().resume();
        assertEquals("1", ((TextView) main.findViewById(R.id.items)).getText().toString());
        assertEquals("Ver mi pedido (Bs. 48.90)", ((TextView) main.findViewById(R.id.totalInCart)).getText().toString());
    }

    @Test
    public void quantityStaysWithinLimitsAndSavingAgainReplacesTheLine() throws Exception {
        // The products come straight from the service, and the first one is handed to the screen
        // without going through the catalog.
        List<Product> beers = new Service(RuntimeEnvironment.getApplication()).getProducts(2L, 0L, 201L, 1, "cliente@ejemplo.com", 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyProductActivity.class).putExtra("product", beers.get(0));
        MyProductActivity detail = open(intent);
        EditText quantity = detail.findViewById(R.id.quantity);
        quantity.setText("150");
        // Plus after 150 leaves 99, so the quantity is capped at 99, and the total is 99 units at
        // 16.30, or 1,613.70.
        detail.findViewById(R.id.plus).performClick();
        assertEquals("99", quantity.getText().toString());
        assertEquals("Bs. 1,613.70", ((TextView) detail.findViewById(R.id.total)).getText().toString());
        // Typing 0 is replaced by 1 at once, and minus at 1 stays at 1, so the quantity never goes
        // below 1.
        quantity.setText("0");
        assertEquals("1", quantity.getText().toString());
        detail.findViewById(R.id.minus).performClick();
        assertEquals("1", quantity.getText().toString());
        detail.findViewById(R.id.save).performClick();

        // The same intent opens a new screen for the same product, and saving 4 replaces the
        // existing line instead of adding a second one.
        detail = open(intent);
        ((EditText) detail.findViewById(R.id.quantity)).setText("4");
        detail.findViewById(R.id.save).performClick();
        List<OrderDetail> cart = CartPreferences.getCart(detail);
        assertEquals(1, cart.size());
        assertEquals(4, (int) cart.get(0).getQuantity());
    }
}
