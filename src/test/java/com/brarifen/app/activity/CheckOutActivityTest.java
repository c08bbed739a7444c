/*
 * Runs the checkout screen end to end against a local backend server. setUp signs a client in and
 * stores that client's addresses. open() fills the cart and reaches checkout through the cart's
 * next button. The tests then step through the purchase, confirmation, payment and success dialogs
 * with the static dialog() and click() helpers. Results are checked on screen and through a
 * Service that reads the posted order back from the server, so the steps must run in order: cart,
 * checkout, then each dialog as the screen shows it.
 */
package com.brarifen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brarifen.app.Backend;
import com.brarifen.app.R;
import com.brarifen.app.model.data.AddressPreferences;
import com.brarifen.app.model.data.CartPreferences;
import com.brarifen.app.model.entity.app.Address;
import com.brarifen.app.fcm.FCMNotificationIntentService;
import com.brarifen.app.model.entity.base.PaymentType;
import com.brarifen.app.model.entity.sale.Order;
import com.brarifen.app.model.entity.sale.OrderDetail;
import com.brarifen.app.service.Service;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CheckOutActivityTest {
    /**
     * Kept so tests can build URLs against the same server, such as the khipu page and the QR pay
     * path.
     */
    private BackendServer server;
    /**
     * Reads orders and addresses from the server as the signed-in client; creditClientBuysOnCredit
     * replaces it after signing in another account.
     */
    private Service service;
    private MyCartActivity cart;
    /**
     * The intent the cart started for a result, kept so the cart can later be handed checkout's
     * result for that same request.
     */
    private Intent checkoutIntent;
    private CheckOutActivity checkout;
    /**
     * Set only by payByQr, with the server's copy of the newest order.
     */
    private Order order;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        // Granting the gallery permission up front keeps checkout from asking for it;
        // firstCheckoutAsksForTheGallery denies it instead to see the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Backend.signIn("cliente@ejemplo.com", "clave123");
        service = new Service(RuntimeEnvironment.getApplication());
        // The address list comes from the server for the same login, so checkout finds addresses
        // already stored when it opens.
        AddressPreferences.save(RuntimeEnvironment.getApplication(), service.getAddress("cliente@ejemplo.com"));
    }

    /** Puts the product in the cart and goes on from the cart into checkout, with its lists loaded. */
    private void open(long productId, int quantity) throws Exception {
        // MyCartActivityTest.addToCart stores the line before the cart screen is built, so the
        // cart shows it on setup.
        MyCartActivityTest.addToCart(productId, quantity);
        cart = Robolectric.buildActivity(MyCartActivity.class).setup().get();
        cart.findViewById(R.id.next).performClick();
        // Checkout is built from the exact intent the cart started, so whatever extras the cart
        // passed reach it as they would in the app.
        checkoutIntent = shadowOf(cart).getNextStartedActivityForResult().intent;
        checkout = Robolectric.buildActivity(CheckOutActivity.class, checkoutIntent).setup().get();
        RadioGroup types = checkout.findViewById(R.id.deliveryType);
        // The two delivery type radio buttons appear once checkout's lists have loaded; tests that
        // read or check them rely on this wait.
        Backend.await(() -> types.getChildCount() == 2);
    }

    private String text(int id) {
        return ((TextView) checkout.findViewById(id)).getText().toString();
    }

    /** The latest showing dialog that holds the view. */
    static Dialog dialog(int id) throws Exception {
        // A one-element array lets the lambda keep the match; once it is set, the loop condition
        // stops any scan on later polls.
        Dialog[] found = new Dialog[1];
        Backend.await(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Walks the shown dialogs newest first, so when an older dialog with the same view is
            // still showing, the latest one is returned.
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--)
                if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) found[0] = shown.get(i);
            return found[0] != null;
        });
        return found[0];
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, such as showing the next dialog,
        // before the test looks for it.
        ShadowLooper.idleMainLooper();
    }

    /** Idling lets ButterKnife's debounced buttons take clicks again. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void setsUpTheOrder() throws Exception {
        // Two of product 1001 give Bs 35.00 with home delivery; the pickup total of Bs 25.00 below
        // means the products cost Bs 25.00 and the first address ships for Bs 10.00.
        open(1001, 2);
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.addressSelected).getVisibility());
        assertEquals("Av. San Martín 155", text(R.id.address));
        assertEquals("Bs 35.00", text(R.id.total));

        RadioGroup types = checkout.findViewById(R.id.deliveryType);
        // Choosing the second delivery type shows the two offices, hides the address row and drops
        // shipping from the total.
        types.check(types.getChildAt(1).getId());
        RadioGroup offices = checkout.findViewById(R.id.officeGroup);
        assertEquals(View.VISIBLE, offices.getVisibility());
        assertEquals(2, offices.getChildCount());
        assertEquals(View.GONE, checkout.findViewById(R.id.addressSelected).getVisibility());
        assertEquals("Bs 25.00", text(R.id.total));

        types.check(types.getChildAt(0).getId());
        click(checkout, R.id.addressSelected);
        Intent pick = shadowOf(checkout).getNextStartedActivityForResult().intent;
        assertEquals(PickAddressActivity.class.getName(), pick.getComponent().getClassName());
        // The pick address screen is opened for a result, with need_return set to 100.
        assertEquals(100, pick.getIntExtra("need_return", 0));
        Address second = AddressPreferences.get(checkout).get(1);
        // Returns the second stored address as the pick: its shipping of Bs 15.00 on top of Bs
        // 25.00 of products gives Bs 40.00.
        shadowOf(checkout).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected", second));
        assertEquals("Calle Sucre 220", text(R.id.address));
        assertEquals("Bs 15.00", text(R.id.shipping));
        assertEquals("Bs 40.00", text(R.id.total));
        // With the same address costing 0.0, the total falls back to the products alone, Bs 25.00.
        second.setCost(0.0);
        shadowOf(checkout).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected", second));
        assertEquals("Bs 25.00", text(R.id.total));

        assertEquals("CI - Cédula de identidad", checkout.documentTypeSpinner.getSelectedItem().toString());
        assertEquals("4567890", text(R.id.nit));
        assertEquals("PEREZ", text(R.id.document));
        assertTrue(checkout.complement.isEnabled());
        // Selecting the fourth document type disables the complement field; idling lets the
        // selection listener run first.
        checkout.documentTypeSpinner.setSelection(3);
        ShadowLooper.idleMainLooper();
        assertFalse(checkout.complement.isEnabled());
    }

    @Test
    public void cashOrderEndsInSuccess() throws Exception {
        open(1001, 2);
        click(checkout, R.id.purchase);
        Dialog confirm = dialog(R.id.paymentType);
        // The confirmation dialog shows the total unformatted as 35.0, while the screen and the
        // payment dialog use two decimals.
        assertEquals("35.0", ((TextView) confirm.findViewById(R.id.total)).getText().toString());
        click(confirm, R.id.yes);
        Dialog payment = dialog(R.id.cashCheck);
        // Cash is ticked before yes, so cash covers the whole 35.0 and the order is accepted.
        click(payment, R.id.cashCheck);
        click(payment, R.id.yes);
        Dialog success = dialog(R.id.goCart);
        click(success, R.id.yes);
        assertTrue(checkout.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
        // After success the cart is empty and the invoice_name key is gone from the aidisaApp
        // preferences.
        assertTrue(CartPreferences.getCart(checkout).isEmpty());
        assertFalse(checkout.getSharedPreferences("aidisaApp", 0).contains("invoice_name"));
        // The newest order in the history is read back in full to check what the server received.
        Order posted = service.getOrder("", service.getOrderHistory("").get(0).getOrderNumber());
        assertEquals(35.0, posted.getTotal(), 0.001);
        assertEquals(60000L, (long) posted.getCollectionDetailOrder().get(1).getProductId());
        assertEquals(35.0, posted.getCollectionPaymentTypes().get(0).getAmount(), 0.001);
        // Handing checkout's result back to the cart under the original request makes the cart end
        // with RESULT_OK too.
        shadowOf(cart).receiveResult(checkoutIntent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(cart).getResultCode());
    }

    /** Purchase, confirm, and the payment dialog; the check boxes named are ticked in turn. */
    private Dialog pay(int... checks) throws Exception {
        // Each check box is clicked on its own, with the looper idled after each, so the dialog
        // updates its amounts between ticks.
        click(checkout, R.id.purchase);
        click(dialog(R.id.paymentType), R.id.yes);
        Dialog payment = dialog(R.id.cashCheck);
        for (int check : checks) click(payment, check);
        return payment;
    }

    /** Types the gift card code, four characters in each of the three fields. */
    private static void giftCard(Dialog payment, String code) {
        ((TextView) payment.findViewById(R.id.giftCard1)).setText(code.substring(0, 4));
        ((TextView) payment.findViewById(R.id.giftCard2)).setText(code.substring(4, 8));
        ((TextView) payment.findViewById(R.id.giftCard3)).setText(code.substring(8));
    }

    @Test
    public void giftCardPaysPartAndCashTheRest() throws Exception {
        // Five units make Bs 62.50 of products plus Bs 10.00 shipping, Bs 72.50. The card for this
        // code covers 50.00, so cash must pay the remaining 22.50.
        open(1001, 5);
        Dialog payment = pay(R.id.giftCardCheck);
        giftCard(payment, "aaaa1111bbbb");
        TextView giftCardPayment = payment.findViewById(R.id.giftCardPayment);
        // The card lookup answers asynchronously; 50.00 appearing in the card field shows the
        // server accepted the code.
        Backend.await(() -> giftCardPayment.getText().toString().equals("50.00"));
        click(payment, R.id.yes);
        // Yes with only the card ticked is refused with a toast and the dialog stays up, since
        // 50.00 falls short of the total.
        assertEquals(checkout.getString(R.string.message_insufficent_payment_method), ShadowToast.getTextOfLatestToast());
        assertTrue(payment.isShowing());
        click(payment, R.id.cashCheck);
        // Ticking cash afterwards fills it with the remainder: 72.50 minus 50.00.
        assertEquals("22.50", ((TextView) payment.findViewById(R.id.cashPayment)).getText().toString());
        click(payment, R.id.yes);
        click(dialog(R.id.goCart), R.id.yes);
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
        List<PaymentType> paid = service.getOrderHistory("").get(0).getCollectionPaymentTypes();
        assertEquals(22.5, paid.get(0).getAmount(), 0.001);
        // The card line comes after the cash line and carries the code upper-cased as its
        // additional data.
        assertEquals("AAAA1111BBBB", paid.get(1).getAdditionalData());
        assertEquals(50.0, paid.get(1).getAmount(), 0.001);
    }

    @Test
    public void cashPaysAllWhenTheGiftCardIsNotFound() throws Exception {
        open(1001, 2);
        Dialog payment = pay(R.id.giftCardCheck);
        giftCard(payment, "zzzz9999zzzz");
        // An unknown code brings up the retry button instead of an amount; cash then pays all 35.0
        // as the single payment line.
        Backend.await(() -> payment.findViewById(R.id.retryGiftCard).getVisibility() == View.VISIBLE);
        click(payment, R.id.cashCheck);
        click(payment, R.id.yes);
        click(dialog(R.id.goCart), R.id.yes);
        List<PaymentType> paid = service.getOrderHistory("").get(0).getCollectionPaymentTypes();
        assertEquals(1, paid.size());
        assertEquals(35.0, paid.get(0).getAmount(), 0.001);
    }

    @Test
    public void creditClientBuysOnCredit() throws Exception {
        // Signs in a credit client instead, so the Service and the stored addresses are rebuilt
        // for that login before checkout opens.
        Backend.signIn("empresa@ejemplo.com", "clave123");
        service = new Service(RuntimeEnvironment.getApplication());
        AddressPreferences.save(RuntimeEnvironment.getApplication(), service.getAddress("empresa@ejemplo.com"));
        open(1001, 2);
        // Ticking credit makes the confirmation dialog name the payment type as credit and brings
        // the credit box into the payment dialog.
        checkout.credit.setChecked(true);
        click(checkout, R.id.purchase);
        Dialog confirm = dialog(R.id.paymentType);
        assertEquals("Al crédito", ((TextView) confirm.findViewById(R.id.paymentType)).getText().toString());
        click(confirm, R.id.yes);
        Dialog payment = dialog(R.id.creditCheck);
        click(payment, R.id.creditCheck);
        click(payment, R.id.yes);
        click(dialog(R.id.goCart), R.id.yes);
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
        Order posted = service.getOrder("", service.getOrderHistory("").get(0).getOrderNumber());
        assertTrue(posted.getCredit());
        // The credited amount is 37.0, not the 35.0 seen for the cash client with the same cart.
        assertEquals(37.0, posted.getCollectionPaymentTypes().get(0).getAmount(), 0.001);
    }

    @Test
    public void khipuOrderOpensItsPaymentPage() throws Exception {
        open(1001, 2);
        click(pay(R.id.khipuCheck), R.id.yes);
        Dialog success = dialog(R.id.goCart);
        // Paying by khipu ends in a success message about card payment; accepting it starts the
        // payment page with the order id in the order extra.
        assertTrue(((TextView) success.findViewById(R.id.text)).getText().toString().contains("tarjeta"));
        click(success, R.id.yes);
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
        Intent page = shadowOf(checkout).getNextStartedActivity();
        long id = page.getLongExtra("order", 0);
        // The server holds this order in state 2, as it does the QR order once saved.
        assertEquals(2L, (long) service.getOrder("", id).getStateIdc());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        // The web view loads the server's khipu page for the order's transaction id.
        assertEquals(server.url() + "/files/khipu/" + service.getOrder("", id).getIdTransactionServer(),
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // The disable menu item asks for confirmation. Yes deletes the order, and accepting the
        // done message closes the web screen.
        web.onContextItemSelected(new RoboMenuItem(R.id.disable));
        click(dialog(R.id.no), R.id.yes);
        Dialog done = dialog(R.id.accept);
        assertEquals(web.getString(R.string.message_order_deleted), ((TextView) done.findViewById(R.id.message)).getText().toString());
        click(done, R.id.accept);
        assertTrue(web.isFinishing());
        // The deleted order must no longer appear in the client's history.
        assertTrue(service.getOrderHistory("").stream().noneMatch(o -> o.getOrderNumber() == id));
    }

    /** Pays by QR and returns the dialog; order is the server's copy of the order. */
    private Dialog payByQr() throws Exception {
        open(1001, 2);
        click(pay(R.id.qrAidisaCheck), R.id.yes);
        Dialog qr = dialog(R.id.ivQR);
        // The order is fetched only after the QR dialog appears, by which time the server already
        // holds it.
        order = service.getOrder("", service.getOrderHistory("").get(0).getOrderNumber());
        return qr;
    }

    @Test
    public void qrOrderIsSavedCheckedAndFinished() throws Exception {
        Dialog qr = payByQr();
        assertEquals(2L, (long) order.getStateIdc());
        // The first title carries the order code and the second the 35.00 total.
        assertTrue(((TextView) qr.findViewById(R.id.tvTitle)).getText().toString().contains(order.getCode().toString()));
        assertTrue(((TextView) qr.findViewById(R.id.tvTitle2)).getText().toString().contains("35.00"));

        // Cancel still saves the QR image as a PNG named after the transaction id in the app's
        // pictures folder, and a toast follows once it is written.
        click(qr, R.id.btnCancel);
        File saved = new File(checkout.getExternalFilesDir(Environment.DIRECTORY_PICTURES), order.getIdTransactionServer() + ".png");
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Se guardo la imagen en tu Galeria", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.length() > 0);

        // The server's pay path for the transaction is requested before save is pressed. The first
        // press then finds the order paid and shows the mark, and the second finishes checkout
        // with RESULT_OK.
        new URL(server.url() + "/files/pay/" + order.getIdTransactionServer()).openStream().close();
        click(qr, R.id.btnSave);
        Backend.await(() -> qr.findViewById(R.id.tvMark).getVisibility() == View.VISIBLE);
        click(qr, R.id.btnSave);
        assertTrue(checkout.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
    }

    @Test
    public void qrPushForTheOrderMarksItPaid() throws Exception {
        Dialog qr = payByQr();
        // A push for another order id leaves the mark hidden; only a push naming this order's code
        // shows it.
        push("1");
        assertEquals(View.INVISIBLE, qr.findViewById(R.id.tvMark).getVisibility());
        push(order.getCode().toString());
        assertEquals(View.VISIBLE, qr.findViewById(R.id.tvMark).getVisibility());
    }

    private static void push(String orderId) {
        Bundle data = new Bundle();
        data.putString("type", "2");
        data.putString("orderId", orderId);
        // The type 2 data message goes straight to the messaging service, and idling runs the
        // screen update it posts.
        Robolectric.setupService(FCMNotificationIntentService.class).onMessageReceived(new RemoteMessage(data));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void purchaseChecksAddressAndNit() throws Exception {
        // An empty address list leaves nowhere to deliver, so purchase stops at the select address
        // message.
        AddressPreferences.save(RuntimeEnvironment.getApplication(), new ArrayList<>());
        open(1001, 1);
        click(checkout, R.id.purchase);
        assertEquals(checkout.getString(R.string.message_select_address), message());
        RadioGroup types = checkout.findViewById(R.id.deliveryType);
        // Pickup removes the need for an address, which leaves the NIT check: 45A is refused,
        // while 45 passes through to the confirmation dialog.
        types.check(types.getChildAt(1).getId());
        checkout.nit.setText("45A");
        click(checkout, R.id.purchase);
        assertEquals(checkout.getString(R.string.message_error_nit_ci), message());
        checkout.nit.setText("45");
        click(checkout, R.id.purchase);
        assertEquals("45", ((TextView) dialog(R.id.paymentType).findViewById(R.id.nit)).getText().toString());
    }

    @Test
    public void noStoredAddressesShowTheEmptyList() throws Exception {
        // Removing the address key entirely, rather than saving an empty list, still shows the
        // address row with the empty list message; commit writes it before checkout opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("aidisaApp", 0).edit().remove("address").commit();
        open(1001, 1);
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.addressSelected).getVisibility());
        assertEquals(checkout.getString(R.string.message_empty_address_list), text(R.id.reference));
    }

    @Test
    public void firstCheckoutAsksForTheGallery() throws Exception {
        // With the gallery permission denied, opening checkout requests it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        open(1001, 1);
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(checkout).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * Reads an error dialog's text and dismisses it, so the next purchase click is not hidden
     * behind it.
     */
    private static String message() throws Exception {
        Dialog error = dialog(R.id.accept);
        String text = ((TextView) error.findViewById(R.id.message)).getText().toString();
        click(error, R.id.accept);
        return text;
    }

    @Test
    public void refusedLineLeavesTheCartAndPaymentIsAskedAgain() throws Exception {
        MyCartActivityTest.addToCart(2001, 1);
        List<OrderDetail> lines = CartPreferences.getCart(RuntimeEnvironment.getApplication());
        // The stored line's code and product id are both changed to 9999, and the cart is
        // rewritten before open() adds the valid line.
        lines.get(0).getProduct().setCode(9999L);
        lines.get(0).setProductId(9999L);
        CartPreferences.cleanCart(RuntimeEnvironment.getApplication());
        CartPreferences.saveInCart(RuntimeEnvironment.getApplication(), lines);
        open(1001, 2);
        // The altered line adds Bs 16.30 to the Bs 35.00 of the valid line, giving 51.30.
        assertEquals("Bs 51.30", text(R.id.total));
        click(pay(R.id.cashCheck), R.id.yes);
        Dialog refused = dialog(R.id.goCart);
        assertEquals(checkout.getString(R.string.clean_products_continue), ((TextView) refused.findViewById(R.id.goCart)).getText().toString());
        // Going on without the refused products drops that line, leaves one line in the cart,
        // brings the total back to 35.00 and reopens the payment dialog with that total.
        click(refused, R.id.goCart);
        assertEquals(1, CartPreferences.getCart(checkout).size());
        assertEquals("Bs 35.00", text(R.id.total));
        Dialog payment = dialog(R.id.cashCheck);
        assertEquals("35.00", ((TextView) payment.findViewById(R.id.total)).getText().toString());
        click(payment, R.id.yes);
        click(dialog(R.id.goCart), R.id.yes);
        assertEquals(35.0, service.getOrderHistory("").get(0).getTotal(), 0.001);
    }
}
