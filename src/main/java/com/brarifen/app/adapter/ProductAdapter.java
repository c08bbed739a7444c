/*
 * Shows a filtered product list in a RecyclerView, optionally headed by a brand row. Products pass
 * through checkData, which drops items in alcohol- or smoke-blocked divisions unless the matching
 * adult flag is set. When a brand is given and the first kept product has a positive id, a blank
 * Product placeholder goes at index 0, so adapter positions and list indexes line up. Item rows
 * show name, unit, price, cart controls and a thumbnail, and taps send the row's Product to the
 * listeners registered through the setters.
 */
package com.brarifen.app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brarifen.app.R;
import com.brarifen.app.model.entity.Catalog;
import com.brarifen.app.model.entity.sale.Product;
import com.brarifen.app.tools.Util;
import com.brarifen.app.util.GlideOptions;
import com.brarifen.app.util.ImagesPaths;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Rows in display order, holding the header placeholder at index 0 when one was inserted; the
     * constructor and setmData both fill it from checkData.
     */
    private List<Product> mData = new ArrayList<>();
    /**
     * Division ids whose products are hidden unless isAdult (alcohol) or isAdultAndSmoke (smoke)
     * is true; checkData reads them on each filtering pass.
     */
    private List<Long> blockDivisionsByAlcohol = new ArrayList<>();
    private List<Long> blockDivisionsBySmoke = new ArrayList<>();
    private LayoutInflater mInflater;
    private AddItemClickListener mClickListener;
    private RemoveItemClickListener removeItemClickListener;
    private QuantityUpdatedListener quantityUpdatedListener;
    private Context context;
    /**
     * When null, no header is inserted and position 0 is an ordinary item.
     */
    private Catalog brand;
    private boolean isAdult = false;
    private boolean isAdultAndSmoke = false;

    // data is passed into the constructor
    public ProductAdapter(Context context, List<Product> data, Catalog brand, List<Long> blockDivisionsByAlcohol, List<Long> blockDivisionsBySmoke, boolean isAdult, boolean isAdultAndSmoke) {
        // The filter fields are assigned before checkData runs because checkData reads them;
        // filtering earlier would use the empty default lists and false flags.
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.blockDivisionsByAlcohol = blockDivisionsByAlcohol;
        this.blockDivisionsBySmoke = blockDivisionsBySmoke;
        this.isAdult = isAdult;
        this.isAdultAndSmoke = isAdultAndSmoke;
        this.mData = checkData(data);
        this.brand = brand;
        // The header is added only when a brand is set, some product survived filtering, and the
        // first product has a non-null id above zero, so a first product with id 0 gets no header
        // row.
        if(brand != null && !this.mData.isEmpty() && mData.get(0).getId() != null && mData.get(0).getId()>0)
            this.mData.add(0, new Product()); // inserting header in first position

    }

    /**
     * Builds a new list, so the caller's list is not changed. A product is kept if its division is
     * alcohol-blocked and isAdult is true, or smoke-blocked and isAdultAndSmoke is true, or in
     * neither list. Example: division 7, only in the alcohol list, with isAdult false fails all
     * three tests and is dropped; with isAdult true it is kept. A division in both lists is kept
     * if either flag is true.
     */
    private List<Product> checkData(List<Product> data) {

        List<Product> productList = new ArrayList<>();

        for(Product product: data){

            Log.d("salesApp", "Producto div " + product.getDivisionId() + " / [" + product.getCode() + "] " + product.getName());

            if(blockDivisionsByAlcohol.contains(product.getDivisionId()) && isAdult){
                productList.add(product);
            }else if(blockDivisionsBySmoke.contains(product.getDivisionId()) && isAdultAndSmoke) {
                productList.add(product);
            }else if(!blockDivisionsByAlcohol.contains(product.getDivisionId()) && !blockDivisionsBySmoke.contains(product.getDivisionId())){
                productList.add(product);
            }
        }

        return productList;
    }

    // inflates the row layout from xml when needed
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.item_product_in_search, parent, false);
            return new ViewHolder(view);

        } else if (viewType == TYPE_HEADER) {
            View view = mInflater.inflate(R.layout.item_product_brand, parent, false);
            return new HeaderHolder(view);
        }

        // Reached only for a view type other than the two constants.
        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");


    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            Product item = getItem(position);

            // Holders are recycled, so the cart controls are hidden first and shown again only for
            // in-cart products; otherwise a row reused from an in-cart product would keep showing
            // them.
            viewHolder.hideControls();

            viewHolder.myTextView.setText(item.getName());

            viewHolder.subText.setText(String.valueOf(item.getUnitMesurement()));
            // The price is the unit price with taxes, formatted by Util.formatDouble and prefixed
            // with "Bs. ".
            viewHolder.price.setText("Bs. " + Util.formatDouble(item.getUnitPriceAndTaxes().doubleValue()));


            if (item.getInCart()) {
                viewHolder.displayControls();


                viewHolder.quantity.setText("Cantidad: " + item.getQuantityRequested());
            }

            // updates the position used to fire callbacks.
            viewHolder.myCustomEditTextListener.updatePosition(viewHolder.getAdapterPosition());

            Glide.with(context)
                    .load(ImagesPaths.getProductThumbPath(item))
                    .apply(GlideOptions.options())
                    .into(viewHolder.image);
        } else if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            // The header reads only the brand field; the placeholder Product at index 0 is never
            // bound.
            headerHolder.brandName.setText(brand.getBrandDescription());
            Glide.with(context)
                    .load(ImagesPaths.getBrandThumbPath(brand))
                    .apply(GlideOptions.options())
                    .into(headerHolder.brandIcon);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be a header, and only while a brand is set.
        if (isPositionHeader(position) && brand != null)
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // The count includes the header placeholder, so a brand header with three products gives
        // 4.
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are assigned by ProductAdapter$ViewHolder_ViewBinding when ButterKnife.bind
         * runs in the constructor.
         */
        @BindView(R.id.text)
        TextView myTextView;
        @BindView(R.id.subText)
        TextView subText;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.quantity)
        TextView quantity;
        @BindView(R.id.remove)
        TextView remove;
        @BindView(R.id.controls)
        LinearLayout controls;
        @BindView(R.id.addedToCart)
        TableRow addedToCart;
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.infoBtn)
        ImageView infoBtn;

        private MyCustomEditTextListener myCustomEditTextListener;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            myCustomEditTextListener = new MyCustomEditTextListener();
            // These calls fail with NullPointerException if their listeners were not set before a
            // tap. The clicked Product is found again from the current adapter position when the
            // tap happens; a row with no position (removed, or the data changed) ignores the tap.
            itemView.setOnClickListener(view -> {
                // Because the header placeholder lives in mData, the adapter position is used
                // directly as the list index.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) mClickListener.onAddItemClick(mData.get(getAdapterPosition()));
            });
            remove.setOnClickListener(view -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) removeItemClickListener.onRemoveItemClick(mData.get(getAdapterPosition()));
            });
            // Tapping the quantity text fires the add listener, the same action as tapping the
            // row.
            quantity.setOnClickListener(view -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) mClickListener.onAddItemClick(mData.get(getAdapterPosition()));
            });

        }

        private void displayControls() {
            remove.setVisibility(View.VISIBLE);
            controls.setVisibility(View.VISIBLE);
            addedToCart.setVisibility(View.VISIBLE);
        }

        private void hideControls() {
            remove.setVisibility(View.GONE);
            controls.setVisibility(View.GONE);
            addedToCart.setVisibility(View.GONE);
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.brandName)
        TextView brandName;
        @BindView(R.id.brandIcon)
        ImageView brandIcon;

        HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    // convenience method for getting data at click position
    private Product getItem(int id) {
        // The index is an adapter position, header placeholder included; an index outside the list
        // makes get throw IndexOutOfBoundsException.
        return mData.get(id);
    }

    // allows clicks events to be caught
    public void setAddClickListener(AddItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public void setQuantityUpdatedListener(QuantityUpdatedListener itemClickListener) {
        this.quantityUpdatedListener = itemClickListener;
    }

    public void setRemoveClickListener(RemoveItemClickListener removeItemClickListener) {
        this.removeItemClickListener = removeItemClickListener;
    }

    public interface AddItemClickListener {
        void onAddItemClick(Product product);
    }

    public interface RemoveItemClickListener {
        void onRemoveItemClick(Product product);
    }

    public interface QuantityUpdatedListener {
        void onQuantityUpdated(Product product, int quantity);
    }

    /**
     * Reports the quantity for the row at the stored position. Empty text counts as quantity 1;
     * any other text is parsed as an int, so text such as "2a" makes parseInt throw
     * NumberFormatException.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private int position;

        void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            if (charSequence.toString().isEmpty())
                quantityUpdatedListener.onQuantityUpdated(getItem(position), 1);
            else
                quantityUpdatedListener.onQuantityUpdated(getItem(position), Integer.parseInt(charSequence.toString()));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Only stores new filter settings; the current rows are not filtered again until setmData is
     * called.
     */
    public void updateParameters(List<Long> blockDivisionsByAlcohol, List<Long> blockDivisionsBySmoke, boolean isAdult, boolean isAdultAndSmoke) {
        this.blockDivisionsByAlcohol = blockDivisionsByAlcohol;
        this.blockDivisionsBySmoke = blockDivisionsBySmoke;
        this.isAdult = isAdult;
        this.isAdultAndSmoke = isAdultAndSmoke;
    }

    /**
     * Clears and refills the existing list in place using the current filter settings, then adds
     * the header placeholder back under the same rule as the constructor. No change notification
     * is sent here.
     */
    public void setmData(List<Product> mData) {
        this.mData.clear();
        this.mData.addAll(checkData(mData));
        if(brand != null && !this.mData.isEmpty() && this.mData.get(0).getId() != null && this.mData.get(0).getId()>0)
            this.mData.add(0, new Product()); // inserting header in first position
    }
}
