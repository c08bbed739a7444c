/*
 * Keeps process-wide singletons: the Application instance, the Firebase Analytics handle, a
 * single-thread executor and an asynchronous main-thread Handler, all exposed through static
 * getters. The static initializers create the executor and handler when the class loads, and
 * onCreate then replaces both, so any reference taken before onCreate points to the earlier
 * objects.
 */
package com.brarifen.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.os.HandlerCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApplication  extends Application {
    private static FirebaseAnalytics firebaseAnalytics;
    /**
     * With a single thread, submitted tasks run one at a time in submission order.
     */
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();
    private static Handler mainThreadHandler = HandlerCompat.createAsync(Looper.getMainLooper());
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Analytics collection is switched on explicitly every time the process starts.
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
        executorService = Executors.newSingleThreadExecutor();
        mainThreadHandler = HandlerCompat.createAsync(Looper.getMainLooper());
    }

    public static ExecutorService getExecutorService() {
        return executorService;
    }
    public static Handler getMainHandler() {
        return mainThreadHandler;
    }

    /**
     * Dereferences instance, so calling it before onCreate has run throws a NullPointerException.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

}
