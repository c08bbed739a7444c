/*
 * Shows one product passed in the "product" intent extra and lets the user put it in the cart with
 * a chosen quantity. onCreate logs a view_item analytics event, fills the labels, builds the image
 * gallery and wires the buttons and the quantity field. The plus, minus and typed-quantity paths
 * all change the quantity text and then call updateTotals, which shows the total including both
 * tax amounts. Save removes any cart line for the same product and company, stores a new
 * OrderDetail, logs add_to_cart with the same itemBundle and eventBundle built for view_item, and
 * closes the screen.
 */
package com.brarifen.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brarifen.app.R;
import com.brarifen.app.adapter.ImageAdapter;
import com.brarifen.app.dialog.ErrorMessageDialog;
import com.brarifen.app.dialog.ProductDialog;
import com.brarifen.app.model.data.CartPreferences;
import com.brarifen.app.model.entity.app.Gallery;
import com.brarifen.app.model.entity.sale.OrderDetail;
import com.brarifen.app.model.entity.sale.Product;
import com.brarifen.app.tools.Util;
import com.brarifen.app.util.ImagesPaths;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class MyProductActivity extends AppCompatActivity {

    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.unitPrice)
    public TextView unitprice;
    @BindView(R.id.total)
    public TextView total;
    @BindView(R.id.unitSize)
    public TextView size;
    @BindView(R.id.code)
    public TextView code;
    @BindView(R.id.unitSale)
    public TextView unitSale;
    @BindView(R.id.description)
    public TextView description;
    @BindView(R.id.minus)
    ImageButton minus;
    @BindView(R.id.save)
    Button save;
    @BindView(R.id.plus)
    ImageButton plus;
    @BindView(R.id.quantity)
    EditText quantity;
    @BindView(R.id.rvgallery)
    RecyclerView recyclerViewGallery;

    /**
     * Built once in onCreate and reused by the save handler, which adds the quantity and logs
     * add_to_cart with them.
     */
    Bundle itemBundle;
    Bundle eventBundle;
    private FirebaseAnalytics mFirebaseAnalytics;

    private static final int GRID_NUMBER_COLUMNS = 1;
    private Product product;
    private Context context;
    private ProductDialog.OnConfirm onConfirm;
    List<Gallery> galleryList;

    private FirebaseRemoteConfig remoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_product);
        ButterKnife.bind(this);
        remoteConfig = FirebaseRemoteConfig.getInstance();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The product is dereferenced straight away, so starting this screen without the extra
        // makes onCreate throw.
        product = (Product) getIntent().getSerializableExtra("product");

        itemBundle = new Bundle();
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_ID, product.getCode().toString());
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, product.getName().toString());
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, product.getUnitDescription().toString());
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, product.getBrandDescription());
        itemBundle.putDouble(FirebaseAnalytics.Param.PRICE, product.getUnitPrice());

        eventBundle = new Bundle();
        eventBundle.putString(FirebaseAnalytics.Param.CURRENCY, "BOB");
        // The event value is the unit price without taxes rounded to 2 decimals, while the label
        // below shows getUnitPriceAndTaxes.
        eventBundle.putDouble(FirebaseAnalytics.Param.VALUE, Util.round(product.getUnitPrice(), 2));
        eventBundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{itemBundle});
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, eventBundle);

        galleryList = new ArrayList<>();

        /*CARGA DATOS EN CAMPOS*/
        title.setText(product.getName());
        unitprice.setText("Bs. " + Util.formatDouble(product.getUnitPriceAndTaxes()));
        code.setText(String.valueOf(product.getCode()));
        unitSale.setText(String.valueOf(product.getUnitMesurement()));
        description.setText(product.getDescription() == null ? "" : product.getDescription());
        size.setText(String.valueOf(product.getUnitDescription()));
        // Starts the total at quantity 1, matching an empty or default quantity field.
        updateTotals(product.getUnitPrice(), 1);

        description.setOnClickListener(view -> new AlertDialog.Builder(MyProductActivity.this)
                .setTitle("Descripci\u00f3n")
                .setMessage(product.getDescription() == null ? "" : product.getDescription())
                .setPositiveButton("Aceptar", null)
                .show());

        /*CARGAR IMAGENES*/
        Log.e("aidisaApp", "image ->" + ImagesPaths.getProductPath(product));

        // Image names follow companyId_code.ext, and extra files add a _i suffix; for example
        // company 5, code 10, extension jpg and fileCount 3 give 5_10.jpg, 5_10_1.jpg and
        // 5_10_2.jpg.
        if (product.getFileCount() <= 1) {
            galleryList.add(new Gallery(1, product.getCompanyId() + "_" + product.getCode() + "." + product.getFileExtension()));
        } else {
            galleryList.add(new Gallery(1, product.getCompanyId() + "_" + product.getCode() + "." + product.getFileExtension()));
            for (int i = 1; i < product.getFileCount(); i++) {
                galleryList.add(new Gallery(1, product.getCompanyId() + "_" + product.getCode() + "_" + i + "." + product.getFileExtension()));
            }
        }

        recyclerViewGallery.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewGallery.setPadding(10, 10, 10, 10);

        ImageAdapter imageAdapter = new ImageAdapter(this, galleryList);
        // Opening the full image needs a network connection; otherwise an error dialog is shown
        // and nothing starts. The gallery entry's file name is passed on as product_url_original.
        imageAdapter.setClickListener((view, position, gallery) -> {
            if (!Util.isConnected(this)) {
                ErrorMessageDialog.show(MyProductActivity.this, R.string.message_no_connection);
                return;
            }

            Intent intent = new Intent(MyProductActivity.this, MyImageActivity.class);
            intent.putExtra("product_url_original", gallery.getName());
            startActivity(intent);
        });
        recyclerViewGallery.setAdapter(imageAdapter);

        findViewById(R.id.cancel).setOnClickListener((v) -> finish());
        save.setOnClickListener((v) -> {
            try {
                // An empty field counts as quantity 1 and is written back before parsing.
                if (quantity.getText().toString().trim().isEmpty())
                    quantity.setText("1");
                int quantityValue = Integer.parseInt(quantity.getText().toString());
                // Drops any existing line for this product first, so saving replaces the earlier
                // quantity instead of adding a second line.
                remove(product);
                OrderDetail orderDetail = new OrderDetail();
                orderDetail.setCompanyId(product.getCompanyId());
                orderDetail.setCustomerPriceListId(product.getPriceListId());
                orderDetail.setDiscount(0.0);
                orderDetail.setPercentageDiscount(0L);
                orderDetail.setICE(0.0);
                orderDetail.setEquivalence(0.0);
                orderDetail.setUnitPrice(product.getUnitPrice());
                orderDetail.setICEProduct(product.getICEPrice());
                orderDetail.setQuantity(quantityValue);
                orderDetail.setProductId(product.getId());
                orderDetail.setProduct(product);

                // Receives the product's two tax prices, with 0.0 and false for the remaining
                // arguments.
                Util.calculateICE(orderDetail, product.getICEPrice(), 0.0, product.getICE2Price(), false);
                CartPreferences.saveInCart(this, orderDetail);

                // Re-wraps itemBundle, now carrying the quantity, into the items array so the
                // add_to_cart event reports it.
                itemBundle.putLong(FirebaseAnalytics.Param.QUANTITY, quantityValue);
                eventBundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{itemBundle});
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, eventBundle);

            } catch (Exception ignored) {
            }
            // Runs after the try block, so the screen closes even when parsing or saving threw and
            // the exception was dropped.
            this.finish();
        });

        this.plus.setOnClickListener((v) -> {
            if (this.quantity.getText().toString().trim().isEmpty())
                this.quantity.setText("1");
            // There is no upper bound here; setText fires the TextWatcher, which caps the value at
            // limit_quantity.
            int quantity = Integer.parseInt(this.quantity.getText().toString()) + 1;
            this.quantity.setText(String.valueOf(quantity));
            this.quantity.setSelection(this.quantity.getText().toString().length());
            updateTotals(product.getUnitPrice(), Integer.parseInt(this.quantity.getText().toString()));
        });
        this.minus.setOnClickListener((v) -> {
            if (this.quantity.getText().toString().trim().isEmpty())
                this.quantity.setText("1");
            int quantity = Integer.parseInt(this.quantity.getText().toString()) - 1;
            // Quantity never goes below 1; pressing minus at 1 does nothing.
            if (quantity < 1) return;
            this.quantity.setText(String.valueOf(quantity));
            this.quantity.setSelection(this.quantity.getText().toString().length());
            updateTotals(product.getUnitPrice(), quantity);
        });

        // A quantity already requested is preset here, before the TextWatcher is attached, so this
        // value is not checked against limit_quantity.
        if (product.getQuantityRequested() != null && product.getQuantityRequested() > 0) {
            quantity.setText(String.valueOf(product.getQuantityRequested()));
            updateTotals(product.getUnitPrice(), product.getQuantityRequested());
        }

        quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // An empty field leaves the text as it is but shows the total for 1.
                    if (charSequence.toString().equals("") || charSequence.toString().isEmpty()) {
                        updateTotals(product.getUnitPrice(), 1);
                        return;
                    }

                    // For example, with limit_quantity 100, typing 150 rewrites the field to 100.
                    // That setText fires this listener again, which then sees 100 and passes it.
                    if (Integer.parseInt(charSequence.toString()) > remoteConfig.getLong("limit_quantity")) {
                        quantity.setText(String.valueOf(remoteConfig.getLong("limit_quantity")));
                        quantity.setSelection(quantity.getText().toString().length());
                    }
                    // Zero or a negative number is reset to 1. This check still reads the text as
                    // typed, not a value already capped above.
                    if (Integer.parseInt(charSequence.toString()) <= 0) {
                        quantity.setText(String.valueOf(1));
                    }
                    updateTotals(product.getUnitPrice(), Integer.parseInt(quantity.getText().toString()));
                } catch (Exception ignored) {
                    // Text that is not an int, such as a number too large for int, ends up here
                    // and becomes 1.
                    quantity.setText(String.valueOf(1));
                }
                // Keeps the cursor at the end after any rewrite of the text.
                quantity.setSelection(quantity.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Each tax amount is rounded to 2 decimals before summing, but the price times quantity is
     * not. For example, unit price 10, ICE 0.333, ICE2 0.5 and quantity 3 give 1.00 + 1.50 + 30 =
     * 32.5, shown both in the total label and on the save button.
     */
    private void updateTotals(double unitPrice, int quantity) {
        double ice = Util.round(product.getICEPrice() * quantity, 2);
        double ice2 = Util.round(product.getICE2Price() * quantity, 2);
        this.total.setText("Bs. " + Util.formatDouble(ice + ice2 + (unitPrice * quantity)));
        this.save.setText(getApplicationContext().getString(R.string.add_to_cart, Util.formatDouble(ice + ice2 + (unitPrice * quantity))));
    }

    /**
     * Rewrites the stored cart without every line whose product id and company id both equal this
     * product's. The comparison calls equals on each stored line's ids, so stored products need
     * non-null ids.
     */
    private void remove(Product product) {
        List<OrderDetail> cart = StreamSupport.stream(CartPreferences.getCart(this))
                .filter(i -> !(i.getProduct().getId().equals(product.getId())
                        && i.getProduct().getCompanyId().equals(product.getCompanyId())))
                .collect(Collectors.toList());
        // The cart is cleared and then saved from the filtered copy, so the filtered list is what
        // remains stored.
        CartPreferences.cleanCart(this);
        CartPreferences.saveInCart(this, cart);
    }
}
