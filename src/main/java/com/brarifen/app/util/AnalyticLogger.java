/*
 * Wraps the app's FirebaseAnalytics object in a lazily created singleton that turns error reports
 * into analytics events. The three typed helpers put their details into a string map and pass it
 * to logError. logError adds the stored client's login, the error type and the description, then
 * sends one event named after the type. getInstance returns null until MyApplication supplies a
 * FirebaseAnalytics object, so callers have to check the result.
 */
package com.brarifen.app.util;

import android.os.Bundle;

import com.brarifen.app.MyApplication;
import com.brarifen.app.model.data.ClientPreferences;
import com.brarifen.app.model.entity.Enumerators;
import com.brarifen.app.model.entity.app.Client;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticLogger {

    private static AnalyticLogger instance;
    private final FirebaseAnalytics firebaseAnalytics;

    private AnalyticLogger(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    public static AnalyticLogger getInstance() {
        if (instance == null) {
            FirebaseAnalytics firebaseAnalytics = MyApplication.getFirebaseAnalytics();
            if (firebaseAnalytics == null) {
                // Nothing is cached in this case, so a later call tries again once analytics is
                // available.
                return null;
            }
            instance = new AnalyticLogger(firebaseAnalytics);
        }
        return instance;
    }

    public void logError(Enumerators.ErrorType errorType, String errorMessage, Map<String, String> arguments) {
        // Log the error using Firebase Analytics
        Bundle bundle = new Bundle();
        Client c = ClientPreferences.get(MyApplication.getContext());
        // user_id is added only when the stored client preferences hold a client with a login.
        if (c != null && c.getLogin() != null) {
            bundle.putString("user_id", c.getLogin());
        }
        bundle.putString("error_type", errorType.name());
        bundle.putString("error_description", errorMessage);
        // Argument entries are written after the fixed keys, so an argument named error_type or
        // error_description replaces them; arguments must not be null.
        for (Map.Entry<String, String> entry : arguments.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        // The event name is "error_" plus the lowercased enum name: API_ERROR gives
        // "error_api_error".
        firebaseAnalytics.logEvent("error_" + errorType.name().toLowerCase(), bundle);
    }

    public void logApiError(String endpoint, int errorCode, String errorMessage) {
        Map<String, String> arguments = new HashMap<>();
        arguments.put("api_endpoint", endpoint);
        arguments.put("error_code", String.valueOf(errorCode));
        arguments.put("error_message", errorMessage);
        logError(Enumerators.ErrorType.API_ERROR, "API Error encountered", arguments);
    }

    public void logBusinessLogicError(String businessModule, String errorMessage) {
        Map<String, String> arguments = new HashMap<>();
        arguments.put("business_module", businessModule);
        arguments.put("error_message", errorMessage);
        logError(Enumerators.ErrorType.BUSINESS_LOGIC_ERROR, "Business logic error", arguments);
    }

    public void logDatabaseError(String queryInfo, String errorMessage) {
        Map<String, String> arguments = new HashMap<>();
        arguments.put("query", queryInfo);
        arguments.put("error_message", errorMessage);
        logError(Enumerators.ErrorType.DATABASE_ERROR, "Database error encountered", arguments);
    }
}
