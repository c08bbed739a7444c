/*
 * Shows a web page whose URL and order number come from the launching Intent, and offers order
 * actions through a context menu on the back button. The WebView's client shows a progress bar
 * while a page loads, then reveals the page and the button. Its download listener saves a base64
 * data URL as a PNG named after the order, then copies it into the gallery. The two menu actions
 * each ask for confirmation, call the backend on a background task and map the outcome to 200, 401
 * or 500. Both actions share errorMessage between their background and post steps, and the system
 * back key opens the same menu.
 */
package com.brarifen.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.brarifen.app.App;
import com.brarifen.app.R;
import com.brarifen.app.dialog.AlertMessageDialog;
import com.brarifen.app.dialog.ErrorMessageDialog;
import com.brarifen.app.dialog.YesNoAlertDialog;
import com.brarifen.app.model.data.ClientPreferences;
import com.brarifen.app.service.Service;
import com.brarifen.app.tools.ProgressAsync;
import com.brarifen.app.tools.Util;

import java.io.File;
import java.io.FileOutputStream;

public class WebActivity extends AppCompatActivity {

    private WebView webView;
    private Button back;
    /**
     * Written by the background step of changeOrder and disableOrder and read by their post step.
     * It is reset to empty at each start, and both 500 paths set it before returning, so the
     * dialog shows a message from the current run.
     */
    private String errorMessage;
    /**
     * Order number from the "order" extra, 0 when the extra is absent. It is used in the saved
     * file name and sent to the service as a decimal string.
     */
    private long orderId;
    /**
     * setProgressBarVisibility checks this for null, so the WebView callbacks leave it alone if
     * findViewById found no bar.
     */
    private ProgressBar progressBar = null;
    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED. The same launcher serves the image-read request from
     * checkPermissions and the notification request from showPermissionDialog.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncherImage = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                // Whichever request was made, a grant is only logged, and a refusal opens
                // showPermissionDialog.
                if (isGranted) {
                    Log.d("aidisaApp", "Permission Granted!!!");
                } else {
                    showPermissionDialog("Permiso de Notificacion", getString(R.string.message_permission_notification));
                }
            });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Util.loadTheme(this);
        setContentView(R.layout.activity_web);

        ButterKnife.bind(this);

        errorMessage = "";
        webView = findViewById(R.id.webView);
        back = findViewById(R.id.back);
        progressBar = findViewById(R.id.progressBar);

        String url = getIntent().getStringExtra("url");
        orderId = getIntent().getLongExtra("order", 0);
        Log.d("aidisaApp", "Nro. Order " + orderId);
        // JavaScript is enabled so the page can run its scripts and reach the "android" object
        // added below.
        webView.getSettings().setJavaScriptEnabled(true);

        // With no cache, every load fetches the page from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Together with wide viewport and overview mode, this starts the page zoomed out so its
        // full width fits the screen.
        webView.setInitialScale(1);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start shows the bar, and onPageFinished hides it again.
                setProgressBarVisibility(View.VISIBLE);
                Log.d("aidisaApp", url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setProgressBarVisibility(View.GONE);
                // The page and the back button are made visible once a load has finished.
                webView.setVisibility(View.VISIBLE);
                back.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d("aidisaApp", request.getUrl().toString());
                // Returning the default result lets the WebView load every link itself; the URL is
                // only logged.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        // Runs when the page starts a download, and expects the URL to be a data URL carrying a
        // base64 image.
        webView.setDownloadListener((url1, userAgent, contentDisposition, mimetype, contentLength) -> {

            Log.d("aidisaApp", url1);
            // checkPermissions returns true only when access is already held. Otherwise it has
            // just started a request or shown a dialog, and this download is dropped, so the page
            // must start it again after access is granted.
            if (!checkPermissions()) {
                ErrorMessageDialog.show(WebActivity.this, R.string.message_no_permission, R.string.accept);
                return;
            }

            // If there is no comma, indexOf returns -1 and +1 gives 0, so the whole string is
            // decoded as base64. For example, "data:image/png;base64,XYZ" keeps "XYZ".
            if(url1 != null) {
                try {
                    // keep only the base64 payload of the data URL
                    url1 = url1.substring(url1.indexOf(",") + 1);
                    // For order 42 the file is Pedido42.png, and with no "order" extra it is
                    // Pedido0.png. FileOutputStream truncates the file, so each download for the
                    // same order overwrites the last.
                    String fileName = "Pedido" + orderId + ".png";
                    ContextWrapper cw = new ContextWrapper(getApplicationContext());
                    File directory = cw.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    File mypath = new File(directory, fileName);
                    try (FileOutputStream fos = new FileOutputStream(mypath)) {
                        // Base64.decode throws IllegalArgumentException on invalid input; the
                        // outer catch reports this as a download error, and the stream is closed
                        // either way.
                        byte[] data = Base64.decode(url1, Base64.DEFAULT);
                        fos.write(data);
                        fos.flush();
                    }

                    // Only after the user accepts the success dialog is the file decoded to a
                    // bitmap and inserted into MediaStore, titled Pedido42.jpg with description
                    // Pedido42.png. A failure there is only logged, and the activity finishes
                    // either way.
                    ErrorMessageDialog.show(WebActivity.this, R.string.message_download_qr, R.string.accept, result -> {
                        Log.d("aidisaApp", "FileName " + mypath.getAbsolutePath());
                        try {
                            MediaStore.Images.Media.insertImage(getContentResolver(),
                                    BitmapFactory.decodeFile(mypath.getAbsolutePath()), fileName.replace("png", "jpg"), fileName);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("aidisaApp", e.getMessage(), e);
                        }
                        finish();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorMessageDialog.show(WebActivity.this, R.string.message_download_qr_error, R.string.accept);
                }
            }
        });

        try {
            // If loading throws, an error dialog is shown and the activity finishes once the user
            // accepts it.
            webView.loadUrl(url);
            // Scripts on the page reach JsInterface under the global name "android".
            webView.addJavascriptInterface(new JsInterface(this), "android");
            Log.d("aidisaApp", url);
        } catch (Exception e) {
            Log.e("aidisaApp", e.getMessage(), e);
            ErrorMessageDialog.show(WebActivity.this, R.string.message_error_webview, R.string.accept, result -> finish());
        }

        // Tapping back opens the order menu instead of leaving. registerForContextMenu below makes
        // this activity the menu creator for the button, which openContextMenu needs; it also
        // opens the menu on a long press.
        back.setOnClickListener(view -> WebActivity.this.openContextMenu(view));

        registerForContextMenu(back);
    }

    /**
     * Returns true only when the needed permission is already granted. Android 13 and later check
     * READ_MEDIA_IMAGES: after an earlier refusal they show the settings dialog, otherwise they
     * launch the system prompt. Older versions check WRITE_EXTERNAL_STORAGE and ask through the
     * framework request with code 101. Every path that is not yet granted returns false.
     */
    private boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            // After a refusal the settings dialog is shown; otherwise, as on the very first
            // request, the system prompt.
            boolean res = shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES);
            if (res) showSettingsPermissionDialog("Permisos", getString(R.string.message_no_permission));
            else requestPermissionLauncherImage.launch(Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }  //request needed permission
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        }
        return false;
    }

    /**
     * Opens this app's system details screen, where permissions can be changed.
     * setCancelable(false) means only the two buttons close the dialog, not back or an outside
     * tap.
     */
    private void showSettingsPermissionDialog(String title, String message) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Configuracion", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * Explains a refusal and, on Ok, launches the shared launcher for POST_NOTIFICATIONS. That
     * result returns to the same callback, so a further refusal shows this dialog again.
     */
    private void showPermissionDialog(String title, String message) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        requestPermissionLauncherImage.launch(Manifest.permission.POST_NOTIFICATIONS);
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    private void setProgressBarVisibility(int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The menu title and items come from resources. The item ids change and disable are the
        // two that onContextItemSelected acts on.
        menu.setHeaderTitle(R.string.khipu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_web_checkout, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Each action asks for confirmation before running. True is returned for every item,
        // including unknown ids, so the selection is consumed here.
        int id = item.getItemId();
        if (id == R.id.change) {
            YesNoAlertDialog.show(WebActivity.this, R.string.question_change_order, R.drawable.ic_priority_high_black_256dp,  false, result -> {
                if (result) changeOrder();
            });
        } else if (id == R.id.disable) {
            YesNoAlertDialog.show(WebActivity.this, R.string.question_cancel_order, R.drawable.ic_priority_high_black_256dp,  false, result -> {
                if (result) disableOrder();
            });
        }
        return true;
    }

    /**
     * Runs the confirmed "change" action by calling service.cancelOrder for this order in the
     * background. An invalid token gives 401, which opens the login screen. Success gives 200,
     * which shows a dialog and finishes on accept. A false result or an exception gives 500, shown
     * with errorMessage.
     */
    private void changeOrder() {
        errorMessage = "";
        ProgressAsync<Void, Integer, Object> progress = new ProgressAsync<>(this, getString(R.string.processing));
        progress.setOnBackgroundListener(params -> {
            try {
                Service service = new Service(WebActivity.this);
                if (!service.isValidToken()) return 401;

                boolean result = service.cancelOrder(Long.toString(orderId));
                // A false result falls through to the no-connection message below.
                if (result) return 200;
            } catch (Exception ex) {
                Log.e("aidisaApp", ex.getMessage(), ex);
                errorMessage = ex.getMessage();
                return 500;
            }

            errorMessage = getString(R.string.message_no_connection);
            return 500;
        });

        progress.setOnPostListener(result -> {
            if (result == 401) {
                App.runLoginActivity(this);
            }
            else if (result == 200)
                ErrorMessageDialog.show(WebActivity.this, R.string.message_order_change, R.string.accept, result1 -> WebActivity.this.finish());
            else
                AlertMessageDialog.show(WebActivity.this, errorMessage, result1 -> {
                });
        });
        // The serial executor runs these tasks one at a time, so a second confirmed action waits
        // until the first one ends.
        progress.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Same flow and status codes as changeOrder. It calls deleteOrder with the order number and
     * the login stored in ClientPreferences, and confirms success with the deleted-order message.
     */
    private void disableOrder() {
        errorMessage = "";
        ProgressAsync<Void, Integer, Object> progress = new ProgressAsync<>(this, getString(R.string.processing));
        progress.setOnBackgroundListener(params -> {
            try {
                Service service = new Service(WebActivity.this);
                if (!service.isValidToken()) return 401;

                boolean result = service.deleteOrder(Long.toString(orderId), ClientPreferences.get(WebActivity.this).getLogin());
                if (result) return 200;
            } catch (Exception ex) {
                Log.e("aidisaApp", ex.getMessage(), ex);
                errorMessage = ex.getMessage();
                return 500;
            }

            errorMessage = getString(R.string.message_no_connection);
            return 500;
        });

        progress.setOnPostListener(result -> {
            if (result == 401) {
                App.runLoginActivity(this);
            }
            else if (result == 200)
                ErrorMessageDialog.show(WebActivity.this, R.string.message_order_deleted, R.string.accept, result1 -> WebActivity.this.finish());
            else
                AlertMessageDialog.show(WebActivity.this, errorMessage, result1 -> {
                });
        });
        progress.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    public void onBackPressed() {
        // The back key opens the order menu instead of closing the activity.
        back.callOnClick();
    }

    public class JsInterface {
        private Context context;

        public JsInterface(Context context) {
            this.context = context;
        }

        /**
         * When the page calls android.log(), this activity finishes and the app name is returned
         * to the script.
         */
        @JavascriptInterface
        public String log() {
            ((WebActivity) context).finish();
            return WebActivity.this.getString(R.string.app_name);
        }
    }
}
