/*
 * Holds app-wide constant keys, date patterns and endpoint settings, plus two static helpers: one
 * reads the installed version name, and one sends the user back to the splash screen after an
 * authorization failure. The nested classes group string keys for remote parameters and stored
 * preferences. Their values are plain strings, so a mistyped key reads or writes a different entry
 * without any error. runLoginActivity logs to the analytics logger only when one exists, but it
 * always restarts the task at SplashActivity.
 */
package com.brarifen.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brarifen.app.activity.SplashActivity;
import com.brarifen.app.model.data.ClientPreferences;
import com.brarifen.app.model.entity.app.Client;
import com.brarifen.app.util.AnalyticLogger;

import javax.net.ssl.HttpsURLConnection;

public class App {

    public static final String product = "product";
    public static final String product_url_original = "product_url_original";

    public static final String fb_user_id = "fb_user_id";

    public static final String google_user_id = "google_user_id";

    public static final String profile_name = "profile_name";
    public static final String user_email= "user_email";
    /**
     * sharedPreferences and tag hold the same string, so one value serves as both the preferences
     * file name and the log tag.
     */
    public static final String sharedPreferences = "aidisaApp";
    public static final String tag = "aidisaApp";
    public static final String cypher = "YOUR_CIPHER_KEY";

    /**
     * Unlike the neighbouring settings this field is not final, so the base endpoint can be
     * reassigned at runtime.
     */
    public static String webServices = "https://appmovil.example/MobileAppsServicesProduction";

    public static final String webServiceUser = "YOUR_WEB_SERVICE_USER";
    public static final String webServicePassword = "YOUR_WEB_SERVICE_PASSWORD";
    public static final String packageName = "com.brarifen.app";

    public static final String formatDateShort = "yyyy-MM-dd";
    /**
     * The quoted T is output as a literal letter. The pattern has no time-zone or milliseconds
     * field, so text with those parts does not fully match it.
     */
    public static final String formatDate = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String formatLatinDate = "dd/MM/yyyy HH:mm:ss";
    public static final String formatLatinDateTime = "dd/MM/yyyy HH:mm";
    public static final String formatLatinDateShort = "dd/MM/yyyy";
    public static final String messageTimeOut = "Ups... ha ocurrido algo inesperado, por favor intente nuevamente.";
    public static final String passwordDeleteAccount = "YOUR_DELETE_ACCOUNT_PASSWORD";
    public static final long productForShipping = 60000;

    public static final long cacheExpiration = 3600;
    public static final String currency_analytics = "BOB";

    /**
     * Returns the versionName of this app's own package. It falls back to "0.0.0" only when the
     * package manager throws NameNotFoundException.
     */
    public static String getVersion(Context context) {
        String version = "0.0.0";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Logs the unauthorized event and then navigates to the splash screen. Navigation happens even
     * when no logger is available.
     */
    public static void runLoginActivity(Context context) {
        AnalyticLogger logger = AnalyticLogger.getInstance();
        // A null logger only skips logging; the intent below is still sent.
        if(logger!=null){
            Client client = ClientPreferences.get(context);
            // The log detail carries as much as is known: login plus token expiration, login
            // alone, or a bare message when there is no stored client or login.
            if(client!=null && client.getLogin()!=null){
                if(client.getTokenJwtExpiration()!=null){
                    logger.logApiError("", HttpsURLConnection.HTTP_UNAUTHORIZED, "Unauthorized access -> " + client.getLogin() + " -> " + client.getTokenJwtExpiration());
                }
                else
                    logger.logApiError("", HttpsURLConnection.HTTP_UNAUTHORIZED, "Unauthorized access -> " + client.getLogin());
            }
            else
                logger.logApiError("", HttpsURLConnection.HTTP_UNAUTHORIZED, "Unauthorized access");
        }
        Intent intent = new Intent(context, SplashActivity.class);
        // CLEAR_TASK removes every activity in the current task, so Back cannot return to the
        // screen that failed. Android honours CLEAR_TASK only together with NEW_TASK, and NEW_TASK
        // also allows starting from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle args = new Bundle();
        // The message travels under the key "token_message", and the receiving activity must read
        // that exact key.
        args.putString("token_message", context.getString(R.string.message_token_error));
        intent.putExtras(args);
        context.startActivity(intent);
    }

    /**
     * Parameter is a non-static inner class, but it holds only compile-time constants, so its
     * fields are read as App.Parameter.name without creating an instance.
     */
    public class Parameter {
        @Deprecated
        public static final String divisions_protected_by_age ="divisions_protected_by_age";
        public static final String divisions_protected_by_alcohol ="divisions_protected_by_alcohol";
        public static final String divisions_protected_by_smoke ="divisions_protected_by_smoke";
        public static final String is_hidden_division="is_hidden_division";
        public static final String message_register_completed="message_register_completed";
        public static final String message_order_completed="message_order_completed";
        public static final String address_limit="address_limit";
        public static final String limit_quantity="limit_quantity";
        /**
         * The key value differs from the field name, so search by the string when tracing where
         * this parameter comes from.
         */
        public static final String image_server="mixo_image_server";

        public static final String frequent_questions="frequent_questions";

        /**
         * The field is singular but the key ends in "conditions".
         */
        public static final String terms_condition="terms_conditions";
        public static final String test_image_server="qa_image_server";
        public static final String server="server";

        public static final String folder_thumbnail="folder_thumbnail";
        public static final String folder_banner="folder_banner";
        public static final String folder_original="folder_original";

        public static final String folder_type_promotions="folder_type_promotions";
        public static final String folder_type_product="folder_type_product";
        public static final String folder_type_brand="folder_type_brand";
        public static final String folder_type_division="folder_type_division";
        public static final String user_type_normal = "user_type_normal";
        public static final String user_type_institution = "user_type_institution";
        public static final String user_type_employee = "user_type_employee";
        public static final String user_type_pdv = "user_type_pdv";
        public static final String slider_mills_switch = "slider_mills_switch";
        public static final String glide_mills_to_refresh_cache= "glide_mills_to_refresh_cache";

    }

    /**
     * Names of stored preference entries. Note that client maps to the key "user".
     */
    public class preferences {
        public static final String client = "user";
        public static final String cart = "cart";
        public static final String catalog = "catalog";
        public static final String places = "places";
        public static final String departments = "departments";
        public static final String address = "address";
        public static final String invoice_name = "invoice_name";
        public static final String invoice_nit = "invoice_nit";
        public static final String invoice_address = "invoice_address";
        public static final String documentType= "documentType";
        public static final String userType= "userType";
        public static final String defaultAddress = "default";
        public static final String time_wait = "time_wait";

    }

    /**
     * Has the same value as preferences.time_wait, so both constants refer to one stored entry.
     */
    public static final String time_wait = "time_wait";

    /**
     * A fixed latitude/longitude pair in decimal degrees, with a float zoom level next to it.
     */
    public static final double latitude = -17.21209647741036;
    public static final double longitude = -64.51278954803944;
    public static final float zoom = 4.6f;



}
