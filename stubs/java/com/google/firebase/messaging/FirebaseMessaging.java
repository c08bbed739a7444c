// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (firebase-messaging): the token is made once
// per install and kept in SharedPreferences; there is no server to register it or a topic with.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarifen.app.MyApplication;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        // The real library gets the application context at start-up; the app's Application holds it here.
        SharedPreferences prefs = MyApplication.getContext().getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return Tasks.forResult(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forResult(null);
    }
}
