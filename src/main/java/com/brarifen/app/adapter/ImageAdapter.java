/*
 * Shows a gallery of product images, each row a single ImageView that Glide fills from a path
 * built from the Gallery entry's name. A failed load hides the image and a successful one shows it
 * again. A tap hands the view, position and Gallery entry to the registered listener.
 */
package com.brarifen.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.brarifen.app.model.entity.app.Gallery;
import com.brarifen.app.util.GlideOptions;
import com.brarifen.app.util.ImagesPaths;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so the caller's later edits appear once the
     * adapter is notified.
     */
    private List<Gallery> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;
    private ItemClickListener mClickListener;

    public ImageAdapter(Context context, List<Gallery> data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public ImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.gallery_item, parent, false);
        return new ImageAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageAdapter.ViewHolder holder, int position) {
        Gallery gallery = mData.get(position);
        // There is no visibility reset before the load. A recycled holder hidden by an earlier
        // failure stays invisible until this load succeeds.
        Glide.with(context).load(ImagesPaths.getProductv2(gallery.name)).apply(GlideOptions.options()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // INVISIBLE rather than GONE keeps the item's size when its image is missing.
                holder.galleryImage.setVisibility(View.INVISIBLE);
                // Returning false lets Glide continue with its normal failure handling on the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.galleryImage.setVisibility(View.VISIBLE);
                return false;
            }
        }).into(holder.galleryImage);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private Gallery getItem(int id) {
        return mData.get(id);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, Gallery gallery);
    }

    /**
     * An inner class, so each holder reads the adapter's current mData and mClickListener when
     * tapped.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.galleryImage)
        ImageView galleryImage;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap while the adapter position is NO_POSITION (-1), for example while the item is
            // being removed, is ignored.
            if (mClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) mClickListener.onItemClick(view, getAdapterPosition(), mData.get(getAdapterPosition()));
        }
    }
}
