/*
 * Tests WebActivity, built with a payment page url and an order id as extras: the change menu
 * entry cancels the order after a yes, or shows the server's reason when the order can no longer
 * change, and a first download asks for the images permission. It borrows the click and dialog
 * helpers of CheckOutActivityTest.
 */
package com.brarifen.app.activity;

import static com.brarifen.app.activity.CheckOutActivityTest.click;
import static com.brarifen.app.activity.CheckOutActivityTest.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.brarifen.app.Backend;
import com.brarifen.app.R;
import com.brarifen.app.service.Service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn("cliente@ejemplo.com", "clave123");
    }

    /**
     * The url points under the backend's files path; the order extra decides which order the
     * change menu acts on.
     */
    private WebActivity open(long order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", server.url() + "/files/khipu/x").putExtra("order", order);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** Opens the order's payment page and answers yes to the menu's change. */
    private WebActivity change(long order) throws Exception {
        WebActivity web = open(order);
        // The menu item is built with RoboMenuItem and passed straight to onContextItemSelected,
        // with no long press.
        web.onContextItemSelected(new RoboMenuItem(R.id.change));
        // The confirmation dialog is found by its no button, and yes is clicked on it.
        click(dialog(R.id.no), R.id.yes);
        return web;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void changeCancelsTheOrderOrShowsWhyNot() throws Exception {
        // Order 9002 can still change: the done dialog shows message_order_change, accepting
        // finishes the screen, and the backend then holds the order with state 9.
        WebActivity web = change(9002);
        Dialog done = dialog(R.id.accept);
        assertEquals(web.getString(R.string.message_order_change), text(done, R.id.message));
        click(done, R.id.accept);
        assertTrue(web.isFinishing());
        assertEquals(9L, (long) new Service(web).getOrder("", 9002L).getStateIdc());

        // Order 9001 cannot: the server's refusal is shown in a dialog and the screen stays open.
        web = change(9001);
        assertEquals("El pedido ya fue procesado y no puede modificarse.", text(dialog(R.id.yes), R.id.text));
        assertFalse(web.isFinishing());
    }

    @Test
    public void firstDownloadAsksForTheImagesPermission() {
        WebActivity web = open(9002);
        // A data URL of type image/png goes to the download listener the WebView registered; the
        // first such download must request READ_MEDIA_IMAGES.
        shadowOf((WebView) web.findViewById(R.id.webView)).getDownloadListener()
                .onDownloadStart("data:image/png;base64,AAAA", "", "", "image/png", 4);
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(web).getLastRequestedPermission().requestedPermissions[0]);
    }
}
