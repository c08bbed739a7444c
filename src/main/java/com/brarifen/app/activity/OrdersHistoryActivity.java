/*
 * Shows the logged-in client's order history in a list and lets the client open an order's detail
 * or cancel a pending order. A background ProgressAsync task asks Service for the orders and
 * returns an HTTP status code, and the post step on the UI side acts on that code: log in again,
 * show the list, or show an error. A tap or long press on a row stores that order in selected and
 * opens a context menu built from its status. Cancelling goes through a confirmation dialog, then
 * a background deleteOrder call, then a fresh load. The orders, selected and errorMessage fields
 * are shared between those background steps and the UI callbacks.
 */
package com.brarifen.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brarifen.app.App;
import com.brarifen.app.R;
import com.brarifen.app.dialog.AlertMessageDialog;
import com.brarifen.app.dialog.ErrorMessageDialog;
import com.brarifen.app.dialog.YesNoAlertDialog;
import com.brarifen.app.model.data.ClientPreferences;
import com.brarifen.app.model.entity.Enumerators;
import com.brarifen.app.model.entity.base.PaymentType;
import com.brarifen.app.model.entity.sale.OrderDetail;
import com.brarifen.app.model.entity.sale.OrderHistory;
import com.brarifen.app.service.Service;
import com.brarifen.app.tools.ProgressAsync;
import com.brarifen.app.tools.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import javax.net.ssl.HttpsURLConnection;

public class OrdersHistoryActivity extends AppCompatActivity {


    /**
     * Filled by ButterKnife.bind in onCreate, so these fields cannot be private.
     */
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * The row last tapped or long-pressed; null until then, and read by the context menu and the
     * cancel flow.
     */
    private OrderHistory selected;
    /**
     * Written by the background step of disableOrder and shown by its post step.
     */
    private String errorMessage;
    /**
     * Replaced as a whole by each load; list positions index straight into it, so it must be the
     * same list the adapter shows.
     */
    private List<OrderHistory> orders = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.loadTheme(this);
        setContentView(R.layout.activity_orders);
        // Must run before toolbar and list are touched below, or both are still null.
        ButterKnife.bind(this);
        this.errorMessage = "";
        // An alpha of 255 makes the toolbar background fully opaque.
        toolbar.getBackground().setAlpha(255);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Needed both for the long-press menu and for openContextMenu in the click listener.
        registerForContextMenu(list);
        // A short tap opens the same menu a long press would, after recording the order.
        list.setOnItemClickListener((parent, view, position, id) -> {
            selected = orders.get(position);
            openContextMenu(view);
        });

        list.setOnItemLongClickListener((parent, view, position, id) -> {
            selected = orders.get(position);
            // Returning false leaves the long press unconsumed, so the registered context menu
            // still opens with selected already set.
            return false;
        });

        this.load();
    }


    /**
     * Fetches the client's orders off the UI thread and swaps in a new adapter when done; also
     * called again after a cancellation.
     */
    private void load() {
        ProgressAsync async = new ProgressAsync<>(this);
        async.setOnBackgroundListener((ProgressAsync.OnBackground<Integer, Object>) params -> {
            try {
                Service service = new Service(this);
                // An expired or missing token ends the task with 401, which the post step turns
                // into the login screen.
                if (!service.isValidToken())
                    return HttpsURLConnection.HTTP_UNAUTHORIZED;

                this.orders = service.getOrderHistory(
                        ClientPreferences.get(this).getLogin());

                return HttpsURLConnection.HTTP_OK;

            } catch (Exception e) {
                Log.e("aidisaApp", e.getMessage(), e);
                // On failure the list is reset to empty, and the post step shows it, so a later
                // tap cannot index a stale collection.
                this.orders = new ArrayList<>();
            }
            // Reached only after an exception, so a failed fetch always ends as a 500.
            return HttpsURLConnection.HTTP_INTERNAL_ERROR;
        });
        // For 200 the fetched list is shown; for any other non-401 code the now empty list is
        // shown and a no-connection message appears.
        async.setOnPostListener((ProgressAsync.OnPost<Integer>) result -> {
            if (result == HttpsURLConnection.HTTP_UNAUTHORIZED)
                App.runLoginActivity(this);
            else if (result == HttpsURLConnection.HTTP_OK) {
                OrderAdapter adapter = new OrderAdapter(this, this.orders);
                this.list.setAdapter(adapter);
            } else {
                this.list.setAdapter(new OrderAdapter(this, this.orders));
                ErrorMessageDialog.show(this, R.string.message_no_connection);
            }
        });

        // SERIAL_EXECUTOR runs tasks one after another, so a reload waits for earlier tasks on
        // that executor.
        async.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
    }

    /**
     * Installs an adapter over the given list and returns that same list unchanged.
     */
    private List<OrderHistory> filter(List<OrderHistory> orders, Long status) {

        OrderAdapter adapter = new OrderAdapter(this, orders);
        this.list.setAdapter(adapter);

        return orders;
    }

    /**
     * Adds up getTotal of each detail from 0.0; an empty list gives 0.0, and totals 2.5 and 1.5
     * give 4.0.
     */
    private Double sumDetail(List<OrderDetail> orderDetails) {
        Double total = 0.0;
        for (OrderDetail item : orderDetails)
            total += item.getTotal();

        return total;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes the screen; every other item goes to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // With no order selected no header or items are added.
        if (this.selected != null) {
            menu.setHeaderTitle(getString(R.string.order_number) + " : #" + this.selected.getOrderNumber());
            MenuInflater inflater = getMenuInflater();
            // Pending orders get menu_order_history; any other status gets
            // menu_order_history_cancel.
            if (this.selected.getStatus().equals(Enumerators.Status.Pending))
                inflater.inflate(R.menu.menu_order_history, menu);
            else
                inflater.inflate(R.menu.menu_order_history_cancel, menu);
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Always returns true, marking the item handled, even for ids neither case matches.
        switch (item.getItemId()) {
            case R.id.detail:
                Intent intent = new Intent(this, OrderPreviewActivity.class);
                // The order number travels under the extra key "orderId".
                intent.putExtra("orderId", this.selected.getOrderNumber());
                startActivity(intent);
                break;
            case R.id.disable:
                this.showAlertDelete();
                break;
        }
        return true;
    }


    private void showAlertDelete() {

        // Only pending orders can be cancelled; any other status gets an informational alert whose
        // callback does nothing.
        if (!this.selected.getStatus().equals(Enumerators.Status.Pending)) {
            AlertMessageDialog.show(this,
                    getString(R.string.message_order_already_processed),
                    result -> {
                    });
            return;
        }
        int message = R.string.message_confirm_delete_order;
        // A typeIdc of 1 picks a different confirmation text; the adapter shows the khipu label
        // for the same value.
        if (this.selected.getTypeIdc() == 1)
            message = R.string.message_confirm_delete_order_khipu;
        YesNoAlertDialog.show(this, message, R.drawable.ic_remove_shopping_cart_black_128dp, true,
                result -> {
                    // Answering no leaves the order untouched.
                    if (!result)
                        return;
                    this.disableOrder();
                });
    }


    /**
     * Asks the server to cancel the selected order and, on success, reloads the list.
     */
    private void disableOrder() {
        ProgressAsync async = new ProgressAsync<>(this, getString(R.string.processing));
        async.setOnBackgroundListener((ProgressAsync.OnBackground<Integer, Object>) params -> {
            try {

                Service service = new Service(this);
                if (!service.isValidToken())
                    return HttpsURLConnection.HTTP_UNAUTHORIZED;

                // A false reply from deleteOrder skips the return and falls through to the
                // no-connection message below.
                if (service.deleteOrder(
                        this.selected.getOrderNumber().toString(),
                        ClientPreferences.get(this).getLogin()))
                    return HttpsURLConnection.HTTP_OK;

            } catch (Exception e) {
                Log.e("aidisaApp", e.getMessage(), e);
                // The alert shows the server's or the connection's message.
                this.errorMessage = e.getMessage();
                return HttpsURLConnection.HTTP_INTERNAL_ERROR;
            }
            this.errorMessage = getString(R.string.message_no_connection);
            return HttpsURLConnection.HTTP_INTERNAL_ERROR;
        });
        async.setOnPostListener((ProgressAsync.OnPost<Integer>) result -> {
            if (result == HttpsURLConnection.HTTP_UNAUTHORIZED)
                App.runLoginActivity(this);
            else if (result == HttpsURLConnection.HTTP_OK) {
                // Reloading after the message makes the row show the order's new status.
                ErrorMessageDialog.show(this, R.string.message_order_deleted);
                this.load();
            } else
                AlertMessageDialog.show(this, this.errorMessage,
                        subResult -> {
                        });
        });

        async.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
    }


    /**
     * Draws one order per row and binds its own view fields with ButterKnife on each getView call,
     * so those fields refer only to the row currently being filled. It holds its own reference to
     * the list it was given, and getView reads rows from that reference.
     */
    public class OrderAdapter extends ArrayAdapter<OrderHistory> implements Filterable {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.dateDelivered)
        TextView dateDelivered;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.state)
        TextView state;
        @BindView(R.id.paymentType)
        TextView paymentType;

        private final Context context;
        private List<OrderHistory> items;

        OrderAdapter(Context context, List<OrderHistory> items) {
            super(context, R.layout.item_order, items);
            this.items = new ArrayList<>();
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // Recycled rows are reused; a new row is inflated only when the list passes none.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_order, null);
            }
            // Repoints the six TextView fields at this row's views; it must run before any setText
            // below.
            ButterKnife.bind(this, view);

            OrderHistory item = items.get(position);

            this.title.setText(this.buildCode(item.getOrderNumber()));
            this.date.setText("Fecha Pedido: " + this.buildDate(item.getOrderDate()));
            this.dateDelivered.setText("Fecha Entrega: " + this.buildDate(item.getDeliveryDate()));
            Log.d("aidisaApp", "Pago: "+item.getTypeIdc());
            // Starts with the cash label, replaced by khipu when typeIdc is 1 and again below when
            // the order lists its payment types.
            this.paymentType.setText(getString(R.string.payment_type, getString(R.string.cash)));
            if (item.getTypeIdc().equals(1)) {
                this.paymentType.setText(getString(R.string.payment_type, getString(R.string.khipu)));
            }

            // Each known id becomes a label and the labels are joined with "," and no space, so
            // cash plus giftCard gives the cash and gift card strings side by side; ids matching
            // none of the five are dropped, and creditCard shows the khipu label.
            if (!item.getCollectionPaymentTypes().isEmpty()) {
                List<String> payments = new ArrayList<>();
                for (PaymentType paymentType : item.getCollectionPaymentTypes()) {
                    if (paymentType.getId().equals(Enumerators.PaymentsType.cash))
                        payments.add(getString(R.string.cash));
                    else if (paymentType.getId().equals(Enumerators.PaymentsType.credit))
                        payments.add(getString(R.string.credit));
                    else if (paymentType.getId().equals(Enumerators.PaymentsType.giftCard))
                        payments.add(getString(R.string.gift_card));
                    else if (paymentType.getId().equals(Enumerators.PaymentsType.creditCard))
                        payments.add(getString(R.string.khipu));
                    else if (paymentType.getId().equals(Enumerators.PaymentsType.qrAidisa))
                        payments.add(getString(R.string.qr_aidisa));
                }

                this.paymentType.setText(getString(R.string.payment_type,StreamSupport.stream(payments).collect(Collectors.joining(","))));
            }

            this.price.setText(this.buildTotal(item.getTotal()));

            // Pending shows the in-process text in the info color; any status other than Pending,
            // Cancel or Success falls to the pending text in the warning color.
            if (item.getStatus().equals(Enumerators.Status.Pending)) {
                this.state.setText(R.string.status_inprocess);
                this.state.setTextColor(getResources().getColor(R.color.info));
            } else if (item.getStatus().equals(Enumerators.Status.Cancel)) {
                this.state.setText(R.string.status_cancel);
                this.state.setTextColor(getResources().getColor(R.color.danger));
            }
            else if (item.getStatus().equals(Enumerators.Status.Success)) {
                this.state.setText(R.string.status_success);
                this.state.setTextColor(getResources().getColor(R.color.success));
            }else{
                this.state.setText(R.string.status_pending);
                this.state.setTextColor(getResources().getColor(R.color.warning));
            }

            // The row's tag carries its order number.
            view.setTag(item.getOrderNumber());

            return view;
        }

        private String buildCode(Long orderId) {
            return getString(R.string.order_number) + " : #" + orderId;
        }

        /**
         * A null date shows "-"; otherwise two-digit day and month and a four-digit year,
         * separated by slashes.
         */
        private String buildDate(Date value) {
            if (value == null)
                return "-";
            // Built anew on each call, using the device's default locale and time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            return formatter.format(value);
        }

        private String buildTotal(Double total) {
            // Only a total of exactly 0.01 is shown as zero; every other value is formatted as
            // given.
            if (total == 0.01)
                total = 0.00;
            // The result reads as the total label, the formatted number and the currency label,
            // separated by single spaces.
            return getString(R.string.total) + " " + Util.formatDouble(total) + " " + getString(R.string.currency);
        }

        private String buildTypePayment(Boolean type) {
            // Null gives an empty string; true appends the credit label after " - ", false the
            // cash label.
            if (type == null)
                return "";
            return " - " + (type ? getString(R.string.credit) : getString(R.string.cash));
        }
    }
}
