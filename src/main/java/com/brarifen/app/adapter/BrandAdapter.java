/*
 * Shows a list of catalog brands as logos, with each row loading the brand thumbnail through
 * Glide. If the image fails to load, the row shows the brand's description text instead. Rows are
 * inflated from brand_item and bound by position from the list passed in. A tap reports the view,
 * position and Catalog to the listener given to setClickListener.
 */
package com.brarifen.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brarifen.app.R;
import com.brarifen.app.model.entity.Catalog;
import com.brarifen.app.util.GlideOptions;
import com.brarifen.app.util.ImagesPaths;

import java.util.ArrayList;
import java.util.List;

public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.ViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, since the constructor replaces this empty
     * default. Later changes to that list show up only after the adapter is notified.
     */
    private List<Catalog> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;
    private ItemClickListener mClickListener;

    public BrandAdapter(Context context, List<Catalog> data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public BrandAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.brand_item, parent, false);
        return new BrandAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BrandAdapter.ViewHolder holder, int position) {
        Catalog catalog = mData.get(position);
        holder.myTextView.setText(catalog.getBrandDescription());
        // Visibility is reset on every bind because holders are recycled. A holder left in the
        // text fallback by an earlier failed load therefore shows the image area again while the
        // new load runs.
        holder.myTextView.setVisibility(View.GONE);
        holder.brandImage.setVisibility(View.VISIBLE);
        Glide.with(context).load(ImagesPaths.getBrandThumbPath(catalog))
                .apply(GlideOptions.options())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The listener only swaps which view is visible. Returning false lets
                        // Glide go on with its own handling of the target.
                        holder.brandImage.setVisibility(View.INVISIBLE);
                        holder.myTextView.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.brandImage.setVisibility(View.VISIBLE);
                        holder.myTextView.setVisibility(View.GONE);
                        return false;
                    }
                }).into(holder.brandImage);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    Catalog getItem(int id) {
        return mData.get(id);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, Catalog brand);
    }

    /**
     * An inner, non-static class, so each holder reads the adapter's current mData and
     * mClickListener at tap time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.info_text)
        TextView myTextView;

        @BindView(R.id.brandImage)
        ImageView brandImage;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) during a layout change; that tap is ignored.
            if (mClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) mClickListener.onItemClick(view, getAdapterPosition(), mData.get(getAdapterPosition()));
        }
    }
}
