package com.brarifen.app;

import static org.junit.Assert.fail;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Test support: a fresh backend stand-in on loopback for each test, with App.webServices pointed at it. */
public final class Backend {
    private static BackendServer server;

    public static BackendServer start() throws Exception {
        if (server != null) server.stop();
        server = BackendServer.start(0);
        App.webServices = server.url();
        return server;
    }

    /** Runs the main looper until the app's background work has brought the condition about. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
