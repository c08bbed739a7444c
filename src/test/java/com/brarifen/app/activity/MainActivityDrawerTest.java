/*
 * Robolectric tests for the navigation drawer of MainActivity. Each test starts the backend and
 * loads the remote-config defaults, signs in when it needs a client, then builds the activity
 * through open. It drives drawer entries through select and checks the intent that was started or
 * the dialog that appeared. setNetwork changes the shadowed connectivity state and broadcasts the
 * change so open screens react. The main field holds the activity from the latest open, so select
 * only works after open.
 */
package com.brarifen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;

import com.brarifen.app.Backend;
import com.brarifen.app.R;
import com.brarifen.app.model.data.ClientPreferences;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityDrawerTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Started before any test signs in or opens a screen, since both talk to it.
        Backend.start();
        // Reloaded before every test, so the drawer reads the same configured values each time.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
    }

    private void open(Intent intent) {
        // setup() takes the activity through create, start and resume, so the drawer menu exists
        // when this returns.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private Intent select(int item) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // The entry runs as if tapped, and the looper is idled so anything the handler posted has
        // run before the started intent is read.
        menu.performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
        // This is null when the entry started nothing, and callers that read its component would
        // then fail.
        return shadowOf(main).getNextStartedActivity();
    }

    private void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // One state feeds both the detailed state, through its name, and the plain state, so
        // DISCONNECTED maps to DetailedState.DISCONNECTED.
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_MOBILE, 0, true, state));
        // The broadcast lets registered receivers notice the change, and the idle lets them run
        // before the test goes on.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndLinks() throws Exception {
        Backend.signIn("cliente@ejemplo.com", "clave123");
        open(new Intent());
        assertEquals(OrdersHistoryActivity.class.getName(), select(R.id.nav_orders).getComponent().getClassName());
        assertEquals(ProfileActivity.class.getName(), select(R.id.nav_profile).getComponent().getClassName());
        Intent addresses = select(R.id.nav_address);
        assertEquals(PickAddressActivity.class.getName(), addresses.getComponent().getClassName());
        // The address entry opens the picker in edit mode, passed as an int extra with 0 as the
        // fallback when it is missing.
        assertEquals(PickAddressActivity.ACTION_EDIT_ADDRESS, addresses.getIntExtra(PickAddressActivity.KEY_ACTION_REQUIRED, 0));
        Intent questions = select(R.id.nav_question);
        // These two entries do not name an activity class; they hand a web address to whatever
        // handles VIEW.
        assertEquals(Intent.ACTION_VIEW, questions.getAction());
        assertEquals("https://localhost:8443/preguntas-frecuentes", questions.getDataString());
        Intent whatsapp = select(R.id.nav_whatsapp);
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        assertEquals("https://wa.me/59171234567?text=Hola", whatsapp.getDataString());
    }

    @Test
    public void signOutAfterConfirmingClearsTheSession() throws Exception {
        Backend.signIn("cliente@ejemplo.com", "clave123");
        open(new Intent());
        select(R.id.nav_sign_out);
        // Confirming in the dialog removes the stored client, sends the app back to the splash
        // screen and finishes this activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertNull(ClientPreferences.get(main));
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aGuestOnlyGetsTheLoginEntry() throws Exception {
        // The extras mark the session as a guest, and no sign-in happens in this test.
        open(new Intent().putExtra(MainActivity.KEY_EMAIL_GUEST, "invitado.scz").putExtra(MainActivity.KEY_USER_GUEST, true));
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // For a guest the sign-out entry is hidden, and the login entry leads to the splash
        // screen.
        assertFalse(menu.findItem(R.id.nav_sign_out).isVisible());
        assertEquals(SplashActivity.class.getName(), select(R.id.nav_login).getComponent().getClassName());
    }

    @Test
    public void losingTheNetworkShowsNoInternetUntilItReturns() throws Exception {
        Backend.signIn("cliente@ejemplo.com", "clave123");
        open(new Intent());
        setNetwork(false);
        // The no-internet screen is started from the application context, so it is read from the
        // application's shadow rather than from main's.
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NoInternetActivity.class.getName(), shown.getComponent().getClassName());
        // The screen is built from the intent that was actually started, and restoring the network
        // must then make it finish itself.
        ActivityController<NoInternetActivity> screen = Robolectric.buildActivity(NoInternetActivity.class, shown).setup();
        setNetwork(true);
        assertTrue(screen.get().isFinishing());
        // Destroyed so the controller takes the screen to the end of its lifecycle.
        screen.destroy();
    }

    @Test
    public void theMessagingTokenReachesTheClientAndItsTopicIsSubscribed() throws Exception {
        Backend.signIn("cliente@ejemplo.com", "clave123");
        open(new Intent());
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The token reaches the stored client in the background, so the test waits until the
        // stored value matches.
        Backend.await(() -> token.equals(ClientPreferences.get(main).getToken()));
        // Signing in again returns the server's copy of the client, which shows the token reached
        // the backend and not only local preferences.
        assertEquals(token, Backend.signIn("cliente@ejemplo.com", "clave123").getToken());
        // The topic subscription is checked through the log line under the app's tag, built from
        // the same string resource with the client's topic.
        assertTrue(ShadowLog.getLogsForTag("aidisaApp").stream()
                .anyMatch(log -> log.msg.equals(main.getString(R.string.msg_subscribed, "cliente-1"))));
    }
}
