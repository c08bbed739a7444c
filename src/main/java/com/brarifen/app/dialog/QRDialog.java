/*
 * Shows a payment QR image for an order and lets the user confirm payment or save the image. The
 * caller passes the order, image URL, token and two callbacks through setActionsDialogs before
 * show(). show() first builds the views through onCreate, then loadQR fills the image, titles and
 * paid-out layout from that shared state. The save button either reports the order at once when
 * isPaidOut is set, or asks the server for the payment status through TCheckStatus and reports the
 * order or null. The cancel button's download listener fetches the image on a worker thread, adds
 * it to the device gallery and reports a boolean on the main thread.
 */
package com.brarifen.app.dialog;

import android.Manifest;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.os.HandlerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brarifen.app.R;
import com.brarifen.app.model.entity.Enumerators;
import com.brarifen.app.model.entity.sale.Order;
import com.brarifen.app.model.entity.sale.QRStatus;
import com.brarifen.app.service.Service;
import com.brarifen.app.service.asynctask.TCheckStatus;
import com.brarifen.app.tools.CustomButton;
import com.brarifen.app.tools.Util;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QRDialog extends AppCompatDialog {

    private CustomButton btnSave;
    private CustomButton btnCancel;

    private ImageView ivQR;

    private TextView tvTitle;
    private TextView tvTitle2;

    /**
     * Receives the order when payment is confirmed, and null when the status check gets no
     * response or a status other than PaidOut.
     */
    public interface OnSave {
        void execute(Order order);
    }

    /**
     * Receives true when the image was saved, and false when permission, the token check, the
     * download or any step of saving fails.
     */
    public interface OnCancel {
        void execute(boolean result);
    }

    /**
     * URL loaded into ivQR; its last path segment also names the saved file.
     */
    private String qrImage;
    private String token;
    private TextView tvMark;
    /**
     * Chooses both the save path and the layout; change it through setPaidOut so the views are
     * refreshed.
     */
    public boolean isPaidOut = false;

    private AppCompatActivity myActivity;

    private OnSave onSave;
    private OnCancel onCancel;

    private Order order;

    private FirebaseAnalytics mFirebaseAnalytics;

    public QRDialog(AppCompatActivity activity) {
        super(activity);
        this.myActivity = activity;
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    /**
     * Must run before show(), because loadQR dereferences order and qrImage.
     */
    public void setActionsDialogs(Order order, String qrImage, String token, OnSave onSave, OnCancel onCancel) {
        this.onSave = onSave;
        this.onCancel = onCancel;
        this.order = order;
        this.qrImage = qrImage;
        this.token = token;
    }

    @Override
    public void show() {
        // On first show this runs onCreate, so the views are found before loadQR touches them.
        super.show();
        Log.i("aidisaApp", "Show iniciado");
        loadQR();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is added
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_qr);

        Log.i("aidisaApp", "Se creo el onCreate DialogQR");

        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);

        ivQR = findViewById(R.id.ivQR);

        tvTitle = findViewById(R.id.tvTitle);
        tvTitle2 = findViewById(R.id.tvTitle2);
        tvMark = findViewById(R.id.tvMark);

        btnCancel.setCustomListener(view -> {
            btnCancel.resetButton();
            onCancel.execute(true);
        });

        btnSave.setCustomListener(view -> {
            // An already paid order is reported without a server call.
            if (isPaidOut) {
                btnSave.resetButton();
                onSave.execute(order);
            } else {

                // The status request is built from the order's server ids, the user's email and
                // the token given to setActionsDialogs.
                QRStatus qrstatus = new QRStatus();
                qrstatus.setIdOrder(order.getIdOrderServer());
                qrstatus.setIdTransaction(order.getIdTransactionServer());
                qrstatus.setUserApp(order.getEmail());
                qrstatus.setToken(token);

                TCheckStatus checkStatus = new TCheckStatus(myActivity, qrstatus, qrPayment -> {
                    // A null response means the status could not be read, so the callback gets
                    // null instead of the order.
                    if(qrPayment == null){
                        Log.w("aidisaApp", myActivity.getString(R.string.message_error_conexion_signalR) + " - IdOrder: " + order.getIdOrderServer());
                        btnSave.resetButton();
                        onSave.execute(null);
                    }else {
                        // equals(PaidOut) compares the boxed value, so a Long holding 2 matches where
                        // == on two Long objects might not. If getStatusIdc() returns null, this
                        // line throws.
                        if (qrPayment.getStatusIdc().equals(Enumerators.QRStatusResponse.PaidOut)) {
                            btnSave.resetButton();
                            onSave.execute(order);
                        } else {
                            Log.w("aidisaApp", "Se encontro otra Tipo de pago distinto al Pagado:  - IdOrder: " + order.getIdOrderServer());
                            // ENVIAMOS LOG DE FIREBASE
                            Bundle bundle = new Bundle();
                            bundle.putString("json_mixo", "Error: json: " + qrPayment.toString());
                            bundle.putString("source_mixo", "QRDialog.java CheckStatus Response");
                            mFirebaseAnalytics.logEvent("app_my_exception", bundle);
                            btnSave.resetButton();
                            onSave.execute(null);
                        }
                    }
                });

                checkStatus.execute();
            }
        });

        btnCancel.setCustomListener(view -> {
            // Without permission it shows an error, reports false and returns before any thread is
            // started.
            if (!checkPermissions()) {
                ErrorMessageDialog.show(myActivity, R.string.message_no_permission, R.string.accept);
                onCancel.execute(false);
                btnCancel.resetButton();
                return;
            }

            // A new single-thread executor is made for each tap; the shutdown() call below lets
            // this one task finish and then releases the thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            // Results are posted to the main looper so the button and the callback are touched on
            // the UI thread.
            Handler handler = HandlerCompat.createAsync(Looper.getMainLooper());
            executor.execute(() -> {
                try {
                    // For example, "a/b/qr.png" splits into three parts, and the last one,
                    // "qr.png", becomes the file name.
                    String[] splitUrl = qrImage.split("/");
                    String fileName = splitUrl[splitUrl.length - 1];

                    ContextWrapper contextWrapper = new ContextWrapper(myActivity);
                    // If this returns null, the exists() call below throws and the catch block
                    // reports false.
                    File directory = contextWrapper.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

                    if (!directory.exists()) {
                        directory.mkdirs();
                    }

                    File file = new File(directory, fileName);

                    Service service = new Service(myActivity);
                    if (!service.isValidToken()) {
                        handler.post(() -> {
                            btnCancel.resetButton();
                            onCancel.execute(false);
                        });
                        return;
                    }
                    // The download is keyed by the order's transaction id, not by the URL, which
                    // only supplies the file name.
                    String idUrl = order.getKiphuIdTransaction();
                    if (service.download(idUrl, file)) {
                        // Decodes the saved file and inserts a copy into the shared image store,
                        // using the file name as both title and description.
                        MediaStore.Images.Media.insertImage(myActivity.getContentResolver(), BitmapFactory.decodeFile(file.getAbsolutePath()), fileName, fileName);
                        handler.post(() -> {
                            btnCancel.resetButton();
                            onCancel.execute(true);
                        });
                    } else {
                        handler.post(() -> {
                            btnCancel.resetButton();
                            onCancel.execute(false);
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(() -> {
                        btnCancel.resetButton();
                        onCancel.execute(false);
                    });
                }
            });
            executor.shutdown();
        });
    }

    /**
     * Reads order, qrImage and isPaidOut and writes into the views, so it needs onCreate to have
     * run; show() and setPaidOut both call it.
     */
    private void loadQR() {
        Log.i("aidisaApp", "Run loadDialogPayment: " + qrImage);
        // With no disk cache, a reopened dialog fetches the image again; the error request retries
        // the same URL with Glide's default caching, and the logo shows while loading.
        Glide.with(myActivity)
                .load("" + qrImage)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .fitCenter()
                .placeholder(R.mipmap.logo)
                .error(Glide.with(myActivity).load(qrImage))
                .into(ivQR);
        ivQR.setScaleType(ImageView.ScaleType.FIT_CENTER);

        if (isPaidOut) {
            tvMark.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
            // With the cancel button gone, the save button is stretched to full width.
            btnSave.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // INVISIBLE keeps the mark's space, so the layout does not shift between the two
            // states.
            tvMark.setVisibility(View.INVISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(myActivity.getString(R.string.title_payment_dialog_qr, order.getIdOrderServer().toString(), order.getDeliveredDateFromServer()));
        tvTitle2.setText(myActivity.getString(R.string.title2_payment_dialog_qr, Util.formatDouble((order.getTotal()))));
    }

    /**
     * Re-runs loadQR so the layout matches the new state; it should be called only after show().
     */
    public void setPaidOut(boolean isPaidOut) {
        this.isPaidOut = isPaidOut;
        loadQR();
    }

    public void setTextviewPaidout(boolean isPaidOut) {
    }

    /**
     * On Android 13 and later READ_MEDIA_IMAGES is checked, and before that
     * WRITE_EXTERNAL_STORAGE; it returns false when the one checked is not granted.
     */
    private boolean checkPermissions() {
        boolean status = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // 13
            int readMediaImagesPermission = myActivity.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES);
            if (readMediaImagesPermission != PackageManager.PERMISSION_GRANTED) {
                status = false;
            }
        } else {
            int writeStoragePermission = myActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
                status = false;
            }
        }
        return status;
    }
}
