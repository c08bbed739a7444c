/*
 * Shows one product's details in a dialog and lets the user pick a quantity to confirm to a
 * caller. The caller must call setProduct and setOnConfirm before the dialog is first shown,
 * because onCreate reads the product and the save button calls the listener. The minus and plus
 * buttons and typed input all feed updateTotals, which recomputes the total and the save label.
 * Save parses the quantity, passes it to OnConfirm.getAmount and dismisses.
 */
package com.brarifen.app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brarifen.app.R;
import com.brarifen.app.model.entity.sale.Product;
import com.brarifen.app.tools.Util;
import com.brarifen.app.util.GlideOptions;
import com.brarifen.app.util.ImagesPaths;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class ProductDialog extends AppCompatDialog {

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

    @BindView(R.id.minus)
    ImageButton minus;
    @BindView(R.id.save)
    Button save;
    @BindView(R.id.plus)
    ImageButton plus;
    @BindView(R.id.quantity)
    EditText quantity;
    @BindView(R.id.imageProduct)
    ImageView imageProduct;

    /**
     * Receives the chosen quantity on save, so it must be set before the save button is pressed.
     */
    private OnConfirm onConfirm;

    /**
     * Source of limit_quantity, the highest quantity the text watcher lets the field hold.
     */
    private FirebaseRemoteConfig remoteConfig;

    private Context context;
    private Product product;

    public ProductDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_product_description);
        ButterKnife.bind(this);

        remoteConfig = FirebaseRemoteConfig.getInstance();

        title.setText(product.getName());
        // The unit price shown here includes taxes, while the totals start from getUnitPrice and
        // add the ICE amounts.
        unitprice.setText("Bs. " + Util.formatDouble(product.getUnitPriceAndTaxes().doubleValue()));
        code.setText(String.valueOf(product.getCode()));
        unitSale.setText(String.valueOf(product.getUnitMesurement()));
        size.setText(String.valueOf(product.getUnitDescription()));

        // The first total is for one unit, matching the default quantity.
        updateTotals(product.getUnitPrice(), 1);

        Log.e("aidisaApp", "image ->" + ImagesPaths.getProductPath(product));
        // Loads the product image, with a thumbnail request for the same path and options shown
        // until it is ready.
        Glide.with(context)
                .load(ImagesPaths.getProductPath(product))
                .apply(GlideOptions.options())
                .thumbnail(Glide.with(context).load(ImagesPaths.getProductPath(product)).apply(GlideOptions.options()))
                .into(imageProduct);

        findViewById(R.id.cancel).setOnClickListener(view -> {
            dismiss();
        });

        save.setOnClickListener(view -> {
            Integer cant = 1;
            try {
                // An empty field is written back as 1 so that the parse below and the field agree.
                if(quantity.getText().toString().trim().isEmpty()){
                    quantity.setText("1");
                }
                cant = Integer.parseInt(quantity.getText().toString());
            } catch (Exception e) {
                // invalid input keeps the default quantity of 1
            }
            onConfirm.getAmount(cant);
            dismiss();
        });

        plus.setOnClickListener(view -> {
            if(quantity.getText().toString().trim().isEmpty()){
                quantity.setText("1");
            }
            // The text watcher attached below also sees this setText, so a value above
            // limit_quantity is pulled back to the limit.
            int cant = Integer.parseInt(quantity.getText().toString()) + 1;
            quantity.setText(String.valueOf(cant));
            quantity.setSelection(quantity.getText().toString().length());
            updateTotals(product.getUnitPrice(), cant);
        });

        minus.setOnClickListener(view -> {
            if(quantity.getText().toString().trim().isEmpty()){
                quantity.setText("1");
            }
            int cant = Integer.parseInt(quantity.getText().toString()) - 1;
            // Keeps the quantity at 1 or more: at 1 the button does nothing.
            if (cant >= 1) {
                quantity.setText(String.valueOf(cant));
                quantity.setSelection(quantity.getText().toString().length());
                updateTotals(product.getUnitPrice(), cant);
            }
        });

        // Prefills a quantity asked for earlier; null or zero keeps the default of 1. This runs
        // before the watcher is attached, so this value is not checked against limit_quantity.
        if (product.getQuantityRequested() != null) {
            if (product.getQuantityRequested() > 0) {
                quantity.setText(String.valueOf(product.getQuantityRequested()));
                updateTotals(product.getUnitPrice(), product.getQuantityRequested());
            }
        }

        // Clamps typed input: empty text shows totals for 1 but leaves the field empty, values
        // above limit_quantity become the limit, zero or less becomes 1, and unparsable text
        // becomes 1. Each setText here fires this watcher again with the new text. For example,
        // with a limit of 50, typing 75 sets the field to 50, and totals are then computed for 50.
        quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    if(s.toString().equals("") || s.toString().isEmpty()){
                        updateTotals(product.getUnitPrice(), 1);
                        return;
                    }

                    if(Integer.parseInt(s.toString()) > remoteConfig.getLong("limit_quantity")){
                        quantity.setText(String.valueOf(remoteConfig.getLong("limit_quantity")));
                        quantity.setSelection(quantity.getText().toString().length());
                    }

                    if(Integer.parseInt(s.toString()) <=0 ){
                        quantity.setText(String.valueOf(1));
                    }
                    updateTotals(product.getUnitPrice(), Integer.parseInt(quantity.getText().toString()));
                }catch(Exception e){
                    quantity.setText(String.valueOf(1));
                }
                quantity.setSelection(quantity.getText().toString().length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

    }



    /**
     * The total is quantity times price plus both ICE amounts, each multiplied by quantity and
     * passed through Util.round with 2. For example, price 10, quantity 3, ICE 0.5 and ICE2 0.25
     * give 30 + 1.5 + 0.75 = 32.25, shown both in the total and in the save label.
     */
    private void updateTotals(double price, int cantidad) {
        double ices = Util.round(product.getICEPrice() * cantidad, 2);
        double ices2 = Util.round(product.getICE2Price() * cantidad, 2);
        total.setText("Bs. " + Util.formatDouble(cantidad * price + (ices + ices2)));
        save.setText(context.getString(R.string.add_to_cart, Util.formatDouble(cantidad * price + (ices + ices2))));
    }

    public void setOnConfirm(OnConfirm onConfirm) {
        this.onConfirm = onConfirm;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    /**
     * Callback for the confirmed quantity, which is 1 when the field cannot be parsed.
     */
    public interface OnConfirm {
        void getAmount(Integer amount);
    }
}
