/*
 * Shows a horizontally swiped list of images, where each entry is a URL with an optional thumbnail
 * URL, a drawable resource id, or a Firebase name paired with a folder path. Every add method
 * appends to the shared images list, then calls notifyDataSetChanged on the inner adapter and
 * rebuilds the dot row; the adapter reads that same list for its page count and page content. Dots
 * appear only after a LinearLayout is passed to setSliderDots, because redrawDots returns early
 * while it is null. Page taps go to the OnPageClicked listener with their position, and removeItem
 * reports each removal through OnPageRemoved.
 */
package com.brarifen.app.tools;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.brarifen.app.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

public class Slider extends ViewPager {

    private static final String TAG = "Slider";
    private Context context;
    /**
     * The adapter reads this list directly. clean swaps in a new list, so a list obtained earlier
     * from getImages keeps the old entries, and changes made through getImages skip the adapter
     * notify and the dot redraw.
     */
    private List<ImageTemp> images = new ArrayList<>();
    /**
     * Stays null until setSliderDots is called, and every redraw before that does nothing.
     */
    LinearLayout sliderDots;
    private int dotsCounter;
    private OnPageRemoved onPageRemoved;
    private OnPageClicked onPageClicked;
    private boolean removeOnTouch = false;

    public Slider(Context context) {
        super(context);
        this.context = context;
        // The adapter has to be set before redrawDots, since redrawDots asks getAdapter for the
        // count; here sliderDots is still null, so the call returns at once.
        setAdapter(new CustomPagerAdapter(context));
        redrawDots();
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setAdapter(new CustomPagerAdapter(context));
        redrawDots();
    }

    public void clean() {
        // Replaces the list instead of clearing it, then notifies so the pager shows zero pages
        // and the dot row is emptied.
        images = new ArrayList<>();
        getAdapter().notifyDataSetChanged();
        redrawDots();
    }

    public void add(String imageUrl) {
        // The single-argument URL form leaves placeholder null, so the thumbnail request in
        // instantiateItem loads a null model.
        images.add(new ImageTemp(imageUrl, ImageTemp.FROM_URI));
        getAdapter().notifyDataSetChanged();
        redrawDots();
    }

    public void add(String imageUrl, String placeholder) {
        images.add(new ImageTemp(imageUrl, placeholder, ImageTemp.FROM_URI));
        getAdapter().notifyDataSetChanged();
        redrawDots();
    }

    public void add(int res_id) {
        images.add(new ImageTemp(res_id, ImageTemp.FROM_RESOURCES));
        getAdapter().notifyDataSetChanged();
        redrawDots();
    }

    /**
     * Appends to the current entries without clearing them, with one notify and one redraw for the
     * whole batch; an empty names list only triggers the notify and the redraw.
     */
    public void setFirebaseNames(String base_path, List<String> names) {
        for (String name : names) {
            images.add(new ImageTemp(name, ImageTemp.FROM_FIREBASE, base_path));
        }
        getAdapter().notifyDataSetChanged();
        redrawDots();
    }

    public void addFirebase(String base_path, String name) {
        images.add(new ImageTemp(name, ImageTemp.FROM_FIREBASE, base_path));
        getAdapter().notifyDataSetChanged();
        redrawDots();
    }

    public List<ImageTemp> getImages() {
        return images;
    }

    public int countImages() {
        return images.size();
    }

    private void redrawDots() {

        Log.d("aidisaApp", "redraw dots");
        if (sliderDots == null) {
            return;
        }

        // Equals images.size() through the adapter's getCount, so there is one dot per entry.
        int dotsCount = getAdapter().getCount();

        // Removes the old dots first, so repeated calls never stack extra rows.
        sliderDots.removeAllViews();

        Log.d("aidisaApp", "dots counter = " + dotsCount);
        try {
            for (int i = 0; i < dotsCount; i++) {

                ImageView dot = new ImageView(context);
                dot.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.nonactive_dot));

                // Only index 0 gets the active drawable on each redraw, whatever page is showing.
                if (i == 0) {
                    dot.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.active_dot));
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // LayoutParams margins are in pixels, so the gap stays at 8 px whatever the screen
                // density.
                params.setMargins(8, 0, 8, 0);
                sliderDots.addView(dot, params);
            }
        } catch (Exception e) {
            Log.e("aidisaApp", e.getMessage(), e);
        }
    }

    public LinearLayout getSliderDots() {
        return sliderDots;
    }

    public void setSliderDots(LinearLayout sliderDots) {
        // Draws at once, so entries added before the row was set are counted too.
        this.sliderDots = sliderDots;
        redrawDots();
    }

    public interface OnPageRemoved {
        /**
         * fromFirebase is true when the removed entry was created with FROM_FIREBASE.
         */
        public void onPageRemoved(Integer position, Boolean fromFirebase);
    }

    public interface OnPageClicked {
        public void clicked(Integer position);
    }

    public void setOnPageRemoveListener(Slider.OnPageRemoved listener) {
        this.onPageRemoved = listener;
    }

    public void setOnPageClicked(Slider.OnPageClicked listener) {
        this.onPageClicked = listener;
    }


    public boolean isRemoveOnTouch() {
        return removeOnTouch;
    }

    public void setRemoveOnTouch(boolean removeOnTouch) {
        this.removeOnTouch = removeOnTouch;
    }

    /**
     * Holds one slider entry; from tells which fields matter. Resource entries leave name null,
     * and the string constructors leave resourceId at 0.
     */
    private class ImageTemp {

        public static final int FROM_FIREBASE = 101;
        public static final int FROM_RESOURCES = 102;
        public static final int FROM_DEVICE = 103;
        public static final int FROM_URI = 104;

        String name;
        String folder;
        String placeholder;
        int resourceId;
        Integer from;


        public ImageTemp(String name, int from) {
            this.name = name;
            this.from = from;
        }

        public ImageTemp(String name, String placeholder, int from) {
            this.name = name;
            this.placeholder = placeholder;
            this.from = from;
        }

        public ImageTemp(String name, int from, String folder) {
            this.name = name;
            this.from = from;
            this.folder = folder;
        }

        /**
         * Picked over the (String, int) constructor by the int first argument, which is how
         * add(int) reaches this one.
         */
        public ImageTemp(int resourceId, Integer from) {
            this.resourceId = resourceId;
            this.from = from;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getFrom() {
            return from;
        }

        public void setFrom(Integer from) {
            this.from = from;
        }

        public String getFolder() {
            return folder;
        }

        public void setFolder(String folder) {
            this.folder = folder;
        }

        public int getResourceId() {
            return resourceId;
        }

        public void setResourceId(int resourceId) {
            this.resourceId = resourceId;
        }

        public String getPlaceholder() {
            return placeholder;
        }

        public void setPlaceholder(String placeholder) {
            this.placeholder = placeholder;
        }
    }

    /**
     * Integer division turns the current time into an interval count that changes once per
     * configured interval; for example 172,800,000 / 86,400,000 gives 2. A configured value of 0
     * throws ArithmeticException, which is caught, and the method then returns
     * DateUtils.WEEK_IN_MILLIS instead.
     */
    private static long getKeyMills() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        long keyMills;
        try {
            keyMills = System.currentTimeMillis() / remoteConfig.getLong("glide_mills_to_refresh_cache");
        } catch (Exception e) {
            Log.e("aidisaApp", e.getMessage(), e);
            keyMills = DateUtils.WEEK_IN_MILLIS;
        }

        return keyMills;
    }

    private class CustomPagerAdapter extends PagerAdapter {

        private Context mContext;
        private LayoutInflater mLayoutInflater;

        public CustomPagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page View itself as its key, so identity comparison is
            // enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            try {
                mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent; container.addView below attaches it.
                View itemView = mLayoutInflater.inflate(R.layout.pager_item, null);

                // Skipping the memory cache makes each recreated page reload from the disk cache
                // or the source. The corner radius comes from a dimension resource already in
                // pixels, and the cast truncates it.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.ic_photo)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .skipMemoryCache(true)
                        .transforms(new CenterCrop(), new RoundedCorners( (int) context.getResources().getDimension(R.dimen.round_borders) ));

                ImageTemp temp = images.get(position);

                // Only FROM_URI and FROM_RESOURCES items get a load call here, so a FROM_FIREBASE
                // item shows an empty pager_item page.
                if (temp.getFrom().equals(ImageTemp.FROM_URI)) {
                    // The thumbnail request loads the placeholder string with the same options and
                    // shows while the main URL loads.
                    Glide.with(context)
                            .load(images.get(position).getName())
                            .thumbnail(Glide.with(context).load(images.get(position).getPlaceholder()).apply(options))
                            .apply(options)
                            .into((ImageView) itemView.findViewById(R.id.img));
                }

                if (temp.getFrom().equals(ImageTemp.FROM_RESOURCES)) {
                    Glide.with(context)
                            .load(temp.getResourceId())
                            .apply(options)
                            .into((ImageView) itemView.findViewById(R.id.img));
                }

                // Index 0 puts each new page first among the container's children; ViewPager still
                // lays pages out by position.
                container.addView(itemView, 0);
                // position is captured when the page is created, so a tap reports the index the
                // entry had at that time.
                itemView.setOnClickListener(view -> {
                    if(onPageClicked != null) {
                        onPageClicked.clicked(position);
                    }
                });
                return itemView;
            } catch (Exception e) {
                return Log.e("instantiateItem", e.toString());
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // The object is the View returned by instantiateItem, so removing it detaches
                // exactly that page.
                container.removeView((View) object);
            } catch (Exception e) {
                Log.e("destroyItem", e.toString());
            }
        }

        /**
         * Clearing and then resetting the adapter makes the ViewPager drop and recreate every
         * page. getItemPosition is not overridden, so notifyDataSetChanged alone would keep stale
         * page views. pos must be a valid index into images.
         */
        public void removeItem(ViewPager pager, int pos) {
            pager.setAdapter(null);
            // Read before the remove, because the entry is gone afterwards.
            boolean fromFirebase = images.get(pos).getFrom().equals(ImageTemp.FROM_FIREBASE);
            images.remove(pos);
            pager.setAdapter(this);

            redrawDots();
            // Reports the index before removal; entries after it have already shifted down by one.
            onPageRemoved.onPageRemoved(pos, fromFirebase);

        }
    }


}
