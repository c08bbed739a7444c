/*
 * Shows promotions as an image slider in a borderless dialog, with a close button and a button
 * that opens the product behind the visible slide. The slides, dot indicator and auto-scroll are
 * set up in show, not onCreate. Auto-scroll runs only with two or more promotions and moves one
 * page at a time on the main thread every slider_mills_switch milliseconds from remote config. The
 * offer button fetches the product in the background through ProgressAsync. It stores the product
 * in objProd and any error text in message. The post step reads these to open MyProductActivity,
 * the login screen or an error alert.
 */
package com.brarifen.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brarifen.app.App;
import com.brarifen.app.MyApplication;
import com.brarifen.app.R;
import com.brarifen.app.activity.MyProductActivity;
import com.brarifen.app.model.data.ClientPreferences;
import com.brarifen.app.model.entity.Promotion;
import com.brarifen.app.model.entity.app.Client;
import com.brarifen.app.model.entity.sale.Product;
import com.brarifen.app.service.Service;
import com.brarifen.app.tools.ProgressAsync;
import com.brarifen.app.tools.Slider;
import com.brarifen.app.util.ImagesPaths;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

public class PromotionDialog extends AppCompatDialog {

    @BindView(R.id.slider)
    Slider slider;

    @BindView(R.id.closeBtn)
    RelativeLayout closeBtn;

    @BindView(R.id.offerBtn)
    Button offerBtn;

    private Context context;
    private long delay;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Replaced by the constructor's list, which must be non-null since show iterates it.
     */
    List<Promotion> promotions = new ArrayList<>();
    /**
     * Product found by the last successful lookup, sent to MyProductActivity under the extra key
     * product.
     */
    Product objProd;
    /**
     * Error text from the last failed lookup; empty means the default not-found message is shown.
     */
    String message;
    private boolean promotionOpen;

    /**
     * The auto-scroll's own position, kept apart from slider.getCurrentItem(), so after a manual
     * swipe the next automatic move still goes to currentPage + 1.
     */
    private int currentPage = 0;

    public PromotionDialog(Context context, List<Promotion> promotions) {
        super(context);
        this.context = context;
        this.promotions = promotions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_promotion);
        ButterKnife.bind(this);

        // Clears the window background so only the layout itself is drawn; requireNonNull throws
        // if the dialog has no window.
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        remoteConfig = FirebaseRemoteConfig.getInstance();
        message = "";

        closeBtn.setOnClickListener(view -> {
            this.dismiss();
        });

        offerBtn.setOnClickListener(view -> {
            searchOffer();
        });

    }

    private void searchOffer() {
        Log.i("aidisaApp", "click: " + slider.getCurrentItem());
        // Reset so that text from an earlier failure is not shown for this attempt.
        message = "";
        ProgressAsync progressAsync = new ProgressAsync(context);
        progressAsync.setOnBackgroundListener((ProgressAsync.OnBackground<Integer, Object>) params -> {
            try {
                Service service = new Service(context);

                // An invalid token returns 401 without calling the service, and the post step then
                // opens login.
                if (!service.isValidToken()) {
                    return HttpsURLConnection.HTTP_UNAUTHORIZED;
                }

                Client client = ClientPreferences.get(context);
                // Product and company ids come from the promotion at the slider's current index.
                Long idProd = promotions.get(slider.getCurrentItem()).getProductId();
                Long idEmpr = promotions.get(slider.getCurrentItem()).getCompanyId();
                Long addreId = ClientPreferences.getType(context);
                String client_code = client.getLogin();

                // All ids are sent as strings; a null result falls through to the 500 return
                // below.
                objProd = service.getProductBanner(idProd + "", idEmpr.toString(), client_code, addreId + "" );
                if (objProd != null) {
                    return HttpsURLConnection.HTTP_OK;
                }

            } catch (Exception e) {
                // A failure also ends in 500; its message, if any, replaces the default alert
                // text.
                message = e.getMessage() != null ? e.getMessage() : "";
                Log.e("aidisaApp", e.getMessage(), e);
            }
            return HttpsURLConnection.HTTP_INTERNAL_ERROR;
        });
        // Runs after the background step: 401 opens login, 200 closes this dialog and opens the
        // product screen, and anything else shows the alert.
        progressAsync.setOnPostListener((ProgressAsync.OnPost<Integer>) result -> {
            if (result == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                App.runLoginActivity(context);
                return;
            }
            if (result == HttpsURLConnection.HTTP_OK) {
                this.dismiss();
                Intent intent = new Intent(context, MyProductActivity.class);
                intent.putExtra("product", objProd);
                context.startActivity(intent);
                return;
            }
            showErrorMessage();
        });
        // The serial executor runs queued tasks one at a time, in order.
        progressAsync.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private void showErrorMessage() {
        new AlertDialog.Builder(context)
                .setMessage(message.isEmpty() ? context.getString(R.string.message_notfound_product) : message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    public void show() {
        // The views exist only after super.show has created the dialog, so the slider setup
        // follows it.
        super.show();
        setPromotionOpen(true);
        // Read once here and reused by every auto-scroll step.
        delay = remoteConfig.getLong("slider_mills_switch");
        slider.setSliderDots(findViewById(R.id.SliderDots));
        for (Promotion item: promotions) {
            // Adds one slide per promotion, with full image and thumbnail paths built from its
            // name.
            slider.add(ImagesPaths.getPromotions(item.getName()), ImagesPaths.getPromotionsThumb(item.getName()));
        }
        slider.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Resets every dot to inactive, then marks the dot at the selected position active;
            // each child of SliderDots must be an ImageView.
            @Override
            public void onPageSelected(int position) {
                LinearLayout linearLayout = findViewById(R.id.SliderDots);
                int childcount = linearLayout.getChildCount();

                for (int i = 0; i < childcount; i++) {
                    ImageView imageView = (ImageView) linearLayout.getChildAt(i);
                    imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.nonactive_dot));
                    if (i == position) {
                        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.active_dot));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // With a single slide there is nothing to rotate to, so auto-scroll starts only for two or
        // more.
        if(promotions != null && promotions.size() > 1) {
            Log.d("aidisaApp", "INICIANDO EL AUTOSCROLL");
            startAutoScroll();
        }else{
            Log.d("aidisaApp", "NO SE INICIO EL AUTOSCROLL");
        }
    }


    private void autoMove() {
        ProgressAsync progressAsync = new ProgressAsync(context);
        progressAsync.setHideProgressDialog(true);
        progressAsync.setOnBackgroundListener((ProgressAsync.OnBackground<Void, Object>) params -> {
           try {
               while (promotionOpen) {
                   Thread.sleep(remoteConfig.getLong("slider_mills_switch"));
                   int pos = slider.getCurrentItem();
                   Log.d("aidisaApp", "Current post " + pos);
                   Log.d("aidisaApp", "Size slider " + slider.getAdapter().getCount());
                   if (pos >= slider.getAdapter().getCount() - 1) {
                       pos = 0;
                   } else {
                       pos++;
                   }
                   progressAsync.progress(new Integer[]{pos});
               }
           } catch (InterruptedException e) {
               Log.e("aidisaApp", e.getMessage(), e);
           }
           return null;
        });
        progressAsync.setOnProgressListener((ProgressAsync.OnProgress<Object>) integers -> {
            Log.i("aidisaApp", "intengers: " + integers);
            slider.setCurrentItem(integers[0]);
        });
        progressAsync.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Reschedules itself after every move with the same delay, until the dialog is dismissed.
     */
    private void startAutoScroll() {
        MyApplication.getMainHandler().
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the chain once the dialog is gone, since this class never removes
                        // the posted callback.
                        if (!isShowing()) return;
                        final int numPages = slider.getAdapter().getCount();
                        // Wraps to the first page after the last: with 3 pages, 2 becomes (2 + 1)
                        // % 3 = 0.
                        currentPage = (currentPage + 1) % numPages;
                        Log.d("aidisaApp", "slider - currentpage: " + currentPage);
                        Log.d("aidisaApp", "Delay: " + delay);
                        slider.setCurrentItem(currentPage, true);
                        MyApplication.getMainHandler().postDelayed(this, delay);
                    }
                }, delay);
    }

    public void setPromotionOpen(boolean promotionOpen) {
        this.promotionOpen = promotionOpen;
    }
}
