/*
 * Lists divisions, each with a name and a cropped thumbnail, in a vertical or horizontal row
 * layout fixed at construction. Each bind sets the label and loads the thumbnail with Glide, using
 * a path built from the division's description. A tap reports only the view and position to the
 * listener.
 */
package com.brarifen.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brarifen.app.R;
import com.brarifen.app.model.entity.Division;
import com.brarifen.app.util.GlideOptions;
import com.brarifen.app.util.ImagesPaths;

import java.util.ArrayList;
import java.util.List;

public class DivisionAdapter extends RecyclerView.Adapter<DivisionAdapter.ViewHolder> {

    private List<Division> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;
    private ItemClickListener mClickListener;
    /**
     * Set only by the three-argument constructor and chosen once per adapter. It picks the row
     * layout in onCreateViewHolder, and both layouts need info_text and divisionImage for the
     * binding to succeed.
     */
    private boolean horizontal = false;

    public DivisionAdapter(Context context, List<Division> data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }
    public DivisionAdapter(Context context, List<Division> data, boolean horizontal) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.horizontal = horizontal;
    }

    @Override
    public DivisionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = horizontal ? mInflater.inflate(R.layout.division_item_horizontal, parent, false) : mInflater.inflate(R.layout.division_item, parent, false);
        return new DivisionAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DivisionAdapter.ViewHolder holder, int position) {
        Division division = mData.get(position);
        holder.myTextView.setText(division.getDescription());
        // The description serves both as the visible label and as the key for the thumbnail path.
        Glide.with(context).load(ImagesPaths.getDivisionThumb(division.getDescription())).apply(GlideOptions.optionsCropped(context)).into(holder.image);
        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    Division getItem(int id) {
        return mData.get(id);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.info_text)
        TextView myTextView;

        @BindView(R.id.divisionImage)
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is passed as getAdapterPosition returns it, and that can be
            // RecyclerView.NO_POSITION (-1) during a pending layout change. The listener receives
            // no item and must look the position up itself.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
