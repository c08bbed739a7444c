/*
 * Robolectric test of the cart screen. A product is added through MyProductActivity, then
 * MyCartActivity shows the totals, edits the quantity, starts checkout and removes the line. It
 * finishes once checkout reports success. addToCart is static so other tests can fill the cart the
 * same way the catalog does.
 */
package com.brarifen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarifen.app.Backend;
import com.brarifen.app.R;
import com.brarifen.app.model.data.CartPreferences;
import com.brarifen.app.model.entity.sale.Order;
import com.brarifen.app.model.entity.sale.Product;
import com.brarifen.app.service.Service;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyCartActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        Backend.signIn("cliente@ejemplo.com", "clave123");
    }

    /** Adds quantity units of a catalog product through MyProductActivity, as the catalog does. */
    static void addToCart(long productId, int quantity) throws Exception {
        Product product = null;
        // The first argument is productId / 1000 in integer division, so 2001 passes 2; the loop
        // keeps the product whose id matches.
        for (Product p : new Service(RuntimeEnvironment.getApplication()).getProducts(productId / 1000, 0L, 0L, 1, "", 3))
            if (p.getId() == productId) product = p;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyProductActivity.class).putExtra("product", product);
        MyProductActivity screen = Robolectric.buildActivity(MyProductActivity.class, intent).setup().get();
        // The screen's quantity field is set before save, so the saved line carries this count.
        screen.quantity.setText(String.valueOf(quantity));
        screen.findViewById(R.id.save).performClick();
    }

    private static String total(Activity cart, int id) {
        // The figure ids are looked up inside the totals view, so each resolves within that block.
        return ((TextView) cart.findViewById(R.id.totals).findViewById(id)).getText().toString();
    }

    @Test
    public void cartShowsChangesRemovesAndGoesOn() throws Exception {
        addToCart(2001, 2);
        MyCartActivity cart = Robolectric.buildActivity(MyCartActivity.class).setup().get();
        // Two units give a subtotal of 28.00 and an ICE of 4.60, which add up to the total of
        // 32.60.
        assertEquals("Bs 28.00", total(cart, R.id.subTotal));
        assertEquals("Bs 4.60", total(cart, R.id.ice));
        assertEquals("Bs 32.60", total(cart, R.id.total));

        ListView list = cart.findViewById(R.id.list);
        // populateItems makes the ListView create its rows, so getChildAt(0) is not null.
        shadowOf(list).populateItems();
        // Clicking the row opens a quantity dialog, and saving 3 there updates both the shown
        // total and the stored cart line.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog quantity = ShadowDialog.getLatestDialog();
        ((TextView) quantity.findViewById(R.id.quantity)).setText("3");
        quantity.findViewById(R.id.save).performClick();
        assertEquals("Bs 48.90", total(cart, R.id.total));
        assertEquals(3, (int) CartPreferences.getCart(cart).get(0).getQuantity());

        cart.findViewById(R.id.next).performClick();
        // Checkout is started for a result, and the order it receives holds the cart line with its
        // updated total.
        Intent checkout = shadowOf(cart).getNextStartedActivityForResult().intent;
        assertEquals(CheckOutActivity.class.getName(), checkout.getComponent().getClassName());
        Order order = (Order) checkout.getSerializableExtra(CheckOutActivity.KEY_ORDER);
        assertEquals(2001L, (long) order.getCollectionDetailOrder().get(0).getProductId());
        assertEquals(48.9, order.getCollectionDetailOrder().get(0).getTotal(), 0.001);

        shadowOf(list).populateItems();
        // The looper is idled so the confirmation dialog is the latest one, and the line goes only
        // after yes.
        list.getChildAt(0).findViewById(R.id.remove).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(CartPreferences.getCart(cart).isEmpty());
        assertEquals("Bs 0.00", total(cart, R.id.total));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.message_empty_cart).getVisibility());

        // A RESULT_OK from checkout makes the cart finish and return RESULT_OK to its own caller.
        shadowOf(cart).receiveResult(checkout, Activity.RESULT_OK, null);
        assertTrue(cart.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cart).getResultCode());
    }
}
