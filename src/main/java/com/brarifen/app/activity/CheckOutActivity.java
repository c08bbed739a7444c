/*
 * Drives the checkout screen for an Order passed in through the intent: the user picks a delivery
 * type, then an address or an office, fills in invoice data and document type, and confirms.
 * loadOffices fetches delivery types, offices and document types in the background and draws them
 * as radio buttons and a spinner. confirmOrder validates the form, buildObject copies it into the
 * order, and the confirmation and payment dialogs lead to save, which posts the order. save's
 * '|'-separated server reply is split by getServerCode and routed either to the success path
 * (plain close, a payment web page, or a QR dialog updated through EventBus) or to the failure
 * path, which can strip rejected items from the cart and reopen payment. Firebase purchase and
 * refund events are built in stages across these calls, and invoice fields persist in private
 * SharedPreferences between visits.
 */
package com.brarifen.app.activity;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brarifen.app.App;
import com.brarifen.app.R;
import com.brarifen.app.dialog.AlertMessageDialog;
import com.brarifen.app.dialog.ConfirmOrderDialog;
import com.brarifen.app.dialog.ErrorMessageDialog;
import com.brarifen.app.dialog.OrderSuccessDialog;
import com.brarifen.app.dialog.PaymentDialog;
import com.brarifen.app.dialog.QRDialog;
import com.brarifen.app.fcm.MessageEvent;
import com.brarifen.app.model.data.AddressPreferences;
import com.brarifen.app.model.data.CartPreferences;
import com.brarifen.app.model.data.ClientPreferences;
import com.brarifen.app.model.entity.Enumerators;
import com.brarifen.app.model.entity.ServiceResponse;
import com.brarifen.app.model.entity.app.Address;
import com.brarifen.app.model.entity.app.Client;
import com.brarifen.app.model.entity.app.DocumentTypeDto;
import com.brarifen.app.model.entity.base.Classifier;
import com.brarifen.app.model.entity.base.PaymentType;
import com.brarifen.app.model.entity.sale.Order;
import com.brarifen.app.model.entity.sale.OrderDetail;
import com.brarifen.app.model.entity.sale.Product;
import com.brarifen.app.service.Service;
import com.brarifen.app.tools.ProgressAsync;
import com.brarifen.app.tools.Util;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckOutActivity extends AppCompatActivity {

    /**
     * Request code for PickAddressActivity; onActivityResult acts only on results that carry this
     * code.
     */
    public final static int RESULT_ADDRESS = 101;
    public final static String KEY_ORDER = "order";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.address)
    TextView street;
    @BindView(R.id.reference)
    TextView reference;
    @BindView(R.id.phone)
    TextView phone;
    /**
     * Created in confirmOrder and completed and logged in analyticsPurchase, so save must run
     * after confirmOrder has filled it.
     */
    Bundle purchaseParams;
    /**
     * Created in actionPurchaseFail and read again by cleanCartFromCodes, which only runs from
     * that method's dialog callback.
     */
    Bundle refundParams;
    @BindView(R.id.officeGroup)
    RadioGroup officeGroup;
    @BindView(R.id.deliveryType)
    RadioGroup deliveryType;
    @BindView(R.id.spDocumentType)
    AppCompatSpinner documentTypeSpinner;
    @BindView(R.id.nit)
    TextInputEditText nit;
    @BindView(R.id.document)
    TextInputEditText document;
    @BindView(R.id.complement)
    TextInputEditText complement;
    @BindView(R.id.credit)
    CheckBox credit;
    /**
     * Both lists start empty in loadOffices and are replaced only when the background fetch
     * succeeds, so a failed load leaves them empty rather than null.
     */
    private List<Classifier> offices;
    private List<Classifier> deliveryTypes;
    private Client client;
    private Address address;
    private Order order;
    private FirebaseAnalytics mFirebaseAnalytics;
    PaymentDialog paymentDialog;
    SharedPreferences sharedpreferences;
    int START_PAYMENT_REQUEST_CODE = 102;
    /**
     * Comma-separated "companyId_productCode" pairs taken from a failed server reply; null means
     * there is nothing to strip from the cart.
     */
    public String codesToDelete = null;
    private List<DocumentTypeDto> documentTypeList = new ArrayList<>();
    /**
     * Null until updateAddress assigns it, and again whenever the chosen address's cost is null;
     * confirmOrder refuses to continue while it is null, and updatePrice treats null as zero.
     */
    private Double shipping = null;
    /**
     * Server order number, set by getMessageFromServerResponse only for three-part replies and
     * passed on by launchKhipu to WebActivity.
     */
    private long orderId = 0;

    /**
     * Kept as a field so onMessageEvent can mark the QR payment as paid while the dialog is
     * showing.
     */
    private QRDialog qrDialog;

    /**
     * Builds the screen and restores the last invoice name and address, then installs the
     * delivery-type listener before loadOffices runs. That order matters: when drawPaymentType
     * later checks the first delivery type, the listener fires and sets the address, shipping and
     * visible panels for it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.loadTheme(this);
        setContentView(R.layout.activity_billing);
        ButterKnife.bind(this);

        toolbar.getBackground().setAlpha(255);
        setSupportActionBar(toolbar);
        // Habilita el boton Up
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.billing));
        // Holds invoice_nit, invoice_name, invoice_address and time_wait, which are shared between
        // checkout visits and the analytics timing.
        sharedpreferences = getSharedPreferences("aidisaApp", MODE_PRIVATE);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The rest of onCreate reads order, so the order must arrive in the intent under
        // KEY_ORDER.
        if (getIntent().hasExtra(KEY_ORDER))
            order = (Order) getIntent().getSerializableExtra(KEY_ORDER);
        else
            finish();

        paymentDialog = new PaymentDialog(this);
        client = ClientPreferences.get(this);
        // The saved invoice name takes precedence, and the client's own invoice name is used only
        // when none was stored.
        document.setText(sharedpreferences.getString("invoice_name", client.getInvoiceName()));
        List<Address> arrAddress = AddressPreferences.get(this);
        if (arrAddress == null || arrAddress.isEmpty()) {
            updateAddress(null);
        } else {
            // invoice_address is compared with each address's description. After an office
            // checkout it holds an office id, which normally matches no description, so the first
            // address is used.
            if (!sharedpreferences.getString("invoice_address", "").isEmpty()) {
                Address addr1 = StreamSupport.stream(arrAddress).filter(addr -> addr.getDescription().equals(sharedpreferences.getString("invoice_address", ""))).findAny().orElse(null);
                if (addr1 != null) {
                    updateAddress(addr1);
                } else {
                    updateAddress(arrAddress.get(0));
                }
            } else {
                updateAddress(arrAddress.get(0));
            }
        }

        updatePrice();
        setClientTypeFeatures();
        // Office delivery zeroes shipping and clears the address; home delivery switches to the
        // first stored address, not the previously selected one; any other type only hides both
        // panels and leaves shipping as it was.
        deliveryType.setOnCheckedChangeListener((group, checkedId) -> {
            Log.d("tiendaApp","Selected position -> "+checkedId);
            long deliveryTypeId = getDeliveryTypeId();
            if (deliveryTypeId == Enumerators.DeliveryType.OfficeDelivery){
                this.shipping = 0.0;
                updateAddress(null);
                updatePrice();
                officeGroup.setVisibility(View.VISIBLE);
                findViewById(R.id.addressSelected).setVisibility(View.GONE);
            }else if( deliveryTypeId == Enumerators.DeliveryType.Delivery){
                if (arrAddress != null && !arrAddress.isEmpty()) {
                    updateAddress(arrAddress.get(0));
                }else{
                    updateAddress(null);
                }
                officeGroup.setVisibility(View.GONE);
                findViewById(R.id.addressSelected).setVisibility(View.VISIBLE);
            }else{
                officeGroup.setVisibility(View.GONE);
                findViewById(R.id.addressSelected).setVisibility(View.GONE);
            }
        });
        // A default address, when one exists, overrides the address chosen from invoice_address
        // above.
        if (AddressPreferences.getDefault(this) != null) {
            updateAddress(AddressPreferences.getDefault(this));
        }
        loadOffices();
        qrDialog = new QRDialog(this);
        // Asks for gallery or storage access up front, because the QR dialog can later save its
        // image to the gallery.
        checkPermissions();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only an OK result for RESULT_ADDRESS that carries a "selected" Address changes anything;
     * cancelled or foreign results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_ADDRESS) {
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("selected")) {
                    Address address = (Address) data.getSerializableExtra("selected");
                    updateAddress(address);
                }
            }
        }
    }

    /**
     * Opens PickAddressActivity in return mode; the chosen address comes back through
     * onActivityResult.
     */
    @OnClick(R.id.addressSelected)
    public void selectAddress() {
        Intent intent = new Intent(this, PickAddressActivity.class);
        intent.putExtra(PickAddressActivity.KEY_ACTION_REQUIRED, PickAddressActivity.ACTION_RETURN_ADDRESS);
        startActivityForResult(intent, RESULT_ADDRESS);
    }

    /**
     * Shows the address, sets the order's delivery address and takes shipping from the address
     * cost, then refreshes the totals.
     */
    private void updateAddress(Address address) {
        // The null case sets shipping to 0.0 but returns before updatePrice, so callers that need
        // fresh totals call updatePrice themselves, as the office branch of the delivery listener
        // does.
        if (address == null) {
            this.address = null;
            reference.setText(getString(R.string.message_empty_address_list));
            street.setText("");
            phone.setText("");
            this.shipping = 0.0;
            return;
        }

        Log.d("tiendaApp","DIR: "+address.getDescription());
        this.address = address;

        street.setText(address.getDescription());
        if (address.getReference() == null || address.getReference().trim().isEmpty()) {
            reference.setVisibility(View.GONE);
        } else {
            reference.setText(address.getReference());
            reference.setVisibility(View.VISIBLE);
        }

        phone.setVisibility(View.VISIBLE);
        // Zero means a number is absent: with both numbers the line reads "Teléfono: t - c", with
        // one it shows only that number, and with neither the line is hidden.
        if (address.getTelephone() != 0 && address.getCellphone() != 0) {
            phone.setText("Teléfono: " + address.getTelephone() + " - " + address.getCellphone());
        } else if (address.getTelephone() == 0 && address.getCellphone() == 0) {
            phone.setVisibility(View.GONE);
        } else if (address.getTelephone() == 0) {
            phone.setText("Teléfono: " + address.getCellphone());
        } else {
            phone.setText("Teléfono: " + address.getTelephone());
        }
        order.setDeliveryAddress(address.getDescription());
        // The bar is hidden first and shown only for a positive cost, so switching from a paid
        // address to a free one hides it again.
        this.shipping = address.getCost();
        findViewById(R.id.shippingBar).setVisibility(View.GONE);
        if (shipping != null && shipping > 0) {
            findViewById(R.id.shippingBar).setVisibility(View.VISIBLE);
        }
        updatePrice();
    }

    /**
     * Copies the form into order just before confirmation. It overwrites the delivery fields every
     * time, so calling it again after a change of delivery type leaves no stale office or address
     * behind.
     */
    private void buildObject() {
        order.setNIT(nit.getText().toString());
        order.setNITName(document.getText().toString());
        order.setUserId(client.getLogin());
        order.setCreateUserId(client.getId());
        order.setCode(client.getId());
        order.setDeliveryDate(new Date());
        order.setProcessedDate(new Date());
        order.setObservation("");
        order.setCredit(credit.isChecked());
        order.setUserType(Util.getClientType(this));

        long deliveryTypeId = getDeliveryTypeId();
        Log.d("tiendaApp","DELIVER INDEX "+deliveryTypeId);
        // Both fields start empty; if no office is checked or no address is set, they stay empty
        // and confirmOrder rejects the order with message_offices_not_found.
        order.setOffice("");
        order.setDeliveryAddress("");
        // For an office, the office field gets the office id and the delivery address gets the
        // office name, both read from the Classifier tag that drawOffices put on the radio button.
        if (deliveryTypeId == Enumerators.DeliveryType.OfficeDelivery) {
            if (!offices.isEmpty()){
                if (findViewById(officeGroup.getCheckedRadioButtonId()) != null && findViewById(officeGroup.getCheckedRadioButtonId()).getTag() != null){
                    order.setTelephone(client.getTelephone());
                    order.setOffice(((Classifier)findViewById(officeGroup.getCheckedRadioButtonId()).getTag()).getId().toString());
                    order.setDeliveryAddress(((Classifier)findViewById(officeGroup.getCheckedRadioButtonId()).getTag()).getName());
                }
            }

        } else if( deliveryTypeId == Enumerators.DeliveryType.Delivery) {
            // For home delivery, the office field holds the address id and the telephone comes
            // from the address cellphone.
            if (address!=null){
                order.setTelephone(address.getCellphone().toString());
                order.setDeliveryAddress(this.address.getDescription());
                order.setOffice(address.getId().toString());
            }
        }


        order.setDeliveryType(String.valueOf(deliveryTypeId));
        // Maps the spinner's description back to a document type code. The first match wins, and
        // get() throws if nothing matches, so documentTypeList must have been loaded by
        // loadOffices before the user confirms.
        Long id = StreamSupport.stream(documentTypeList)
                .filter(dto -> dto.getDescription().equals(documentTypeSpinner.getSelectedItem().toString()))
                .map(DocumentTypeDto::getCode)
                .findFirst().get();

        order.setComplement(complement.getText().toString());
        order.setDocumentTypeId(id);

    }

    /**
     * The pattern "[0-9]*" also matches the empty string, so a blank value passes; "12345" passes
     * and "12-34" fails.
     */
    private static boolean isNumericNITCI(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        if (!matcher.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Runs the checks in order (shipping known, network, address for home delivery, a destination,
     * digits-only NIT for document types 522 and 526), then stores the invoice fields and opens
     * ConfirmOrderDialog, whose confirm action calls startPaymentDialog.
     */
    @OnClick(R.id.purchase)
    public void confirmOrder() {
        if (shipping == null) {
            AlertMessageDialog.show(this, getString(R.string.message_no_delivery), value -> {
            });
            return;
        }
        if (!Util.isConnected(this)) {
            ErrorMessageDialog.show(this, R.string.message_no_connection);
            return;
        }
        Log.d("tiendaApp","DELIVER INDEX "+getDeliveryTypeId());
        // Office delivery needs no address, so this check applies only to the home delivery type.
        if (address == null && getDeliveryTypeId() == Enumerators.DeliveryType.Delivery) {
            ErrorMessageDialog.show(this, R.string.message_select_address);
            return;
        }
        buildObject();


        // The trims run after buildObject, which always sets both fields to a string, so they
        // cannot be null here.
        if (order.getDeliveryAddress().trim().isEmpty() && order.getOffice().trim().isEmpty() ){
            ErrorMessageDialog.show(this, R.string.message_offices_not_found, R.string.ok);
            return;
        }

        if ((String.valueOf(order.getDocumentTypeId()).equals("522") || String.valueOf(order.getDocumentTypeId()).equals("526")) && !isNumericNITCI(order.getNIT().trim())) {
            ErrorMessageDialog.show(this, R.string.message_error_nit_ci);
            return;
        }

        List<Bundle> items = new ArrayList<>();
        // Each detail's ICE values are copied from its product before the totals are shown in the
        // confirmation dialog and posted.
        for (OrderDetail detail : order.getCollectionDetailOrder()) {
            detail.setICE(detail.getProduct().getICEPrice());
            detail.setICEProduct(detail.getProduct().getICE2Price());
            Product product = detail.getProduct();

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "" + product.getCode());
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "" + product.getName());
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "" + product.getUnitMesurement());
            bundle.putLong(FirebaseAnalytics.Param.QUANTITY, detail.getQuantity());
            bundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, "" + product.getBrandDescription());
            bundle.putString(FirebaseAnalytics.Param.PRICE, Util.formatDouble(detail.getUnitPrice()));
            items.add(bundle);
        }

        // Only the item list is set here; analyticsPurchase adds the transaction, value and timing
        // once the server has answered.
        purchaseParams = new Bundle();
        purchaseParams.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, (ArrayList<? extends Parcelable>) items);

        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("invoice_nit", order.getNIT());
        editor.putString("invoice_name", order.getNITName());
        // For home delivery the address description is stored, and for office delivery the office
        // id, which is what onCreate later compares against address descriptions.
        if (getDeliveryTypeId() == Enumerators.DeliveryType.Delivery ) editor.putString("invoice_address", order.getDeliveryAddress());
        else if (getDeliveryTypeId() == Enumerators.DeliveryType.OfficeDelivery) editor.putString("invoice_address", order.getOffice());

        editor.apply();

        ConfirmOrderDialog confirm = new ConfirmOrderDialog(this);
        confirm.setOrder(order);
        confirm.setOnConfirm(this::startPaymentDialog);
        confirm.show();
    }

    /**
     * Reuses the single PaymentDialog built in onCreate, so calling it again after a partial
     * failure shows updated totals for the same dialog.
     */
    public void startPaymentDialog() {

        paymentDialog.setTotal(order.getTotal());
        paymentDialog.setShipping(shipping);
        paymentDialog.setDetails(order.getCollectionDetailOrder());
        // An empty selection only shows a toast and leaves the dialog open; otherwise the chosen
        // types are stored and save is started.
        paymentDialog.setOnConfirm(paymentTypes -> {
            if (paymentTypes.isEmpty()) {
                Toast.makeText(this, getString(R.string.message_no_payment_method_selected), Toast.LENGTH_LONG).show();
            } else {
                order.setCollectionPaymentTypes(paymentTypes);
                save();
                paymentDialog.dismiss();
            }
        });
        paymentDialog.show();
    }

    /**
     * Opens the payment page in WebActivity with the server order number from orderId alongside
     * it.
     */
    public void launchKhipu(String idTrasaction){
        idTrasaction = idTrasaction.startsWith("http://") || idTrasaction.startsWith("https://") ? idTrasaction : "http://" + idTrasaction;
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("order", this.orderId);
        intent.putExtra("url", idTrasaction);
        startActivity(intent);
    }

    /**
     * Posts the order off the main thread through ProgressAsync and hands the result to the post
     * listener. The background part returns a ServiceResponse whose id 401 means an expired token
     * and whose message holds the raw server reply or the exception text.
     */
    public void save() {
        ProgressAsync<Void, ServiceResponse, Object> async = new ProgressAsync<>(this);
        async.setOnBackgroundListener(value -> {
            ServiceResponse response = new ServiceResponse();
            try {
                Service service = new Service(this);
                if (!service.isValidToken()) {
                    response.setId(401L);
                    response.setError(true);
                } else {
                    // The post uses a clone, so the shipping line added below never shows up in
                    // the order this activity keeps or in the cart.
                    Order object = order.getClone();
                    // shipping must be non-null here, which confirmOrder ensures. With shipping
                    // 15.0, one extra detail is added with quantity 1 and unit price, subtotal and
                    // total 15.0, for product App.productForShipping, company id 2, with no ICE or
                    // discount.
                    if (shipping > 0) {
                        List<OrderDetail> details = new ArrayList<>(order.getCollectionDetailOrder());
                        object.setCollectionDetailOrder(details);
                        // The extra line is cloned from the first detail, so the order needs at
                        // least one detail; its product is cloned too, so the real first product
                        // is left untouched.
                        OrderDetail detail = details.get(0).getClone();
                        detail.setProduct(detail.getProduct().getClone());
                        detail.getProduct().setId(App.productForShipping);
                        detail.getProduct().setCode(App.productForShipping);
                        detail.getProduct().setName(getString(R.string.shipping_product));
                        detail.getProduct().setUnitPrice(shipping);
                        detail.getProduct().setCompanyId(Long.valueOf(2));
                        detail.setProductId(App.productForShipping);
                        detail.setCompanyId(Long.valueOf(2));
                        detail.setQuantity(1);
                        detail.setUnitPrice(shipping);
                        detail.setSubTotal(shipping);
                        detail.setTotal(shipping);
                        detail.setICE(0.0);
                        detail.setDiscount(0.0);
                        detail.setPercentageDiscount(0L);
                        detail.setICEProduct(0.0);
                        object.getCollectionDetailOrder().add(detail);
                    }
                    response.setMessage(service.postOrder(object));
                    // A reply such as "57|text|abc" becomes ["57", "text", "abc"];
                    // analyticsPurchase uses part 0 as the transaction id.
                    String[] arrMessage = getServerCode(response.getMessage());
                    analyticsPurchase(object, arrMessage);

                    // Only the first payment type decides the follow-up; for a card, part 2 of the
                    // reply is stored as the transaction id that launchKhipu opens later.
                    if (order.getCollectionPaymentTypes().get(0).getId().equals(Enumerators.PaymentsType.creditCard)){
                        if (arrMessage.length > 2){
                            Log.i("tiendaApp", "Server Message  " + arrMessage[2]);
                            // Se envia el Id transaccion Khipu al Objeto Order
                            order.setKiphuIdTransaction(arrMessage[2]);
                        }

                    }

                    // For a QR payment the reply is read as order number, delivered date,
                    // transaction id and server transaction id (parts 0 to 3); the server order
                    // number is what onMessageEvent compares incoming events against.
                    if(order.getCollectionPaymentTypes().get(0).getId().equals(Enumerators.PaymentsType.qrAidisa)){
                        if (arrMessage.length > 2){
                            Log.i("tiendaApp", "Server Message  " + arrMessage[2]);
                            // Se envia el Id transaccion Khipu al Objeto Order
                            order.setKiphuIdTransaction(arrMessage[2]);
                            // id pedido en el servidor
                            order.setIdOrderServer(Long.parseLong(arrMessage[0]));
                            order.setIdTransactionServer(arrMessage[3]);
                            order.setDeliveredDateFromServer(arrMessage[1]);
                            order.setEmail(client.getEmail());
                        }

                    }

                    // Reached only when the post, the analytics call and the parsing all
                    // completed; any exception, including a ParseException from analyticsPurchase,
                    // makes the response an error that carries the exception message.
                    response.setError(false);
                }
            } catch (Exception ex) {
                Log.e("tiendaApp", ex.getMessage(), ex);
                response.setMessage(ex.getMessage());
                response.setError(true);
            }
            return response;
        });
        async.setOnPostListener(response -> {
            if (!response.isError()) {
                actionPurchaseCompleted(getMessageFromServerResponse(getServerCode(response.getMessage())));
            } else {
                // A 401 id goes to the login screen; every other error, including network
                // exceptions, goes to actionPurchaseFail with the message.
                if (response.getId() != null && response.getId() == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                    App.runLoginActivity(this);
                } else {
                    actionPurchaseFail(response.getMessage());
                }
            }
        });
        // The serial executor runs this and loadOffices one at a time, in the order they were
        // started.
        async.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Completes purchaseParams and logs it as a purchase event, with the transaction id from the
     * server reply and the order total rounded to two decimals.
     */
    private void analyticsPurchase(Order order, String[] textArr) throws ParseException {
        purchaseParams.putString(FirebaseAnalytics.Param.TRANSACTION_ID, textArr[0]);
        purchaseParams.putString(FirebaseAnalytics.Param.AFFILIATION, "Tienda");
        purchaseParams.putString(FirebaseAnalytics.Param.CURRENCY, "BOB");
        purchaseParams.putDouble(FirebaseAnalytics.Param.VALUE, Util.round(order.getTotal(),2));
        purchaseParams.putDouble(FirebaseAnalytics.Param.TAX, 0d);
        purchaseParams.putDouble(FirebaseAnalytics.Param.SHIPPING, 0d);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // time_wait must be stored in the pattern above; the default from Date.toString does not
        // fit that pattern, so parse throws, and save then reports the result as an error.
        String str = this.sharedpreferences.getString("time_wait", new Date().toString());
        Date d1 = format.parse(str);
        Date d2 = new Date();
        long diff = (d2.getTime() - d1.getTime()) / 1000;
        // diff is in seconds. For a diff of 7500, 7500 / 3600 * 3600 = 7200, so the remainder
        // 300 divided by 60 gives 5. This value is logged as "score".
        long diffW = (diff - (diff / (60 * 60) * (60 * 60))) / 60;

        // start_date and end_date bracket the interval whose minutes are logged as score.
        purchaseParams.putString("start_date", str);
        purchaseParams.putLong("score", diffW);
        purchaseParams.putString("end_date", format.format(d2));

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, purchaseParams);
    }

    /**
     * Empties the stored cart first, then branches on the first payment type: QR goes to the QR
     * dialog, and every other type shows the success dialog, whose button leads to the payment
     * page only for a card.
     */
    private void actionPurchaseCompleted(String message) {
        CartPreferences.cleanCart(this);
        boolean creditCard = order.getCollectionPaymentTypes().get(0).getId().equals(Enumerators.PaymentsType.creditCard);
        boolean qrAidisa = order.getCollectionPaymentTypes().get(0).getId().equals(Enumerators.PaymentsType.qrAidisa);
        // The QR branch clears the invoice preferences at once, because QRDialog's callbacks
        // finish the activity without coming back here.
        if(qrAidisa){
            cleanInvoicePreferences();
            launchQRAidisa(order, client.getToken());

        }else {
            // The button label is passed only for a card; the callback clears the invoice data,
            // opens launchKhipu for a card, and closes the checkout with RESULT_OK.
            OrderSuccessDialog.show(this, true, message, creditCard ? getString(R.string.pay) : null, value -> {
                cleanInvoicePreferences();
                if (creditCard) {
                    launchKhipu(order.getKiphuIdTransaction());
                }
                setResult(RESULT_OK);
                finish();
            });
        }

    }

    /**
     * Turns a failure reply "x|message|codes" into a dialog. Part 1 replaces the raw text as the
     * message, and part 2, when present, becomes codesToDelete with a button that removes those
     * items and continues.
     */
    private void actionPurchaseFail(String content) {

        // Null content can come from an exception without a message; the generic text then goes
        // through the same splitting.
        if (content == null)
            content = getString(R.string.unexpected_error);

        String[] arrMessage = getServerCode(content);

        if (arrMessage.length >= 2) {
            content = arrMessage[1];
        }

        // The refund event is prepared here but logged only if the user chooses to remove the
        // rejected items in cleanCartFromCodes.
        refundParams = new Bundle();
        refundParams.putString(FirebaseAnalytics.Param.TRANSACTION_ID, "0");
        refundParams.putString(FirebaseAnalytics.Param.AFFILIATION, "Tienda");
        refundParams.putString(FirebaseAnalytics.Param.CURRENCY, "BOB");
        refundParams.putDouble(FirebaseAnalytics.Param.VALUE, order.getTotal());

        String nameButton = getString(R.string.open_cart);

        codesToDelete = null;
        if (arrMessage.length >= 3) {
            nameButton = getString(R.string.clean_products_continue);
            codesToDelete = arrMessage[2];
        }

        final String messageError = content;
        // The callback acts only when value is true. It either strips the rejected items and
        // reopens payment, or closes with the empty-cart dialog, or, without codes, simply
        // finishes.
        OrderSuccessDialog.show(this, false, messageError, nameButton, value -> {
            if (value) {

                Log.d("tiendaApp","Codigo a Eliminar "+codesToDelete);
                if (codesToDelete != null) {
                    cleanCartFromCodes();
                    updatePrice();
                    // Si el Carrito no esta Vacio Abre el Dialog Nuevamente
                    if (!order.getCollectionDetailOrder().isEmpty() ) {
                        startPaymentDialog();
                    }else{
                        OrderSuccessDialog.show(this, false, getString(R.string.message_empty_cart), getString(R.string.open_cart), value2 -> finish());
                    }

                } else {
                    finish();
                }
            }
        });

    }

    /**
     * Removes every double quote and splits on '|', so a quoted JSON string such as "\"12|ok\""
     * yields ["12", "ok"]; text without '|' gives a single-element array.
     */
    private String[] getServerCode(String content) {
        Log.i("tiendaApp", "Server Result POST order: " + content);
        return content.replaceAll("\"", "").split("\\|");
    }

    /**
     * With codesToDelete "2_105,3_77", a detail matches when its product code is 105 and its
     * company is 2, or its product code is 77 and its company is 3. Every entry must be two
     * numbers joined by '_', otherwise parsing throws.
     */
    private boolean filterOrderDetailIntoArray(OrderDetail detail) {
        String[] codePairs = codesToDelete.split(",");
        for (String value : codePairs) {
            String[] pairParts = value.split("_");
            long companyId = Long.parseLong(pairParts[0]);
            long productId = Long.parseLong(pairParts[1]);
            if (detail.getProduct().getCode().longValue() == productId && detail.getCompanyId().longValue() == companyId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits the order's details into removed and kept ones, logs the removed ones as a refund
     * event, and rewrites the stored cart with the rest.
     */
    private void cleanCartFromCodes() {
        List<Bundle> items = new ArrayList<>();
        List<OrderDetail> remainingDetails = new ArrayList<>();
        for (OrderDetail detail : order.getCollectionDetailOrder()) {
            if (filterOrderDetailIntoArray(detail)) {
                Product product = detail.getProduct();
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "" + product.getCode());
                bundle.putLong(FirebaseAnalytics.Param.QUANTITY, detail.getQuantity());
                items.add(bundle);
            } else if (!detail.getProduct().getCode().equals(App.productForShipping)) {
                remainingDetails.add(detail);
            }
        }

        refundParams.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, (ArrayList<? extends Parcelable>) items);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.REFUND, refundParams);

        // Replaces the list on order itself, so the updatePrice and startPaymentDialog that follow
        // work on the reduced cart.
        order.setCollectionDetailOrder(remainingDetails);
        CartPreferences.cleanCart(this);
        CartPreferences.saveInCart(this, order.getCollectionDetailOrder());

    }

    /**
     * Passing null to putStringSet removes each key, so the next checkout starts without a saved
     * NIT, name or address.
     */
    private void cleanInvoicePreferences() {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putStringSet("invoice_nit", null);
        editor.putStringSet("invoice_name", null);
        editor.putStringSet("invoice_address", null);
        editor.apply();
    }

    /**
     * Builds the success text from the reply parts: n is the order number, and d is part 1 or "-"
     * when the reply has a single part.
     */
    private String getMessageFromServerResponse(String[] arr) {
        try {
            String n = arr[0];
            String d = "-";
            if (arr.length >= 2) {
                d = arr[1];
            }
            // Only a reply with exactly three parts sets orderId and uses the card message; a QR
            // reply with four parts gets the plain message.
            if (arr.length == 3) {
                // Validacion para pagos con tarjeta
                this.orderId = Long.parseLong(n);
                return getString(R.string.message_order_sent_card, n, d);
            } else {
                return getString(R.string.message_order_sent, n, d);
            }
        } catch (Exception ex) {
            Log.e("tiendaApp", ex.getMessage(), ex);

        }
        // Reached when part 0 is not a number or formatting fails, so the user still gets a
        // generic sent message.
        return getString(R.string.message_order_sent_resume);
    }

    /**
     * Sums the details and adds shipping. For example, details with totals 10 and 20 and shipping
     * 5 give order total 35, while the subtotal and ICE lines show only the detail values.
     */
    private void updatePrice() {
        double total = 0, subTotal = 0 ,ice = 0, shipping = 0d;
        for (OrderDetail detail : order.getCollectionDetailOrder()){
            total += detail.getTotal();
            subTotal += detail.getSubTotal();
            ice += (detail.getICE()+ detail.getICEProduct());
        }
        // A null shipping counts as zero, so the totals can be shown before any address or
        // delivery type is set.
        if (this.shipping != null)
            shipping = this.shipping;

        // The order total stored here already includes shipping, and it is what PaymentDialog and
        // the analytics events receive.
        total += shipping;
        order.setTotal(total);
        ((TextView) findViewById(R.id.total)).setText(getString(R.string.currency_value, Util.formatDouble(total)));
        ((TextView) findViewById(R.id.subTotal)).setText(getString(R.string.currency_value, Util.formatDouble(subTotal)));
        ((TextView) findViewById(R.id.ice)).setText(getString(R.string.currency_value, Util.formatDouble(ice)));

        ((TextView) findViewById(R.id.shipping)).setText(getString(R.string.currency_value, Util.formatDouble(shipping)));
        findViewById(R.id.shippingBar).setVisibility(View.GONE);
        if (shipping > 0)
            findViewById(R.id.shippingBar).setVisibility(View.VISIBLE);
    }

    /**
     * Fetches delivery types, offices for the client's city and login, and document types in one
     * background call, then draws all three. Unauthorized goes to login; any other failure offers
     * retry, which calls this again, or cancel, which closes the checkout.
     */
    private void loadOffices() {
        // Resetting before the fetch means a retry starts from empty lists.
        this.offices = new ArrayList<>();
        this.deliveryTypes = new ArrayList<>();
        this.documentTypeList = new ArrayList<>();
        ProgressAsync<Void, Integer, Object> async = new ProgressAsync<>(this);
        async.setOnBackgroundListener(value -> {
            try {
                Service service = new Service(this);
                if (service.isValidToken()) {
                    // The three lists are assigned only inside the success path, and the UI is
                    // drawn only when the result is HTTP_OK.
                    deliveryTypes = service.getDeliveryTypes();
                    offices = service.getOffices(client.getCity(), client.getLogin(), ClientPreferences.getType(this));
                    documentTypeList = service.getDocumentType();
                    return HttpsURLConnection.HTTP_OK;
                } else {
                    return HttpsURLConnection.HTTP_UNAUTHORIZED;
                }
            } catch (Exception ex) {
                Log.e("tiendaApp", ex.getMessage(), ex);
                return HttpsURLConnection.HTTP_INTERNAL_ERROR;
            }
        });
        async.setOnPostListener(value -> {
            if (value == HttpsURLConnection.HTTP_OK) {
                drawOffices();
                drawPaymentType();
                drawDocumentType();
            } else {
                if (value == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                    App.runLoginActivity(this);
                } else {
                    new AlertDialog.Builder(this).setCancelable(false).setMessage(getString(R.string.message_unexpected_logged_error)).setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            loadOffices();
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).show();
                }
            }
        });
        async.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Each office becomes a radio button tagged with its Classifier, which buildObject reads back
     * through the checked id.
     */
    private void drawOffices() {
        this.officeGroup.removeAllViews();
        for (Classifier classifier : this.offices) {
            RadioButton radio = new RadioButton(this);
            radio.setGravity(Gravity.CENTER);
            radio.setText(classifier.getName());
            radio.setTag(classifier);
            this.officeGroup.addView(radio);
        }
        if (this.officeGroup.getChildCount() > 0) {
            // Checking the first child relies on RadioGroup giving every added button an id; with
            // no offices, nothing is checked and buildObject sets no office.
            this.officeGroup.check(this.officeGroup.getChildAt(0).getId());
        }
    }

    /**
     * Draws delivery types, not payment types, into the deliveryType group.
     */
    private void drawPaymentType() {
        this.deliveryType.removeAllViews();
        for (Classifier classifier : this.deliveryTypes) {
            RadioButton radio = new RadioButton(this);
            radio.setGravity(Gravity.CENTER);
            radio.setText(classifier.getName());
            radio.setTag(classifier);
            this.deliveryType.addView(radio);
        }
        if (this.deliveryType.getChildCount() > 0) {
            // Checking the first delivery type fires the listener set in onCreate, which sets the
            // address or office panel and the shipping for that type.
            this.deliveryType.check(this.deliveryType.getChildAt(0).getId());
        }
    }

    /**
     * The spinner shows distinct descriptions, while onItemSelected indexes documentTypeList by
     * spinner position, so the two stay aligned only while the descriptions are unique.
     */
    private void drawDocumentType() {
        List<String> stringList = StreamSupport.stream(documentTypeList).map(DocumentTypeDto::getDescription).distinct()
                .collect(Collectors.toList());
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, stringList);
        documentTypeSpinner.setAdapter(adapter);
        documentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                complement.setText("");
                // Each change clears the complement field, and the field is editable only for the
                // ci document type.
                if (documentTypeList.get(i).getCode() == Enumerators.DocumentType.ci) {
                    complement.setEnabled(true);
                } else {
                    complement.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        // The client's own document type is preselected when it is found; otherwise the first
        // entry is used.
        if (client.getDocumentTypeId() != null && client.getDocumentTypeId() > 0) {
            DocumentTypeDto fallbackDto = documentTypeList.get(0);
            DocumentTypeDto selectedDto = StreamSupport.stream(documentTypeList)
                    .filter(dto -> dto.getCode().equals(client.getDocumentTypeId())).findFirst().orElse(fallbackDto);
            this.documentTypeSpinner.setSelection(documentTypeList.indexOf(selectedDto));
        } else {
            this.documentTypeSpinner.setSelection(0);
        }
        this.nit.setText(client.getDocumentNumber());


    }

    /**
     * Employees do not see the deliveryTypeSend view.
     */
    private void setClientTypeFeatures() {
        long clientType = Util.getClientType(this);
        if (clientType == Enumerators.ClientType.employee)
            findViewById(R.id.deliveryTypeSend).setVisibility(View.GONE);

    }

    /**
     * Returns the id of the checked delivery type's Classifier, or 0 when the tag is missing or
     * its id is null or not positive; 0 matches neither delivery branch elsewhere.
     */
    private long getDeliveryTypeId(){
         Classifier classifier = (Classifier) findViewById(deliveryType.getCheckedRadioButtonId()).getTag();
         if(classifier != null && classifier.getId() != null && classifier.getId()>0){
            return classifier.getId();
        }else{
            return 0;
        }
    }

    /*EVENT BUS QR PAGO*/
    @Override
    protected void onStart() {
        // Registers for QR payment events while visible. The check avoids registering twice when
        // the activity returns to the foreground, since it is unregistered only in onDestroy.
        super.onStart();
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so it can update the dialog directly. An event is used only
     * while the QR dialog is showing and only when its order id equals the server order number
     * saved by save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if(qrDialog != null && qrDialog.isShowing()){

            if(Long.parseLong(messageEvent.getOrderId()) == order.getIdOrderServer()) qrDialog.setPaidOut(true);
            else {
                Log.e("tiendaApp", "El Pedido Nro: "+messageEvent.getOrderId()
                        +" no es igual al PedidoQR: "+order.getIdOrderServer());
            }

        }

    }

    /**
     * Shows the QR dialog for the posted order. The first callback closes the checkout when
     * validation returns null; otherwise the first non-null result marks the order as paid and the
     * next one dismisses the dialog and finishes with RESULT_OK.
     */
    public void launchQRAidisa(Order order,String token){


        qrDialog.setActionsDialogs(order,order.getKiphuIdTransaction(),token, valueQR -> {
            if (valueQR == null){
                Toast.makeText(this,"No es posible validar el pago.",Toast.LENGTH_LONG).show();
                qrDialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }else{
                if (!qrDialog.isPaidOut) {
                    qrDialog.setPaidOut(true);
                }else{
                    qrDialog.dismiss();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        },value->{
            // The second callback only reports whether the QR image was saved to the gallery.
            if(value){
                Toast.makeText(this,"Se guardo la imagen en tu Galeria",Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(this,"no se pudo descargar la imagen en tu galeria",Toast.LENGTH_LONG).show();
            }
        });

        qrDialog.setCancelable(false);
        // Shows the dialog only if it is not already showing, so a repeated tap does not stack
        // dialogs.
        if(qrDialog != null && qrDialog.isShowing()) {
            Log.i("tiendaApp","Se esta presionando varias veces el Dialogo");
        } else {
            qrDialog.show();
        }

    }

    /**
     * Registered as a field initializer so registration happens before the activity starts, which
     * registerForActivityResult requires. A refusal opens an explanatory dialog.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncherImage = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
        if (isGranted) {
            Log.d("tiendaApp", "Permission Granted!!!");
        } else {
            showPermissionDialog(
                    "Permiso de la Galeria",
                    getString(R.string.message_gallery_permission)
                    );
        }
    });

    /**
     * Android 13 and later ask for READ_MEDIA_IMAGES through the launcher; older versions ask for
     * WRITE_EXTERNAL_STORAGE with requestPermissions.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                // After a refusal the app sends the user to settings; otherwise, as on the very
                // first request, it asks.
                if (shouldShowRequestPermissionRationale(READ_MEDIA_IMAGES)) {
                    showSettingsPermissionDialog("Permisos", getString(R.string.message_no_permission));
                } else {
                    requestPermissionLauncherImage.launch(READ_MEDIA_IMAGES);
                }
            } else {
                Log.i("tiendaApp", "Permission granted");
            }
        } else {
            // Solicitar permiso para versiones anteriores a Android 13 (SDK 33)
            if (checkSelfPermission(WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // El permiso no está concedido, solicitarlo al usuario
                requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, 101);
            }else{
                Log.i("tiendaApp", "Permission granted");
            }
        }
    }

    /**
     * Offers to open this app's system settings page; cancel closes the checkout as well.
     */
    private void showSettingsPermissionDialog(String title, String message) {
        new android.app.AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Configuracion", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // The "package" URI with this app's package name targets its own details
                        // page in settings.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    /**
     * Explains the refusal; Ok asks again through the same launcher, so a second refusal brings
     * this dialog back.
     */
    private void showPermissionDialog(String title, String message) {
        new android.app.AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestPermissionLauncherImage.launch(POST_NOTIFICATIONS);
                    }
                }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Declining closes the checkout rather than continuing without the
                        // permission.
                        finish();
                    }
                })
                .show();
    }
}
