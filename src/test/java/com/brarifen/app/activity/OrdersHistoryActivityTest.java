/*
 * Robolectric tests of the order history. Each test starts the backend, signs in, opens the
 * activity and waits for its two orders. Rows are driven through choose, which clicks a row and
 * then the context-menu entry whose text matches a string resource. The tests cover opening an
 * order's detail, disabling a pending order, a refusal from the server, and a reload that fails
 * after the server is stopped. The server handle is kept so a test can stop the server partway
 * through.
 */
package com.brarifen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OrdersHistoryActivityTest {
    private BackendServer server;
    private OrdersHistoryActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn("cliente@ejemplo.com", "clave123");
        activity = Robolectric.buildActivity(OrdersHistoryActivity.class).setup().get();
        list = activity.findViewById(R.id.list);
        // The rows load in the background, so the test waits for two of them and then idles so the
        // ListView lays them out before getChildAt is used.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ShadowLooper.idleMainLooper();
    }

    /** Taps a row, then the context menu entry with the given title. */
    private void choose(int row, int title) {
        list.performItemClick(list.getChildAt(row), row, row);
        ShadowLooper.idleMainLooper();
        // The menu is an AlertDialog list, and each entry whose shown text equals the resource
        // string is clicked.
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getCount(); i++)
            if (menu.getAdapter().getItem(i).toString().equals(activity.getString(title)))
                menu.performItemClick(menu.getChildAt(i), i, i);
        ShadowLooper.idleMainLooper();
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsOrdersAndOpensTheDetailWithoutTheShippingLine() throws Exception {
        // Row 0 is the pending order and row 1 the delivered one.
        View pending = list.getChildAt(0), done = list.getChildAt(1);
        assertEquals("Pedido : #9002", text(pending, R.id.title));
        assertEquals("Fecha Pedido: 02/04/2025", text(pending, R.id.date));
        assertEquals("En proceso", text(pending, R.id.state));
        assertEquals("Total 69.00 Bs", text(pending, R.id.price));
        assertEquals("Entregado", text(done, R.id.state));

        choose(1, R.string.check_detail);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The detail screen is opened by order id, here the delivered order's.
        assertEquals(9001L, intent.getLongExtra(OrderPreviewActivity.KEY_ORDER_ID, 0));
        OrderPreviewActivity preview = Robolectric.buildActivity(OrderPreviewActivity.class, intent).setup().get();
        ListView lines = preview.findViewById(R.id.list);
        Backend.await(() -> lines.getAdapter() != null);
        // The preview has two lines and shows shipping on its own, so the total of 73.00 is the
        // subtotal of 63.00 plus 10.00 shipping.
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("Bs 10.00", text(preview.getWindow().getDecorView(), R.id.shipping));
        assertEquals("11/03/2025", text(preview.getWindow().getDecorView(), R.id.deliveryDate));
        assertEquals("73.00 Bs", text(preview.getWindow().getDecorView(), R.id.total));
        assertEquals("63.00 Bs", text(preview.getWindow().getDecorView(), R.id.subTotal));
        assertTrue(text(preview.getWindow().getDecorView(), R.id.paymentType).startsWith("Efectivo (73.00)"));
    }

    @Test
    public void disablingDeletesAPendingOrderAndRefusesAProcessedOne() throws Exception {
        choose(1, R.string.disable_order);
        // The delivered order cannot be disabled: a dialog says it is already processed.
        assertEquals(activity.getString(R.string.message_order_already_processed), Backend.dialogText(R.id.text));
        choose(0, R.string.disable_order);
        // Confirming deletes the pending order, and the reload leaves only the other one.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Backend.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Pedido : #9001", text(list.getAdapter().getView(0, null, list), R.id.title));
    }

    @Test
    public void anOrderProcessedMeanwhileShowsTheServersRefusal() throws Exception {
        // The pending order is cancelled through the service first, so the server refuses the
        // later delete and both rows stay.
        new Service(RuntimeEnvironment.getApplication()).cancelOrder("9002");
        choose(0, R.string.disable_order);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Backend.await(() -> "El pedido ya fue procesado y no puede modificarse.".equals(Backend.dialogText(R.id.text)));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aReloadThatFailsAfterACancellationLeavesNoStaleRowToTap() throws Exception {
        // Background work runs at once, so the server can go away between the delete and the reload.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        choose(0, R.string.disable_order);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // With the server stopped, the reload fails, so the screen shows the no-connection message
        // and empties the list instead of keeping the deleted row.
        server.stop();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.message_no_connection), Backend.dialogText(R.id.message));
        assertEquals(0, list.getCount());
    }
}
