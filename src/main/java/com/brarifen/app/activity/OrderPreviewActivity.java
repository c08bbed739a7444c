/*
 * Shows one order fetched by its id. onCreate reads the id from the intent and loads the saved
 * client, then loadOrder fetches the order through Service and moves the shipping line out of the
 * detail list into the shipping field. On success, loadView fills the header, the payment text,
 * the item list and the totals. An invalid token sends the user to login, and any other failure
 * opens a dialog that closes the activity. The order and shipping fields are written by the
 * background step and read only after it returns HTTP_OK.
 */
package com.brarifen.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brarifen.app.App;
import com.brarifen.app.R;
import com.brarifen.app.model.data.ClientPreferences;
import com.brarifen.app.model.entity.Enumerators;
import com.brarifen.app.model.entity.app.Client;
import com.brarifen.app.model.entity.base.PaymentType;
import com.brarifen.app.model.entity.sale.Order;
import com.brarifen.app.model.entity.sale.OrderDetail;
import com.brarifen.app.service.Service;
import com.brarifen.app.tools.ProgressAsync;
import com.brarifen.app.tools.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import java8.util.stream.StreamSupport;

import javax.net.ssl.HttpsURLConnection;

public class OrderPreviewActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.state)
    TextView state;

    @BindView(R.id.date)
    TextView date;

    @BindView(R.id.deliveryDate)
    TextView deliveryDate;

    @BindView(R.id.paymentType)
    TextView paymentType;

    @BindView(R.id.list)
    ListView list;

    @BindView(R.id.corporateName)
    TextView corporateName;

    @BindView(R.id.document)
    TextView document;

    @BindView(R.id.complement)
    TextView complement;

    @BindView(R.id.documentTypeName)
    TextView documentTypeName;

    /**
     * Intent extra key whose long value is the order id sent to the service.
     */
    public static final String KEY_ORDER_ID = "orderId";

    private Long orderId;

    private Order order;

    private Client client;

    /**
     * Total of the shipping detail line; it stays 0 when the order has none, and loadView
     * subtracts it when computing the subtotal.
     */
    private double shipping = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be applied before setContentView so that the inflated layout uses it.
        Util.loadTheme(this);

        setContentView(R.layout.activity_details);
        // Fills the @BindView fields through OrderPreviewActivity_ViewBinding; those views are
        // null before this call.
        ButterKnife.bind(this);

        // An alpha of 255 makes the toolbar background fully opaque.
        toolbar.getBackground().setAlpha(255);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The client's login is sent with the order request in loadOrder.
        client = ClientPreferences.get(this);
        if (getIntent().hasExtra(KEY_ORDER_ID)) {
            orderId = getIntent().getLongExtra(KEY_ORDER_ID, 0);
        } else {
            // Without the id extra the error dialog appears, and exiting or cancelling it finishes
            // the activity.
            showErrorMessage();
        }

        loadOrder();
    }

    private String buildDate(Date d){
        // A missing date shows as "-"; any other date is formatted as two-digit day, two-digit
        // month and four-digit year.
        if(d==null) return "-";
        else{
            return new SimpleDateFormat("dd/MM/yyyy").format(d);
        }
    }

    private void loadView() {
        getSupportActionBar().setTitle(getString(R.string.order_number) + " : #" + order.getCode());
        date.setText(buildDate(order.getCreateDate()));
        deliveryDate.setText(buildDate(order.getDateDelivered()));

        // Pending shows the in-process text, and any state other than Pending, Cancel or Success
        // falls through to the pending text in the warning color.
        if (order.getStateIdc().equals(Enumerators.Status.Pending)) {
            state.setText(R.string.status_inprocess);
            state.setTextColor(getResources().getColor(R.color.info));
        } else if (order.getStateIdc().equals(Enumerators.Status.Cancel)) {
            state.setText(R.string.status_cancel);
            state.setTextColor(getResources().getColor(R.color.danger));
        } else if (order.getStateIdc().equals(Enumerators.Status.Success)) {
            state.setText(R.string.status_success);
            state.setTextColor(getResources().getColor(R.color.success));
        } else {
            state.setText(R.string.status_pending);
            state.setTextColor(getResources().getColor(R.color.warning));
        }

        document.setText(order.getNIT());
        corporateName.setText(order.getNITName());
        paymentType.setText(buildTypePayment());
        complement.setText(order.getComplement());
        documentTypeName.setText(order.getDocumentTypeName());

        Adapter adapter = new Adapter(this, order.getCollectionDetailOrder());
        list.setAdapter(adapter);

        // ICE amounts are summed over the detail list after the shipping line was removed, so
        // shipping never adds to them.
        double totalICE = StreamSupport.stream(order.getCollectionDetailOrder()).mapToDouble(OrderDetail::getICE).sum();
        double totalICEProduct = StreamSupport.stream(order.getCollectionDetailOrder()).mapToDouble(OrderDetail::getICEProduct).sum();

        // Only the first gift card payment counts; with none the amount is 0 and the gift card bar
        // is hidden.
        PaymentType giftCard = StreamSupport.stream(order.getCollectionPaymentTypes()).filter(p -> p.getId().equals(Enumerators.PaymentsType.giftCard)).findFirst().orElse(null);
        double giftCardAmount = (giftCard != null) ? giftCard.getAmount() : 0;

        if (giftCardAmount > 0) {
            findViewById(R.id.giftCardBar).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.giftCardBar).setVisibility(View.GONE);
        }

        // A total of exactly 0.01 is shown as zero, and the change is written into the order, so
        // the subtotal starts from 0 too. The subtotal adds the gift card back and removes ICE,
        // ICE product and shipping: total 100, gift card 20, ICE 5 and 3, shipping 10 give 120 - 5
        // - 3 - 10 = 102, while the gift card row shows -20.
        if (order.getTotal() == 0.01) {
            order.setTotal(0.0);
        }

        ((TextView) findViewById(R.id.total)).setText(Util.formatDouble(order.getTotal()) + " " + getString(R.string.currency));
        ((TextView) findViewById(R.id.giftCard)).setText(Util.formatDouble(giftCardAmount * -1) + " " + getString(R.string.currency));
        ((TextView) findViewById(R.id.subTotal)).setText(Util.formatDouble((order.getTotal() + giftCardAmount) - totalICE - totalICEProduct - shipping) + " " + getString(R.string.currency));
        ((TextView) findViewById(R.id.ice)).setText(Util.formatDouble(totalICE + totalICEProduct) + " " + getString(R.string.currency));
    }

    private void loadOrder() {
        // The background listener returns an HTTP status code, which becomes the post listener's
        // statusCode.
        ProgressAsync task = new ProgressAsync(this);
        task.setOnBackgroundListener(o -> {
            try {
                Service service = new Service(this);
                // An invalid token skips the fetch and returns 401, so the post step opens login.
                if (!service.isValidToken()) {
                    return HttpsURLConnection.HTTP_UNAUTHORIZED;
                }
                this.order = service.getOrder(client.getLogin(), orderId);

                // The details are copied first because the order's list is then replaced by an
                // empty one and refilled with every line except the shipping product.
                ArrayList<OrderDetail> details = new ArrayList<OrderDetail>(this.order.getCollectionDetailOrder());
                this.order.setCollectionDetailOrder(new ArrayList<>());
                for (OrderDetail detail : details) {
                    // Product 60000 is the shipping charge, shown apart from the item list
                    if (detail.getProduct().getId().equals(App.productForShipping)) {
                        // If several lines match, the last one's total is kept.
                        shipping = detail.getTotal();
                    } else
                        this.order.getCollectionDetailOrder().add(detail);

                }
                return HttpsURLConnection.HTTP_OK;
            } catch (Exception ex) {
                // Any exception in the fetch or the split maps to 500, which the post step shows
                // as the error dialog.
                Log.e("aidisaApp", ex.getMessage(), ex);
                return HttpsURLConnection.HTTP_INTERNAL_ERROR;
            }
        });

        task.setOnPostListener((ProgressAsync.OnPost<Integer>) statusCode -> {
            if (statusCode == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                App.runLoginActivity(this);
            } else if (statusCode == HttpsURLConnection.HTTP_OK) {
                TextView title = findViewById(R.id.title);
                title.setText(getString(R.string.order_number) + " : #" + order.getCode());

                // The shipping bar is hidden first and shown again only when a shipping amount was
                // found, so it stays hidden for orders without one.
                findViewById(R.id.shippingBar).setVisibility(View.GONE);

                // loadView has to run after the background step, since it reads the order and the
                // shipping value set there.
                loadView();

                if (shipping > 0) {
                    findViewById(R.id.shippingBar).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.shipping)).setText(getString(R.string.currency_value, Util.formatDouble(shipping)));
                }

            } else {
                showErrorMessage();
            }
        });

        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private Double sumDetail(List<OrderDetail> items) {
        Double sum = 0.00;
        for (OrderDetail item : items) {
            sum += item.getTotal();
        }

        return sum;
    }

    /**
     * Both the exit button and cancelling the dialog finish the activity, so the screen never
     * stays open without an order.
     */
    private void showErrorMessage() {
        new AlertDialog
                .Builder(this)
                .setMessage(R.string.message_order_not_loaded)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setOnCancelListener(dialogInterface -> {
                    finish();
                })
                .setPositiveButton(R.string.exit, (dialogInterface, i) -> {
                    finish();
                })
                .show();
    }

    private String buildTypePayment() {
        StringBuilder sb = new StringBuilder();
        // Each payment adds one line with its label and formatted amount in parentheses, ending in
        // a newline. For example, a cash payment of 50 gives the cash label, " (", the formatted
        // 50 and ") \n". Payment ids matching none of the five checked types add nothing.
        for (PaymentType pt : order.getCollectionPaymentTypes()) {
            if (pt.getId().equals(Enumerators.PaymentsType.giftCard)) {
                sb.append(getString(R.string.gift_card)).append(" (").append(Util.formatDouble(pt.getAmount())).append(") \n");
            } else if (pt.getId().equals(Enumerators.PaymentsType.cash)) {
                sb.append(getString(R.string.cash)).append(" (").append(Util.formatDouble(pt.getAmount())).append(") \n");
            } else {
                if (pt.getId().equals(Enumerators.PaymentsType.credit)) {
                    sb.append(getString(R.string.credit)).append(" (").append(Util.formatDouble(pt.getAmount())).append(") \n");
                }

                if (pt.getId().equals(Enumerators.PaymentsType.creditCard)) {
                    sb.append(getString(R.string.khipu)).append(" (").append(Util.formatDouble(pt.getAmount())).append(") \n");
                }

                if (pt.getId().equals(Enumerators.PaymentsType.qrAidisa)) {
                    sb.append(getString(R.string.qr_aidisa)).append(" (").append(Util.formatDouble(pt.getAmount())).append(") \n");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Builds the rows of the item list; the adapter is given the order's detail list, and getView
     * reads from that same list by position.
     */
    public class Adapter extends ArrayAdapter<OrderDetail> {
        private final Context context;

        Adapter(Context context, List<OrderDetail> items) {
            super(context, R.layout.item_detail, items);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.item_detail_history, null);
            // Reading through order instead of getItem gives the same item, because both hold the
            // list passed in loadView.
            OrderDetail item = order.getCollectionDetailOrder().get(position);

            TextView title = rowView.findViewById(R.id.text);
            TextView code = rowView.findViewById(R.id.code);
            TextView price = rowView.findViewById(R.id.price);
            TextView quantity = rowView.findViewById(R.id.quantity);

            title.setText(item.getProduct().getName());
            code.setText(item.getProduct().getId().toString());

            double ice = item.getICE();
            double iceProduct = item.getICEProduct();
            double quantityValue = item.getQuantity();

            // The price is the unit price, not the line total, and the quantity is printed as
            // returned.
            price.setText("Bs. " + Util.formatDouble(item.getUnitPrice()));
            quantity.setText("Cantidad: " + item.getQuantity());

            return rowView;
        }
    }
}
