/*
 * Drives the launch screen: onResume checks Google Play services and connectivity, then a
 * CheckVersion task asks the service for the minimum supported app version. When the server
 * answers 200, callLoadData runs load() in the background and passes its result code to
 * redirect(). redirect() either opens the address picker or the main screen with the fetched
 * promotions, or leaves the login, register and catalog buttons for the user. The calllaunched
 * flag is shared by callLoadData, redirect and onActivityResult. onCreate also starts a remote
 * config fetch whose values back the terms link.
 */
package com.brarifen.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brarifen.app.App;
import com.brarifen.app.R;
import com.brarifen.app.dialog.ErrorMessageDialog;
import com.brarifen.app.model.data.AddressPreferences;
import com.brarifen.app.model.data.CartPreferences;
import com.brarifen.app.model.data.ClientPreferences;
import com.brarifen.app.model.entity.Catalog;
import com.brarifen.app.model.entity.Promotion;
import com.brarifen.app.model.entity.app.Address;
import com.brarifen.app.model.entity.app.Client;
import com.brarifen.app.service.Service;
import com.brarifen.app.service.web.ResponseInfo;
import com.brarifen.app.tools.ProgressAsync;
import com.brarifen.app.tools.Util;
import com.brarifen.app.util.HttpErrorHandler;
import com.brarifen.app.util.NoConnectivityException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class SplashActivity extends AppCompatActivity {

    /**
     * Result codes passed from load() to redirect(). LOGGED_IN, LOGING_EXCEPTION and LOGGED_OUT
     * are matched by name and 401 as HTTP_UNAUTHORIZED; LOGGED_OUT only frees the next load, leaving the
     * login and register buttons visible.
     */
    private static int LOGGED_IN = 200;
    private static int LOGING_EXCEPTION = 500;
    private static int ERROR_NO_CONNECTION = 503;
    private static int LOGGED_OUT = 404;
    /**
     * Request codes checked in onActivityResult; a RESULT_OK for RETURN_LOGIN, RETURN_REGISTER or
     * RETURN_FORCE_UPDATE_PASS frees the next load.
     */
    private static int RETURN_LOGIN = 101;
    private static int NEED_UPDATE_PASSWORD = 201;
    private static int RETURN_REGISTER = 102;
    private static int RETURN_FORCE_UPDATE_PASS = 103;
    private static int RETURN_CITIES = 105;
    @BindView(R.id.action_login) public Button login;
    @BindView(R.id.action_register) public Button register;
    @BindView(R.id.action_catalog) public Button catalogButton;
    @BindView(R.id.action_retry) public Button retryButton;
    @BindView(R.id.loading) public ProgressBar loading;
    List<Catalog> catalog = new ArrayList<>();
    List<Promotion> promotions = new ArrayList<>();
    private AlertDialog loadingAlert;
    private AlertDialog myParentDialog;
    private AlertDialog myParentDialog2;
    private String errorMessage;
    /**
     * Written by load() on the background thread and read afterwards by redirect() on the main
     * thread to decide whether the token error dialog applies.
     */
    private Client client;
    /**
     * Replaced in load() with the client's addresses from the service, which are also saved to
     * AddressPreferences so redirect() can look up the default one.
     */
    private List<Address> addresses = new ArrayList<>();
    /**
     * Set true when callLoadData() starts a load and reset on every other result, so callLoadData()
     * starts at most one load at a time.
     */
    private boolean calllaunched = false;
    private boolean isResultHandled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Binding must come before the listener setup below, since the button fields stay null
        // until ButterKnife assigns them.
        ButterKnife.bind(this);
        errorMessage = "";
        Log.d("aidisaApp", "SplashActivity run OnCreate");

        catalogButton.setOnClickListener((v) -> {
            Intent intent = new Intent(this, CityActivity.class);
            startActivity(intent);
        });

        login.setOnClickListener((v) -> {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        });

        register.setOnClickListener((v) -> {
            Intent intent = new Intent(this, RegistryActivity.class);
            startActivity(intent);
        });

        retryButton.setOnClickListener((v) -> {
            new CheckVersion().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        });

        // The terms link reads "terms_conditions" only when tapped, so it uses whichever remote
        // config values are active at that moment, not those of this call.
        fetchParameteres();

        setVersion();

        TextView term = findViewById(R.id.termsCondition);

        // The underline spans the whole string, from index 0 to its length.
        SpannableString ss = new SpannableString(getString(R.string.terms_condition));
        ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
        term.setText(ss);

        term.setOnClickListener((v) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FirebaseRemoteConfig.getInstance()
                    .getString("terms_conditions")));
            startActivity(intent);
        });

        Bundle bundle = getIntent().getExtras();

        // A non-empty "token_message" extra wipes the stored session and shows the message; the
        // early return only skips the initial button visibility below, and onResume still runs
        // afterwards and starts the version check.
        if(bundle != null){
            String message = bundle.getString("token_message");
            if(message != null && !message.isEmpty()) {
                clean();
                ErrorMessageDialog.show(this, message, getString(R.string.ok));
                return;
            }
        }

        // Until the version check succeeds only the retry button is offered;
        // CheckVersion.onPostExecute swaps these on a 200 answer.
        retryButton.setVisibility(View.VISIBLE);
        catalogButton.setVisibility(View.GONE);
        login.setVisibility(View.GONE);
        register.setVisibility(View.GONE);

        Log.d("aidisaApp", "SplashActivity finish OnCreate");
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.d("aidisaApp", "SplashActivity run OnResume");
        // loadingOn hides login and register; each failure branch below calls loadingOff to show
        // them again.
        loadingOn();
        // A false result covers both resolvable errors, where checkPlayServices has already shown
        // the platform dialog, and unresolvable ones.
        if (checkPlayServices()) {
            if (Util.isConnected(SplashActivity.this)) {
                new CheckVersion().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            } else {
                loadingOff();
                // The missing connection is reported to HttpErrorHandler with code 0 before the
                // user sees the dialog.
                new HttpErrorHandler(this).handle(new NoConnectivityException(), 0, "Splash", "");
                ErrorMessageDialog.show(this, R.string.message_no_connection, R.string.ok);
            }

        } else {
            loadingOff();
            ErrorMessageDialog.show(this, R.string.message_google_play_services, R.string.ok);
        }
    }

    /**
     * Back is swallowed, so the user cannot leave the splash screen with the back key.
     */
    @Override
    public void onBackPressed() {
        // Do Nothing
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK logs the client out, hides the spinner and frees the
        // next load.
        if (resultCode == RESULT_OK) {
            // Register and forced password update also empty the saved cart before freeing the
            // load.
            if(requestCode == RETURN_REGISTER || requestCode == RETURN_FORCE_UPDATE_PASS){
                calllaunched = false;
                CartPreferences.cleanCart(this);
            }
            if (requestCode == RETURN_LOGIN || requestCode == RETURN_REGISTER || requestCode == RETURN_FORCE_UPDATE_PASS) {
                calllaunched = false;
                Log.i("aidisaApp", "Logged In; Code = " + requestCode);
            }
        } else {
            calllaunched = false;
            loadingOff();
            ClientPreferences.logout(this);
            Log.i("aidisaApp", "Error logging =  " + resultCode);
        }
    }

    /**
     * Runs load() through ProgressAsync with its progress dialog hidden, then hands the returned
     * code to redirect() on the main thread. The serial executor queues this task behind any other
     * task started on that executor.
     */
    private void callLoadData() {
        // Guard against a second concurrent load; the flag is set here on the main thread, before
        // another version check can answer.
        if(!calllaunched) {
            calllaunched = true;
            ProgressAsync<Void, Integer, Object> progressAsync = new ProgressAsync(this);
            progressAsync.setHideProgressDialog(true);

            progressAsync.setOnBackgroundListener((params) -> {
                return load();
            });

            progressAsync.setOnPostListener((result) -> {
                redirect(result);
            });

            progressAsync.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    /**
     * Runs off the main thread and maps the session state to a result code. It returns 401 when
     * the service reports the token invalid, and LOGGED_OUT unless the stored client has a
     * non-zero id and a token expiration. Otherwise it returns LOGGED_IN, or LOGING_EXCEPTION with
     * a logout when anything throws.
     */
    private Integer load() {
        try {
            Service service = new Service(this);
            client = ClientPreferences.get(this);
            // The token check comes before the client check, so even with no stored client the
            // result can be 401; redirect() then shows the token dialog only when a client id
            // above 0 exists.
            if(!service.isValidToken()){
                return HttpsURLConnection.HTTP_UNAUTHORIZED;
            }
            if (client != null && client.getId() != null && client.getId() != 0 && client.getTokenJwtExpiration()!= null) {

                // Promotions and addresses are fetched independently; a failure in either is only
                // logged, leaving that list as it was, and the result can still be LOGGED_IN.
                try {
                    promotions = service.getPromotions();
                    Log.d("aidisaApp", "Promotions -> " + promotions.size());
                } catch (Exception ex) {
                    Log.e("aidisaApp", ex.getMessage(), ex);
                }

                try {
                    addresses = service.getAddress(client.getLogin());
                    AddressPreferences.save(this, addresses);
                } catch (Exception ex) {
                    Log.e("aidisaApp", ex.getMessage(), ex);
                }

                // 999 is the default returned when "userType" is absent, so the first client
                // type's id is stored only once. For example, with no saved value and a first type
                // id of 3, userType becomes 3 and later loads leave it alone until clean() removes
                // it.
                if (client.getClientTypes() != null && !client.getClientTypes().isEmpty() && getSharedPreferences("aidisaApp", MODE_PRIVATE).getLong("userType", 999) == 999) {
                    getSharedPreferences("aidisaApp", MODE_PRIVATE).edit()
                            .putLong("userType", client.getClientTypes().get(0).getTypeId())
                            .apply();
                }

                Log.i("aidisaApp", "Updated Successfully");
                return LOGGED_IN;

            } else {
                return LOGGED_OUT;
            }
        } catch (Exception ex) {
            Log.e("aidisaApp", ex.getMessage(), ex);
            ClientPreferences.logout(this);
            return LOGING_EXCEPTION;
        }
    }


    /**
     * Runs on the main thread with load()'s code; the unauthorized and exception branches also
     * show the login and register buttons through loadingOff.
     */
    private void redirect(Integer result) {
        if (result == HttpsURLConnection.HTTP_UNAUTHORIZED) {
            loadingOff();

            if (client != null && client.getId() != null && client.getId() > 0)
                ErrorMessageDialog.show(this, R.string.message_token_error);
            calllaunched = false;
            return;
        } else if (result == LOGING_EXCEPTION) {
            loadingOff();
            ErrorMessageDialog.show(this, R.string.message_no_connection);
            calllaunched = false;
            return;
        } else if (result == LOGGED_OUT) {
            calllaunched = false;
        } else if (result == LOGGED_IN) {
            Intent intent;

            // With a saved default address the user goes straight to MainActivity; otherwise
            // PickAddressActivity opens.
            Address address = AddressPreferences.getDefault(this);
            intent = new Intent(this, PickAddressActivity.class);

            if(address != null)
                intent = new Intent(this, MainActivity.class);

            // Both targets get the same extras, including the promotions list, and finish()
            // removes the splash screen from the back stack.
            intent.putExtra(PickAddressActivity.KEY_ACTION_REQUIRED, PickAddressActivity.ACTION_RETURN_ADDRESS);
            intent.putExtra("show_back", false);
            intent.putExtra("goto_main", true);
            intent.putExtra("PROMOTIONS", (Serializable) promotions);
            startActivity(intent);
            finish();
        }
    }


    /**
     * The spinner and the two account buttons are toggled together; neither helper touches the
     * catalog button.
     */
    private void loadingOn() {
        loading.setVisibility(View.VISIBLE);
        this.register.setVisibility(View.GONE);
        this.login.setVisibility(View.GONE);
    }

    private void loadingOff() {
        loading.setVisibility(View.GONE);
        this.register.setVisibility(View.VISIBLE);
        this.login.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the platform's resolution dialog with request code 9000 when the error is
     * user-resolvable, but returns false either way, so onResume stops before the version check.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability available = GoogleApiAvailability.getInstance();
        int resultCode = available.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if(available.isUserResolvableError(resultCode)) {
                available.getErrorDialog(this, resultCode, 9000).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Applies default settings and the XML defaults, then fetches with a 3600-second cache
     * expiration; on success fetchAndActivate makes the values active for the terms link.
     */
    private void fetchParameteres(){
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        remoteConfig.fetch(3600).addOnCompleteListener(this, (Task<Void> task) ->  {
            if (task.isSuccessful()) {
                remoteConfig.fetchAndActivate();
            }
        });
    }

    /**
     * Shows the package versionName with a "v." prefix, e.g. "1.4.2" becomes "v.1.4.2"; if the
     * package lookup fails the label reads "v.0.0.0".
     */
    private void setVersion() {
        String result = "";
        PackageInfo pInfo;
        try {
            pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            result = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            result = "0.0.0";
        }

        TextView version = findViewById(R.id.version);
        version.setText("v." + result);
    }

    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(this, status, 2404).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Asks the service for the minimum version accepted for the running app version; a thrown
     * error becomes a code -1 response carrying a user-facing message, so onPostExecute receives a
     * response even then.
     */
    private class CheckVersion extends AsyncTask<Void, Void, ResponseInfo> {
        @Override
        protected void onPreExecute() {
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }

        @Override
        protected ResponseInfo doInBackground(Void... voids) {
            Service service = new Service(SplashActivity.this);
            try {
                return service.getMinVersionInternal(App.getVersion(SplashActivity.this));
            } catch (Exception err) {
                return new ResponseInfo(-1, "Algo salió mal. Intenta de nuevo más tarde.");
            }
        }

        @Override
        protected void onPostExecute(ResponseInfo result) {
            findViewById(R.id.loading).setVisibility(View.GONE);
            // 200 means the version is accepted: the retry button gives way to the catalog, login
            // and register buttons and the session load starts.
            if (result.code == HttpsURLConnection.HTTP_OK) {
                retryButton.setVisibility(View.GONE);
                catalogButton.setVisibility(View.VISIBLE);
                login.setVisibility(View.VISIBLE);
                register.setVisibility(View.VISIBLE);
                callLoadData();
            } else if (result.code == 426) {
                new AlertDialog.Builder(SplashActivity.this)
                        .setMessage(result.message)
                        .setCancelable(false)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setNegativeButton("Salir", (DialogInterface dialog, int which) -> {
                            finish();
                        })
                        .show();
            } else {
                new AlertDialog.Builder(SplashActivity.this)
                        .setMessage(result.message)
                        .setCancelable(false)
                        .setPositiveButton("Reintentar", (DialogInterface dialog, int which) -> {
                            new CheckVersion().execute();
                        })
                        .setNegativeButton("Salir", (DialogInterface dialog, int which) -> {
                            finish();
                        })
                        .show();
            }
        }

    }


    /**
     * Clears Glide's memory cache, the cart and the stored client, then removes the "userType",
     * "default", "address" and "invoice_name" keys from the "aidisaApp" preferences. apply()
     * writes the removals asynchronously.
     */
    private void clean(){
        Glide.get(this).clearMemory();
        CartPreferences.cleanCart(this);
        ClientPreferences.logout(this);

        final SharedPreferences.Editor editor = getSharedPreferences("aidisaApp", MODE_PRIVATE).edit();
        editor.remove("userType");
        editor.remove("default");
        editor.remove("address");
        editor.remove("invoice_name");
        editor.apply();
    }
}
