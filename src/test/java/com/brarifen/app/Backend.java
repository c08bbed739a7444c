package com.brarifen.app;

import static org.junit.Assert.fail;

import android.app.Dialog;
import android.widget.TextView;

import com.brarifen.app.model.data.ClientPreferences;
import com.brarifen.app.model.entity.Enumerators.ProviderType;
import com.brarifen.app.model.entity.app.Client;
import com.brarifen.app.model.entity.app.LoginAux;
import com.brarifen.app.service.Service;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Test support: a fresh backend stand-in for each test, with App.webServices pointed at it. It listens on 8443,
 * the port of the image server in remote_config_defaults.xml, so the pictures load from it too.
 */
public final class Backend {
    private static BackendServer server;

    public static BackendServer start() throws Exception {
        // ButterKnife re-arms its click debounce through a main-looper message, which Robolectric drops between tests.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        if (server != null) server.stop();
        server = BackendServer.start(8443);
        App.webServices = server.url();
        return server;
    }

    /** Signs in through the app's own Service and stores the session, as LoginActivity does. */
    public static Client signIn(String email, String password) throws Exception {
        LoginAux login = new LoginAux();
        login.setUsername(email);
        login.setPassword(password);
        login.setProviderType(ProviderType.basic);
        Client client = new Service(RuntimeEnvironment.getApplication()).postLogin(login);
        ClientPreferences.save(RuntimeEnvironment.getApplication(), client);
        return client;
    }

    /** The text of the view with this id in the dialog that shows last, or null. */
    public static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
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
