/*
 * Shows the signed-in client's saved addresses in a list and, depending on the int extra under
 * KEY_ACTION_REQUIRED, either lets the user pick one or edit and delete them. onCreate reads the
 * intent extras into actionRequired and showNew, wires the list's click handlers for the chosen
 * mode and then calls load(). load() fetches the addresses in the background, caches them in
 * AddressPreferences and rebuilds the adapter over the new list. In edit mode a tap or long press
 * stores the address in selected, and the context menu's edit and delete actions act on that
 * field. Adding or editing opens NewAddressActivity for a result, and a successful return triggers
 * another load().
 */
package com.brarifen.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brarifen.app.App;
import com.brarifen.app.R;
import com.brarifen.app.dialog.ErrorMessageDialog;
import com.brarifen.app.dialog.PromotionDialog;
import com.brarifen.app.dialog.YesNoAlertDialog;
import com.brarifen.app.model.data.AddressPreferences;
import com.brarifen.app.model.data.ClientPreferences;
import com.brarifen.app.model.entity.Promotion;
import com.brarifen.app.model.entity.app.Address;
import com.brarifen.app.model.entity.app.Client;
import com.brarifen.app.service.Service;
import com.brarifen.app.tools.ProgressAsync;
import com.brarifen.app.tools.Util;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Callers set KEY_ACTION_REQUIRED to one of the ACTION_ codes; any other value, including the
 * default 0, leaves list items with no click handling at all.
 */
public class PickAddressActivity extends AppCompatActivity {

    /**
     * In return mode a tap picks the address; in edit mode a tap opens the edit/delete context
     * menu.
     */
    public static final int ACTION_RETURN_ADDRESS = 100;
    public static final int ACTION_EDIT_ADDRESS = 101;
    /**
     * These are passed as request codes to startActivityForResult, and onActivityResult compares
     * requestCode against RESULT_NEW_ADDRESS.
     */
    public static final int RESULT_NEW_ADDRESS = 1001;
    public static final int RESULT_EDIT_ADDRESS = 1002;

    public static final String KEY_ACTION_REQUIRED = "need_return";
    public static final String KEY_ADDRESS_SELECTED = "selected";
    public static final String KEY_SHOW_BACK = "show_back";
    public static final String KEY_PROMOTIONS = "PROMOTIONS";
    public static final String KEY_GOTO_MAIN = "goto_main";

    /**
     * Only the presence of this extra is checked: it hides the add button and clears showNew,
     * which also suppresses the options menu and the context menu items.
     */
    public static final String KEY_SHOW_NEW = "show_new";
    /**
     * Extra that onActivityResult looks for in NewAddressActivity's result before showing the
     * address-created message.
     */
    public static final String KEY_NEW_ADDRESS = "new_address";
    @BindView(R.id.list)
    ListView listView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.message_empty_cart)
    TextView emptyList;
    private PromotionDialog promotionDialog;
    /**
     * Replaced in onCreate by the intent's extra, so it is null when the caller sent none;
     * forwarded to MainActivity from confirmAddress.
     */
    private List<Promotion> promotions = new ArrayList<>();

    /**
     * Replaced wholesale by load() on the background thread; each adapter reads whichever list
     * instance it was built with.
     */
    private List<Address> list = new ArrayList<>();
    private int actionRequired = 0;
    private boolean showNew = true;
    /**
     * Target of the context menu's edit and delete actions; cleared after a successful reload or
     * delete.
     */
    private Address selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.loadTheme(this);
        setContentView(R.layout.activity_pickaddress);
        ButterKnife.bind(this);
        toolbar.getBackground().setAlpha(255);
        setSupportActionBar(toolbar);

        if (getIntent().hasExtra(KEY_ACTION_REQUIRED)) {
            actionRequired = getIntent().getIntExtra(KEY_ACTION_REQUIRED, 0);
        }
        if (getIntent().hasExtra(KEY_SHOW_NEW)) {
            showNew = false;
            findViewById(R.id.addAddress).setVisibility(View.GONE);
        }

        // getSerializableExtra returns null when the extra is absent.
        promotions = (List<Promotion>) getIntent().getSerializableExtra(KEY_PROMOTIONS);

        // With KEY_SHOW_BACK the pick is a required step: there is no up arrow, and choosing an
        // address makes it the default and moves on to MainActivity instead of returning a result.
        if (getIntent().hasExtra(KEY_SHOW_BACK)) {
            getSupportActionBar().setTitle(R.string.pick_address);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        // Starts with the empty list so the view has an adapter before load() finishes.
        listView.setAdapter(new PickAddressActivity.Adapter(this, list));
        if (actionRequired == ACTION_RETURN_ADDRESS) {
            listView.setOnItemClickListener((parent, view, position, id) -> {

                if (getIntent().hasExtra(KEY_SHOW_BACK)) {
                    confirmAddress((Address) parent.getItemAtPosition(position));
                } else {
                    // returnAddress only sets the result; finish() is what hands it back to the
                    // caller.
                    returnAddress((Address) parent.getItemAtPosition(position));
                    finish();
                }
            });
        }
        if (actionRequired == ACTION_EDIT_ADDRESS) {
            registerForContextMenu(listView);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                selected = (Address) parent.getItemAtPosition(position);
                // openContextMenu leads to onCreateContextMenu, which reads selected, so the field
                // has to be set first.
                openContextMenu(view);
            });
            listView.setOnItemLongClickListener((parent, view, position, id) -> {
                selected = (Address) parent.getItemAtPosition(position);
                // Returning false lets the long press continue to the default handling, which
                // opens the registered context menu.
                return false;
            });
        }

        load();

    }

    /**
     * When the address carries a cost, its note is shown with _MONTO_ replaced by the formatted
     * cost and _FECHA_ by the delivery date as dd/MM/yyyy (for example 05/03/2024), and only after
     * acceptance is the address saved as default and MainActivity opened with the promotions;
     * without a cost this happens at once and no promotions extra is sent.
     */
    private void confirmAddress(Address address) {

        if (address.getCost() != null) {

            ErrorMessageDialog.show(PickAddressActivity.this,
                    address.getNote().replace("_MONTO_", Util.formatDouble(address.getCost()))
                            .replace("_FECHA_", new SimpleDateFormat("dd/MM/yyyy").format(address.getDeliveryDate())),
                    getString(R.string.accept), dialog -> {
                        AddressPreferences.setDefault(PickAddressActivity.this, address);
                        Intent intent = new Intent(PickAddressActivity.this, MainActivity.class);
                        intent.putExtra(KEY_PROMOTIONS, (Serializable) promotions);

                        startActivity(intent);
                        finish();
                    });
        } else {
            AddressPreferences.setDefault(PickAddressActivity.this, address);
            startActivity(new Intent(PickAddressActivity.this, MainActivity.class));
            finish();

        }


    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Nothing is inflated when no address is selected or adding is disabled.
        if (selected != null && showNew) {
            menu.setHeaderTitle(selected.getDescription());
            getMenuInflater().inflate(R.menu.menu_address, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Edit sends the selected address as a template to NewAddressActivity; delete goes through
        // a confirmation first.
        switch (item.getItemId()) {
            case R.id.edit: {
                Intent intent = new Intent(this, NewAddressActivity.class);
                intent.putExtra("address_template", selected);
                startActivityForResult(intent, RESULT_EDIT_ADDRESS);
                break;
            }
            case R.id.delete: {
                showAlertDelete();
                break;
            }
        }
        return true;
    }

    @OnClick(R.id.addAddress)
    public void addAddress() {
        // a client may keep at most 1000 addresses
        Log.d("storeApp", "Limit Address : " + 1000L);
        // At 1000 addresses or more only the limit dialog is shown, with 1000 filled into the
        // message.
        if (list.size() < 1000L) {
            Intent intent = new Intent(this, NewAddressActivity.class);

            // Prefills the new address's phone numbers from the first address, converted to text
            // by concatenating with an empty string.
            if (list != null && !list.isEmpty()) {

                intent.putExtra("address_phone", "" + list.get(0).getTelephone());
                intent.putExtra("address_cellphone", "" + list.get(0).getCellphone());

            }

            startActivityForResult(intent, RESULT_NEW_ADDRESS);
        } else {
            new AlertDialog.Builder(this).setMessage(getString(R.string.message_limit_address, String.valueOf(1000L)))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any OK result from either request clears the selection and reloads; a cancelled result
        // leaves the screen as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_NEW_ADDRESS) {
                if (intent.hasExtra(KEY_NEW_ADDRESS)) {
                    Address address = (Address) intent.getSerializableExtra(KEY_NEW_ADDRESS);

                    ErrorMessageDialog.show(PickAddressActivity.this,
                            R.string.message_address_created);
                }
            }
            // Cleared because load() replaces the list, so the old selection no longer points into
            // it.
            selected = null;
            load();
        }
    }


    /**
     * Fetches the client's addresses in the background and caches them in AddressPreferences. It
     * returns 401 for an invalid token, which sends the user to login; 200 on success; and 500 on
     * any exception. On 500 the old list stays on screen under the no-connection message.
     */
    public void load() {

        // The background listener returns an HTTP status code, and the post listener branches on
        // those same codes.
        ProgressAsync<Void, Integer, Object> task = new ProgressAsync<>(this);
        task.setOnBackgroundListener(params -> {
            try {
                Client client = ClientPreferences.get(this);
                Service service = new Service(PickAddressActivity.this);

                // The token is checked before any fetch; an invalid one sends the user to login in
                // the post listener.
                if (!service.isValidToken()) return HttpsURLConnection.HTTP_UNAUTHORIZED;

                // With no stored client or login the list becomes empty, which is still cached and
                // brings up the empty message.
                if (client != null && client.getLogin() != null)
                    list = service.getAddress(client.getLogin());
                else
                    list = new ArrayList<>();

                AddressPreferences.save(this, list);
                return HttpsURLConnection.HTTP_OK;
            } catch (Exception ex) {
                Log.e("storeApp", ex.getMessage(), ex);
            }
            return HttpsURLConnection.HTTP_INTERNAL_ERROR;
        });
        task.setOnPostListener(result -> {
            if (result == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                App.runLoginActivity(PickAddressActivity.this);
                return;
            }
            if (result == HttpsURLConnection.HTTP_INTERNAL_ERROR) ErrorMessageDialog.show(this, R.string.message_no_connection);
            // A new adapter is needed because the background step may have put a different list
            // object in the field, which the old adapter would not see.
            listView.setAdapter(new PickAddressActivity.Adapter(PickAddressActivity.this, list));
            updateEmptyMessage();
        });
        // The serial executor runs queued loads one at a time, so a reload from onActivityResult
        // does not overlap one still running.
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Only sets the result; the caller must call finish() to deliver it.
     */
    private void returnAddress(Address address) {
        Intent intent = new Intent();
        intent.putExtra(KEY_ADDRESS_SELECTED, address);
        setResult(RESULT_OK, intent);
    }

    /**
     * Toggles between the empty-list message and the list itself, based on the current list field.
     */
    private void updateEmptyMessage() {
        if (list.isEmpty()) {
            emptyList.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyList.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add action is offered only when adding is enabled.
        if (showNew)
            getMenuInflater().inflate(R.menu.pick_address, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home: {
                finish();
                return true;
            }

            case R.id.action_add_new: {
                addAddress();
                return true;
            }

        }

        // Items not handled above go to the default handling.
        return super.onOptionsItemSelected(item);

    }

    private void showAlertDelete() {

        // Deleting is refused when exactly one address remains.
        if (list.size() == 1) {
            new AlertDialog.Builder(this).setMessage(getString(R.string.message_not_posible_delete_last_address))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                    .show();
        } else {

            YesNoAlertDialog.show(this, R.string.message_confirm_delete_address, R.drawable.ic_delete_forever_gray_128dp, true, accepted -> {
                if (accepted) {
                    deleteAddress();
                }
            });

        }
    }

    private void deleteAddress() {

        ProgressAsync<Void, Integer, Object> task = new ProgressAsync<>(this, getString(R.string.deleting));
        task.setOnBackgroundListener(params -> {
            try {
                Service service = new Service(PickAddressActivity.this);
                if (!service.isValidToken()) return HttpsURLConnection.HTTP_UNAUTHORIZED;
                // A false result from the service falls through to the 500 code, which shows the
                // deletion error.
                boolean deleted = service.deleteAddress(selected);
                if (deleted) return HttpsURLConnection.HTTP_OK;
            } catch (Exception ex) {
                Log.e("storeApp", ex.getMessage(), ex);
            }
            return HttpsURLConnection.HTTP_INTERNAL_ERROR;
        });
        task.setOnPostListener(result -> {
            if (result == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                App.runLoginActivity(PickAddressActivity.this);
                return;
            }
            if (result == HttpsURLConnection.HTTP_OK) {
                ErrorMessageDialog.show(this, R.string.message_address_deleted);
                // List.remove uses equals, so the local copy is updated in place when it matches;
                // otherwise the list is fetched again.
                if (list.remove(selected)) {
                    ((PickAddressActivity.Adapter) listView.getAdapter()).notifyDataSetChanged();
                    AddressPreferences.save(this, list);
                } else {
                    load();
                }
                selected = null;
            } else {
                ErrorMessageDialog.show(this, R.string.message_error_deleting_address);
            }
        });
        task.execute();
    }

    /**
     * Inner class so getView can read the activity's actionRequired.
     */
    public class Adapter extends ArrayAdapter<Address> {

        private final Context context;

        private Adapter(Context context, List<Address> list) {
            // The list passed here is what getItem and the item count read from.
            super(context, R.layout.item_address, list);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_pick_address, null);
            final TextView addressView = view.findViewById(R.id.address);
            TextView referenceView = view.findViewById(R.id.reference);
            TextView phoneView = view.findViewById(R.id.phone);

            // Reads the list given to the constructor, which load() may have replaced in the
            // activity's field before this adapter is swapped out.
            Address address = getItem(position);
            addressView.setText(address.getDescription());
            // The reference line is shown only when it has non-blank text.
            if (address.getReference() != null && ! address.getReference().trim().isEmpty()) {
                referenceView.setVisibility(View.VISIBLE);
                referenceView.setText(address.getReference());
            } else {
                referenceView.setVisibility(View.GONE);
            }

            phoneView.setVisibility(View.VISIBLE);
            // Both numbers set gives "Teléfono: 2223344 - 987654321"; both zero hides the line;
            // when one is zero only the other is shown.
            if (address.getTelephone() != 0 && address.getCellphone() != 0) {
                phoneView.setText("Tel\u00e9fono: " + address.getTelephone() + " - " + address.getCellphone());
            } else if (address.getTelephone() == 0 && address.getCellphone() == 0) {
                phoneView.setVisibility(View.GONE);
            } else if (address.getTelephone() == 0) {
                phoneView.setText("Tel\u00e9fono: " + address.getCellphone());
            } else {
                phoneView.setText("Tel\u00e9fono: " + address.getTelephone());
            }

            // The arrow shows only in return mode, where tapping an item picks it.
            if (actionRequired != ACTION_RETURN_ADDRESS) {
                view.findViewById(R.id.arrow).setVisibility(View.GONE);
            }
            return view;
        }
    }
}
