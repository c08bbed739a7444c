// Stand-in for Firebase Analytics (firebase-analytics): writes each event to the log instead of sending it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private boolean enabled = true;

    public interface Event {
        String ADD_TO_CART = "add_to_cart";
        String PURCHASE = "purchase";
        String REFUND = "refund";
        String REMOVE_FROM_CART = "remove_from_cart";
        String VIEW_ITEM = "view_item";
    }

    public interface Param {
        String AFFILIATION = "affiliation";
        String CURRENCY = "currency";
        String ITEMS = "items";
        String ITEM_BRAND = "item_brand";
        String ITEM_CATEGORY = "item_category";
        String ITEM_ID = "item_id";
        String ITEM_NAME = "item_name";
        String PRICE = "price";
        String QUANTITY = "quantity";
        String SHIPPING = "shipping";
        String TAX = "tax";
        String TRANSACTION_ID = "transaction_id";
        String VALUE = "value";
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        // Event names and parameters are not checked here, unlike Firebase, which rejects invalid
        // names; disabling only stops the log line.
        if (enabled) Log.i("FirebaseAnalytics", name + " " + params);
    }
}
