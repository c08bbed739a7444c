/*
 * Runs the store's main screen. It downloads the catalog in the background and builds a division
 * grid, then a brand grid, then a paged product list or search results. All levels share one
 * RecyclerView whose adapter and layout are swapped at each step. The division, brand and family
 * fields, with the families and products lists, carry the selection between levels, and back walks
 * them in reverse. Remote-config divisions sit behind age dialogs whose answers go to the product
 * adapter, and cart badges are recomputed from CartPreferences.
 */
package com.brarifen.app.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.brarifen.app.R;
import com.brarifen.app.ViewModels.MainViewModel;
import com.brarifen.app.adapter.BrandAdapter;
import com.brarifen.app.adapter.DivisionAdapter;
import com.brarifen.app.adapter.ProductAdapter;
import com.brarifen.app.broadcast.InternetConnectionReceiver;
import com.brarifen.app.dialog.ErrorMessageDialog;
import com.brarifen.app.dialog.PromotionDialog;
import com.brarifen.app.dialog.RemoveAlertDialog;
import com.brarifen.app.dialog.YesNoAlertDialog;
import com.brarifen.app.model.data.CartPreferences;
import com.brarifen.app.model.data.ClientPreferences;
import com.brarifen.app.model.entity.Catalog;
import com.brarifen.app.model.entity.Division;
import com.brarifen.app.model.entity.Enumerators;
import com.brarifen.app.model.entity.Promotion;
import com.brarifen.app.model.entity.app.Client;
import com.brarifen.app.model.entity.sale.OrderDetail;
import com.brarifen.app.model.entity.sale.Product;
import com.brarifen.app.service.Service;
import com.brarifen.app.tools.EndlessRecyclerViewScrollListener;
import com.brarifen.app.tools.ProgressAsync;
import com.brarifen.app.tools.Util;
import com.brarifen.app.util.GlideOptions;
import com.brarifen.app.util.ImagesPaths;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final String PRODUCTS_INSTANCE = "products";
    /**
     * Request code for the cart screen; onActivityResult reacts only to RESULT_UPDATED_PROFILE, so
     * a result under this code changes nothing here, and the cart state is picked up by onResume
     * instead.
     */
    private static final int RESULT_ORDER = 1;
    /**
     * Request code for the profile screen; when it returns RESULT_OK under this code the client is
     * reloaded from preferences and the drawer header redrawn.
     */
    public static final int RESULT_UPDATED_PROFILE = 10002;
    private static final int BRAND_NUMBER_COLUMNS = 3;
    private static final int GRID_NUMBER_COLUMNS = 3;

    /**
     * Flat catalog rows from getCatalog, each carrying division, family and brand ids and
     * descriptions. The division list and every brand grid are derived from it by filtering, with
     * no further requests.
     */
    private List<Catalog> families = new ArrayList<>();
    /**
     * Shared by divisionAdapter and by each strip adapter made in initDivisionRow, so it is
     * cleared and refilled in place rather than reassigned.
     */
    private List<Division> divisions = new ArrayList<>();

    /**
     * Products on screen. loadProducts assigns a fresh list before each first-page fetch,
     * loadMoreProducts appends later pages, and both updateValuesFromCart overloads mark its items
     * in place.
     */
    private List<Product> products = new ArrayList<>();
    /**
     * Taken from the launching intent; may be null when the extra is absent, which initPromotions
     * tolerates.
     */
    private List<Promotion> promotions = new ArrayList<>();

    /**
     * Division codes parsed from remote config in loadBlockDivisions. They are compared with a
     * clicked division's id and with each loaded product's division id.
     */
    private List<Long> blockDivisionsByAlcohol = new ArrayList<>();
    private List<Long> blockDivisionsBySmoke = new ArrayList<>();

    /**
     * Consent flags set by the age dialogs. The alreadyAsk pair stops initProductRecyclerList from
     * asking the same question twice in one pass after a decline, and is reset once the list is
     * built.
     */
    private boolean isAdult = false;
    private boolean alreadyAskForAlcohol = false;
    private boolean isAdultAndSmoke = false;
    private boolean alreadyAskForSmoke = false;

    /**
     * Read from the intent only when no client is stored; it picks the guest service calls and the
     * visible drawer entries.
     */
    public boolean isUserGuest;
    private Client client;
    /**
     * Key sent to the catalog and product services. For a stored client it is overwritten with the
     * client's login before each request.
     */
    public String emailUserGuest = "";

    private DividerItemDecoration dividerItemDecoration;

    private DivisionAdapter divisionAdapter;
    private BrandAdapter brandAdapter;
    private EndlessRecyclerViewScrollListener scrollListener;

    /**
     * Current selection. A non-null brand means the product list is on screen; onBackPressed,
     * onResume and removeDetail branch on it.
     */
    private Catalog brand;
    private Catalog family;
    private Division division;

    private FirebaseAnalytics mFirebaseAnalytics;
    public static final String KEY_EMAIL_GUEST = "email_guest";
    public static final String KEY_USER_GUEST = "user_guest";
    public static final String KEY_PROMOTIONS = "PROMOTIONS";
    public static final String KEY_BANNER_IS_HIDDEN = "bannerIsHidden";

    /**
     * When true, the promotions dialog is not offered in onCreate.
     */
    private boolean bannerIsHidden = false;
    /**
     * Set from remote config. When true, the division level is skipped and brands from the whole
     * catalog are shown directly.
     */
    public boolean isHiddenDivision = false;

    private PromotionDialog promotionDialog;
    private InternetConnectionReceiver receiver = null;

    @BindView(R.id.nav_view)
    NavigationView navigationView;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;

    @BindView(R.id.list)
    RecyclerView recyclerView;

    @BindView(R.id.categoryMenu)
    RecyclerView categoryMenu;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.progress_loading)
    ProgressBar loading;

    @BindView(R.id.progress_load_more)
    ProgressBar loadMore;

    @BindView(R.id.message_no_products)
    TextView messageNoProducts;

    @BindView(R.id.items)
    TextView items;

    @BindView(R.id.menus)
    LinearLayout menus;

    SwipeRefreshLayout swipeLayout;

    @BindView(R.id.totalInCart)
    Button totalInCart;

    @BindView(R.id.familyBanner)
    RelativeLayout familyBanner;

    @BindView(R.id.bannerImage)
    ImageView bannerImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must follow setContentView so the annotated views exist; every later
        // step in this method touches them.
        super.onCreate(savedInstanceState);
        Util.loadTheme(this);
        setContentView(R.layout.activity_main);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        setTitle(getString(R.string.app_name));

        Log.d("aidisaApp", "MainActivity run OnCreate");

        // Null for a guest; that case decides whether the guest extras below are read.
        client = ClientPreferences.get(MainActivity.this);

        divisionAdapter = new DivisionAdapter(MainActivity.this, divisions);

        if (client == null) {
            // Both extras are read only without a stored client. The Boolean is unboxed, so the
            // launching intent must carry KEY_USER_GUEST in that case.
            emailUserGuest = (String) getIntent().getSerializableExtra(KEY_EMAIL_GUEST);
            isUserGuest = (Boolean) getIntent().getSerializableExtra(KEY_USER_GUEST);
        }

        // The banner flag is optional and stays false when the extra is missing.
        if (getIntent().getSerializableExtra(KEY_BANNER_IS_HIDDEN) != null) {
            bannerIsHidden = (Boolean) getIntent().getSerializableExtra(KEY_BANNER_IS_HIDDEN);
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        promotions = (List<Promotion>) getIntent().getSerializableExtra(KEY_PROMOTIONS);

        // Seeds the stored account type with the client's first type, but only when none has been
        // stored; changeItemsBackgroundColor reads this value and switchAccounts overwrites it.
        if (client != null && client.getClientTypes() != null && !client.getClientTypes().isEmpty()) {
            long typeUser = getSharedPreferences("aidisaApp", MODE_PRIVATE).getLong("userType", 999L);
            // 999 means no account type has been stored yet
            if (typeUser == 999L)
            {
                getSharedPreferences("aidisaApp", MODE_PRIVATE).edit()
                        .putLong("userType", client.getClientTypes().get(0).getTypeId())
                        .apply();
            }
        }

        // Kept in a field so each layout switch can call removeItemDecoration with this same
        // instance.
        dividerItemDecoration = new DividerItemDecoration(MainActivity.this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.item_decorator));

        // The toggle ties the toolbar's menu icon to the drawer; syncState sets the icon to match
        // the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list lets the drawer icons keep their own colors.
        navigationView.setItemIconTintList(null);

        // Guests see only the login entry; anyone else sees every entry except login.
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (isUserGuest) {
                if (item.getItemId() == R.id.nav_login) {
                    item.setVisible(true);
                } else {
                    item.setVisible(false);
                }
            } else {
                if (item.getItemId() == R.id.nav_login) {
                    item.setVisible(false);
                } else {
                    item.setVisible(true);
                }
            }
        }
        // loadBlockDivisions runs before getCatalog because the catalog's post listener reads
        // isHiddenDivision and the blocked lists. menuGone keeps the division strip hidden until a
        // division is chosen.
        setVersion();
        loadBlockDivisions();
        getCatalog();
        loadHeaderInfo();
        menuGone();
        initSearchView();
        initFamilyBanner();
        changeItemsBackgroundColor();
        // The receiver is kept in a field so onDestroy unregisters the same instance that is
        // registered here.
        receiver = new InternetConnectionReceiver();
        registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

        // Both calls run on every onCreate, including the one triggered by recreate() after an
        // account switch.
        checkPermissions();
        getTokenFCM();

        subscribeTopic();

        // The promotions dialog is skipped when the launching intent asked for the banner to be
        // hidden.
        if (!bannerIsHidden) {
            initPromotions();
        }

        Log.d("aidisaApp", "MainActivity finished OnCreate");
    }

    private void subscribeTopic() {
        if (client != null) {
            // String concatenation turns whatever getTopic returns into the topic name. The result
            // is only logged; a failed subscription does not affect the screen.
            FirebaseMessaging.getInstance().subscribeToTopic(client.getTopic() + "")
                    .addOnCompleteListener(task -> {
                        String msg = getString(R.string.msg_subscribed, client.getTopic());
                        if (!task.isSuccessful()) {
                            msg = getString(R.string.msg_subscribe_failed, client.getTopic());
                        }
                        Log.d("aidisaApp", msg);
                    });
        }
    }

    private void getTokenFCM() {
        // The token arrives asynchronously; on success it goes to updateToken, which sends it to
        // the server on a separate thread.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.e("aidisaApp", "Error generando Firebase Token", task.getException());
                return;
            }
            Log.d("aidisaApp", "Token Firebase obtenido");
            updateToken(task.getResult());
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("aidisaApp", "MainActivity run OnDestroy");
        // Mirrors the registration in onCreate.
        if (receiver != null) unregisterReceiver(receiver);
    }


    /**
     * Each parameter is a comma-separated list of numeric division codes. An empty entry, as from
     * an empty or unset parameter, blocks nothing; a non-numeric one makes Long.parseLong throw
     * here and halts onCreate. Resetting the adult flags inside the loops means a reload clears
     * earlier consent.
     */
    private void loadBlockDivisions() {
        // Clearing first lets a second call replace the codes instead of adding duplicates.
        blockDivisionsByAlcohol.clear();
        blockDivisionsBySmoke.clear();

        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String alcoholDivisions = mFirebaseRemoteConfig.getString("divisions_protected_by_alcohol");
        // A value of "12,15" splits into "12" and "15" and gives the list [12, 15].
        String[] alcoholDivisionCodes = alcoholDivisions.split(",");
        for (String division : alcoholDivisionCodes) {
            isAdult = false;
            if (!division.isEmpty()) blockDivisionsByAlcohol.add(Long.parseLong(division));
        }
        String smokeDivisions = mFirebaseRemoteConfig.getString("divisions_protected_by_smoke");
        String[] smokeDivisionCodes = smokeDivisions.split(",");
        for (String division : smokeDivisionCodes) {
            isAdultAndSmoke = false;
            if (!division.isEmpty()) blockDivisionsBySmoke.add(Long.parseLong(division));
        }
        // The library returns the activated value here, or its static default of false when the
        // key has no value.
        isHiddenDivision = mFirebaseRemoteConfig.getBoolean("is_hidden_division");

        Log.d("aidisaApp", "remoteConfig isHiddenDivision " + isHiddenDivision);
    }

    private void getCatalog() {
        // The list stays hidden behind the spinner until the post listener calls loadingOff, on
        // success or failure.
        loadingOn();

        ProgressAsync<Void, Boolean, Object> async = new ProgressAsync<>(this);
        async.setHideProgressDialog(true);
        // Runs off the main thread and writes families directly; the post listener then reads it
        // on the main thread. Any exception becomes false.
        async.setOnBackgroundListener(param -> {
            try {
                Service service = new Service(MainActivity.this);

                // For a stored client the login replaces the guest email, so one field serves as
                // the request key for both. loadHeaderInfo shows that field only when client is
                // null.
                if (client != null) emailUserGuest = client.getLogin();
                families = service.getCatalogv2(emailUserGuest);

                // A null response is treated as an empty catalog so the stream calls in
                // loadDivisions and loadBrands have a list to work on.
                if (families == null) families = new ArrayList<>();
                return true;
            } catch (Exception e) {
                Log.e("aidisaApp", e.getMessage(), e);
                return false;
            }
        });
        async.setOnPostListener(result -> {
            loadingOff();
            if (result) {
                Log.i("aidisaApp", "Se descargo correctamente el catalogo");
                // Cleared in place: divisionAdapter was built over this same list.
                divisions.clear();
                if (isHiddenDivision) { //Ocultar division
                    // Zero tells loadBrands to take brands across all divisions.
                    loadBrands(0L, 0L);
                } else {

                    loadDivisions();
                    initDivisionGrid();
                }
            } else {
                Toast.makeText(MainActivity.this, getApplicationContext().getString(R.string.message_error), Toast.LENGTH_LONG).show();
            }
        });
        // The serial executor runs queued tasks one at a time in order, so catalog and product
        // loads started this way don't overlap.
        async.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private void changeItemsBackgroundColor() {
        SharedPreferences permission = this.getSharedPreferences("aidisaApp", MODE_PRIVATE);
        // With no stored type the normal type is assumed. Institutional accounts get the blue
        // badge; every other type, known or not, gets green.
        Long userType = permission.getLong("userType", Enumerators.ClientType.normal);

        if (userType.equals(Enumerators.ClientType.normal)) {
            items.setBackground(getResources().getDrawable(R.drawable.badge_green));
        } else if (userType.equals(Enumerators.ClientType.pdv)) {
            items.setBackground(getResources().getDrawable(R.drawable.badge_green));
        } else if (userType.equals(Enumerators.ClientType.institutional)) {
            items.setBackground(getResources().getDrawable(R.drawable.badge_blue));
        } else {
            items.setBackground(getResources().getDrawable(R.drawable.badge_green));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("aidisaApp", "MainActivity run OnResume");

        // Returning from the product or cart screens may have changed the cart, so in-cart marks,
        // quantities and totals are recomputed and the adapter refreshed. With a brand selected
        // the product list is showing, so only that brand's cart lines are matched; otherwise the
        // broader match for search results is used.
        if (brand != null) {
            // Zero when no family is selected, which makes the filter in updateValuesFromCart
            // match on division and brand alone.
            long familyID = family == null ? 0L : brand.getFamilyId();
            updateValuesFromCart(brand.getDivisionId(), familyID, brand.getBrandId());

            if (recyclerView.getAdapter() instanceof ProductAdapter) {
                ((ProductAdapter) recyclerView.getAdapter())
                        .updateParameters(blockDivisionsByAlcohol, blockDivisionsBySmoke, isAdult, isAdultAndSmoke);

                ((ProductAdapter) recyclerView.getAdapter()).setmData(products);
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            updateValuesFromCart();

            if (recyclerView.getAdapter() != null)
                recyclerView.getAdapter().notifyDataSetChanged();
        }

        updateCounter();
        displayTotalCart();

        // Unchecks every drawer entry so none stays highlighted after coming back from the screen
        // it opened.
        int size = navigationView.getMenu().size();
        for (int i = 0; i < size; i++) {
            navigationView.getMenu().getItem(i).setChecked(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the profile screen reloads the stored client and redraws
        // the header.
        if (resultCode == RESULT_OK && requestCode == RESULT_UPDATED_PROFILE) {
            client = ClientPreferences.get(MainActivity.this);
            loadHeaderInfo();
        }
    }

    @Override
    public void onBackPressed() {
        // Back unwinds one level at a time: an open drawer closes; with a product list (brand set)
        // the banner returns and the strip slides down; at brand level (division set) the catalog
        // is refetched and the division grid rebuilt; otherwise the activity finishes.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (brand != null) {
                showBannerTitle();
                menuSlideDown();
                // Brand is cleared at once. The brand grid is rebuilt later, in menuSlideDown's
                // animation end, from the family or division that is still stored.
                brand = null;
            } else if (division != null) {
                hideBannerTitle();
                getCatalog();
                menuGone();
                brand = null;
                family = null;
                division = null;
                // Also drops the product list, so onResume has no items to mark until a new list
                // loads.
                resetTempValues();
            } else {
                super.onBackPressed();
            }
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_profile) {
            // Opened for a result so onActivityResult can refresh the header after profile edits.
            startActivityForResult(new Intent(MainActivity.this, ProfileActivity.class), RESULT_UPDATED_PROFILE);
        } else if (id == R.id.nav_orders) {
            startActivity(new Intent(MainActivity.this, OrdersHistoryActivity.class));
        } else if (id == R.id.nav_shopping_cart) {
            startActivityForResult(new Intent(MainActivity.this, MyCartActivity.class), RESULT_ORDER);
        } else if (id == R.id.nav_address) {
            Intent intent = new Intent(MainActivity.this, PickAddressActivity.class);
            intent.putExtra(PickAddressActivity.KEY_ACTION_REQUIRED, PickAddressActivity.ACTION_EDIT_ADDRESS);
            startActivity(intent);
        } else if (id == R.id.nav_question) {
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // The help page address comes from remote config and opens in whatever app handles a
            // view intent for it.
            String url = mFirebaseRemoteConfig.getString("frequent_questions");
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        } else if (id == R.id.nav_whatsapp) {
            // Assumes a stored client. onCreate hides this entry when isUserGuest is set.
            String number = client.getWhatsapp();

            if (number == null) return false;

            // Spaces, plus signs and dashes are stripped, so "+12 34-56" becomes "123456" before
            // it is placed in the link.
            number = number.replace(" ", "");
            number = number.replace("+", "");
            number = number.replace("-", "");

            String url = "https://wa.me/" + number + "?text=Hola";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);

        } else if (id == R.id.nav_sign_out) {
            // Only on confirm: cached images, cart and client are cleared, then the splash screen
            // starts. finish keeps back from returning to a signed-out catalog.
            YesNoAlertDialog.show(MainActivity.this, R.string.message_logout_user_consecuenses, R.drawable.ic_remove_shopping_cart_black_128dp, true,
                    confirm -> {
                        if (confirm) {
                            clean();
                            startActivity(new Intent(MainActivity.this, SplashActivity.class));
                            finish();
                        }
                    });

        } else if (id == R.id.nav_login) {
            startActivity(new Intent(MainActivity.this, SplashActivity.class));
        }

        // True marks the entry as handled; the only false result is a client without a number in
        // the chat branch.
        return true;
    }

    private void clean() {
        // Clears the stored account type as well, so the next sign-in seeds it again through the
        // check in onCreate.
        Glide.get(this).clearMemory();
        CartPreferences.cleanCart(this);
        ClientPreferences.logout(this);

        SharedPreferences.Editor editor = getSharedPreferences("aidisaApp", MODE_PRIVATE).edit();
        editor.remove("userType");
        editor.remove("default");
        editor.remove("address");
        editor.remove("invoice_name");
        editor.apply();
    }

    private void loadHeaderInfo() {
        // Uses the first header view. A signed-in client shows the name with the email hidden; a
        // guest shows the guest email with the name hidden.
        View hView = navigationView.getHeaderView(0);
        if (client != null) {
            ((TextView) hView.findViewById(R.id.name)).setText(client.getName());
            ((TextView) hView.findViewById(R.id.email)).setText(client.getEmail());
            hView.findViewById(R.id.email).setVisibility(View.GONE);
        } else {
            ((TextView) hView.findViewById(R.id.email)).setText(emailUserGuest);
            hView.findViewById(R.id.email).setVisibility(View.VISIBLE);
            hView.findViewById(R.id.name).setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the shared divisionAdapter over divisions, so the rows from loadDivisions appear
     * without a new adapter. Padding values are in raw pixels.
     */
    private void initDivisionGrid() {
        messageNoProducts.setVisibility(View.GONE);

        GridLayoutManager layoutManager = new GridLayoutManager(MainActivity.this, GRID_NUMBER_COLUMNS);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.removeItemDecoration(dividerItemDecoration);
        recyclerView.setPadding(10, 10, 10, 10);

        divisionAdapter.setClickListener((view, position) -> {
            // The position is read into divisions at click time. For a gated division, confirming
            // sets the flag and calls performClick, which re-enters this listener and now takes
            // the open branch; declining leaves the grid as it was.
            division = divisions.get(position);

            if (blockDivisionsByAlcohol.contains(division.getId()) && !isAdult) {
                YesNoAlertDialog.show(MainActivity.this, R.layout.dialog_age_aidisa, 0, 0, false, confirm -> {
                    if (confirm) {
                        isAdult = true;
                        view.performClick();
                    }
                });
            } else if (blockDivisionsBySmoke.contains(division.getId()) && !isAdultAndSmoke) {
                YesNoAlertDialog.show(MainActivity.this, R.layout.dialog_age_brarifen, 0, 0, false, confirm -> {
                    if (confirm) {
                        isAdultAndSmoke = true;
                        view.performClick();
                    }
                });
            } else {
                // menuSlideDown reveals the division strip that initDivisionRow fills, loadBrands
                // builds the grid for this division, and setBannerTitle shows its name and banner
                // image.
                menuSlideDown();
                loadingOn();
                caretUp();
                initDivisionRow();
                loadBrands(division.getId(), 0L);
                setBannerTitle(division.getDescription(), "");
            }
        });
        recyclerView.setAdapter(divisionAdapter);
    }

    private void loadDivisions() {
        // Division ids are taken in first-seen catalog order; distinct on this ordered stream
        // keeps first occurrences, so rows with ids 3, 5, 3 give divisions 3 then 5.
        List<Long> divisionIds = StreamSupport.stream(families)
                .map(Catalog::getDivisionId)
                .collect(Collectors.toList());
        divisionIds = StreamSupport.stream(divisionIds).distinct().collect(Collectors.toList());


        // Each id is mapped to its first catalog row to get the description. Results are appended,
        // so the caller clears divisions first.
        List<Catalog> firstRowPerDivision = StreamSupport.stream(divisionIds).map(divisionID ->
                StreamSupport.stream(this.families).filter(catalog ->
                        catalog.getDivisionId().equals(divisionID)).findFirst().orElse(null)).collect(Collectors.toList());

        for (Catalog catalog : firstRowPerDivision) {
            if (catalog != null) {
                this.divisions.add(new Division(catalog.getDivisionId(), catalog.getDivisionDescripcion(), ""));
            }
        }
    }

    /**
     * Chooses the rows for the brand grid: division 0 means the whole catalog, otherwise rows of
     * that division, narrowed to one family when familyIDS is non-zero. Rows are then reduced to
     * one per brand name.
     */
    private void loadBrands(Long divisionIDS, Long familyIDS) {
        messageNoProducts.setVisibility(View.GONE);
        Log.e("aidisaApp", "divisionIDS ->   " + divisionIDS);

        // The spinner is hidden before any early return below, so a gated division doesn't leave
        // it showing.
        loadingOff();
        List<Catalog> brands = new ArrayList<>();

        if (divisionIDS == 0) {

            // Sorting is stable and happens before noRepeatedBrands, so for a repeated name the
            // kept row is the one with the lowest brand order.
            brands = StreamSupport.stream(families)
                    .sorted((c1, c2) -> c1.getBrandOrder().compareTo(c2.getBrandOrder()))
                    .collect(Collectors.toList());

        } else {

            // Without consent for a blocked division the method returns before setting an adapter,
            // and the previous grid stays.
            if (blockDivisionsByAlcohol.contains(divisionIDS) && !isAdult) {
                return;
            } else if (blockDivisionsBySmoke.contains(divisionIDS) && !isAdultAndSmoke) {
                return;
            } else {
                if (familyIDS == 0L) {
                    brands = StreamSupport.stream(families).filter(catalog -> catalog.getDivisionId().equals(divisionIDS))
                            .sorted((c1, c2) -> c1.getBrandOrder().compareTo(c2.getBrandOrder()))
                            .collect(Collectors.toList());
                } else {
                    // The family case is not sorted, so these brands keep catalog order.
                    brands = StreamSupport.stream(families).filter(catalog -> catalog.getDivisionId().equals(divisionIDS) && catalog.getFamilyId().equals(familyIDS))
                            .collect(Collectors.toList());
                }
            }
        }

        GridLayoutManager layoutManager = new GridLayoutManager(MainActivity.this, BRAND_NUMBER_COLUMNS);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.removeItemDecoration(dividerItemDecoration);
        recyclerView.setPadding(10, 10, 10, 10);

        // A new adapter is built on each call from the deduplicated rows.
        brandAdapter = new BrandAdapter(MainActivity.this, noRepeatedBrands(brands));

        brandAdapter.setClickListener((view, position, brand) -> {

            // Opening a brand needs connectivity because its products are fetched from the
            // service.
            if (!Util.isConnected(MainActivity.this)) {
                ErrorMessageDialog.show(MainActivity.this, R.string.message_no_connection);
            } else {
                caretDown();
                // The strip is slid away with showProducts false, because loadProducts below
                // builds the list itself.
                menuSlideUp(false);

                this.brand = brand;
                // Zero when no family is selected; the catalog row's family id is used only with a
                // selected family.
                long familyID = family == null ? 0L : brand.getFamilyId();

                // Browsing starts at page 1; later pages come from the scroll listener set up in
                // initProductRecyclerList.
                loadProducts(this.brand.getDivisionId(), familyID, this.brand.getBrandId(), 1);
            }
        });
        recyclerView.setAdapter(brandAdapter);
    }

    private List<Catalog> noRepeatedBrands(List<Catalog> datas) {
        // Keeps one row per trimmed brand description, in first-appearance order. Descriptions
        // "Sol ", "Sol" and "Luna" give the "Sol " row and the "Luna" row.
        List<Catalog> list = new ArrayList<>();
        List<String> brands = StreamSupport.stream(datas)
                .map(Catalog::getBrandDescription)
                .collect(Collectors.toList());

        List<String> brandNames = StreamSupport.stream(brands).map(String::trim).distinct().collect(Collectors.toList());
        brandNames = StreamSupport.stream(brandNames).distinct().collect(Collectors.toList());

        for (String item : brandNames) {
            Catalog catalog = StreamSupport.stream(datas)
                    .filter(f -> f.getBrandDescription().trim().equals(item.trim()))
                    .findFirst()
                    .orElse(null);

            if (catalog != null) {
                list.add(catalog);
            }
        }
        return list;
    }

    /**
     * Gives categoryMenu, the division strip, a horizontal layout and its adapter. Clicks here
     * repeat the same age gating as the grid, and also require connectivity.
     */
    private void initDivisionRow() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);

        categoryMenu.setLayoutManager(layoutManager);
        categoryMenu.removeItemDecoration(dividerItemDecoration);

        // A separate adapter over the same divisions list, so the strip and the grid show the same
        // entries.
        DivisionAdapter adapter = new DivisionAdapter(MainActivity.this, divisions, true);

        adapter.setClickListener((view, position) -> {
            if (!Util.isConnected(MainActivity.this)) {
                ErrorMessageDialog.show(MainActivity.this, R.string.message_no_connection);
            } else {
                // Unlike the grid, this path clears brand and family before loading, so back from
                // here goes from the brand grid to the catalog.
                division = divisions.get(position);

                if (blockDivisionsByAlcohol.contains(division.getId()) && !isAdult) {
                    YesNoAlertDialog.show(MainActivity.this, R.layout.dialog_age_aidisa, 0, 0, false, new YesNoAlertDialog.OnSelectionListener() {
                        @Override
                        public void onConfirm(Boolean confirm) {
                            if (confirm) {
                                isAdult = true;
                                view.performClick();
                            }
                        }
                    });
                } else if (blockDivisionsBySmoke.contains(division.getId()) && !isAdultAndSmoke) {
                    YesNoAlertDialog.show(MainActivity.this, R.layout.dialog_age_brarifen, 0, 0, false, new YesNoAlertDialog.OnSelectionListener() {
                        @Override
                        public void onConfirm(Boolean confirm) {
                            if (confirm) {
                                isAdultAndSmoke = true;
                                view.performClick();
                            }
                        }
                    });
                } else {
                    loadingOn();
                    brand = null;
                    family = null;
                    loadBrands(division.getId(), 0L);
                    setBannerTitle(division.getDescription(), "");
                }
            }
        });
        categoryMenu.setAdapter(adapter);
    }

    private void loadProducts(long divisionId, long familyId, long brandId, int page) {
        // Category browsing uses an empty search text.
        loadProducts(divisionId, familyId, brandId, page, "");
    }

    private void loadProducts(String searchName, int page) {
        // Search uses zero ids, which getProducts takes as the signal to call the search
        // endpoints.
        loadProducts(0L, 0L, 0L, page, searchName);
    }

    private void loadProducts(long divisionId, long familyId, long brandId, int page, String searchName) {
        messageNoProducts.setVisibility(View.GONE);

        loadingOn();
        // A fresh list is assigned before the fetch so results of an earlier query or brand are
        // not mixed in.
        products = new ArrayList<>();
        ProgressAsync<Void, Boolean, Object> async = new ProgressAsync<>(this);
        async.setHideProgressDialog(true);
        async.setOnBackgroundListener(param -> getProducts(divisionId, familyId, brandId, page, searchName));
        async.setOnPostListener(result -> {
            if (result) {
                // On success the age checks run on the new list, then the no-products message is
                // set from the adapter's count.
                initProductRecyclerList(divisionId, familyId, brandId, searchName);
                displayNoProducts();
            } else {
                ErrorMessageDialog.show(MainActivity.this, R.string.message_error_loading_products);
                // On failure the screen falls back to the top level: the all-brand grid when
                // divisions are hidden, else the division grid.
                if (isHiddenDivision) {
                    loadBrands(0L, 0L);
                } else {
                    initDivisionGrid();
                }
            }
            loadingOff();
        });
        async.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private boolean getProducts(long divisionId, long familyId, long brandId, int page, String searchName) {
        // Runs on the background thread. A non-zero division selects the category endpoints, zero
        // the search endpoints with searchName; guests get the guest variants. Cart marks are
        // applied before the list reaches an adapter. Any exception returns false.
        try {
            Service service = new Service(this);

            if (client != null) emailUserGuest = client.getLogin();

            if (divisionId != 0L) {
                if (isUserGuest) {
                    products = service.getProductsAndGuest(divisionId, familyId, brandId, page, emailUserGuest, Util.getClientType(MainActivity.this));
                } else {
                    products = service.getProducts(divisionId, familyId, brandId, page, emailUserGuest, Util.getClientType(MainActivity.this));
                }
                // Category results are matched against the cart filtered by division, family and
                // brand.
                updateValuesFromCart(divisionId, familyId, brandId);

            } else {
                if (isUserGuest) {
                    products = service.getSearchByDescProductAndGuest(searchName, page, emailUserGuest, Util.getClientType(MainActivity.this));
                } else {
                    products = service.getSearchByDescProduct(searchName, page, emailUserGuest, Util.getClientType(MainActivity.this));
                }
                // Search results span brands, so the unfiltered cart match is used.
                updateValuesFromCart();
            }

            Log.d("aidisaApp", "Productos descargados = " + products.size());
            return true;
        } catch (Exception e) {
            Log.e("aidisaApp", e.getMessage(), e);
            return false;
        }
    }


    private boolean loadMoreProducts(long divisionId, long familyId, long brandId, int page, String searchName) {
        // Same endpoint choice as getProducts, but the page is appended to products and cart marks
        // are reapplied over the whole grown list.
        try {
            Service service = new Service(this);
            if (client != null) emailUserGuest = client.getLogin();
            List<Product> temp = new ArrayList<>();

            if (divisionId != 0L) {
                if (isUserGuest) {
                    temp = service.getProductsAndGuest(divisionId, familyId, brandId, page, emailUserGuest, Util.getClientType(MainActivity.this));
                } else {
                    temp = service.getProducts(divisionId, familyId, brandId, page, emailUserGuest, Util.getClientType(MainActivity.this));
                }
                products.addAll(temp);
                updateValuesFromCart(divisionId, familyId, brandId);

            } else {
                if (isUserGuest) {
                    temp = service.getSearchByDescProductAndGuest(searchName, page, emailUserGuest, Util.getClientType(MainActivity.this));
                } else {
                    temp = service.getSearchByDescProduct(searchName, page, emailUserGuest, Util.getClientType(MainActivity.this));
                }
                products.addAll(temp);
                updateValuesFromCart();
            }

            Log.d("aidisaApp", "Productos descargados = " + products.size());
            return true;
        } catch (Exception e) {
            Log.e("aidisaApp", e.getMessage(), e);
            return false;
        }
    }

    private boolean evaluateAlcoholAgeDivision() {
        // True when any loaded product is in a blocked division. The whole list is scanned, so
        // appended pages count too.
        for (Product product : products) {
            if (blockDivisionsByAlcohol.contains(product.getDivisionId())) {
                return true;
            }
        }
        return false;
    }

    private boolean evaluateSmokeAgeDivision() {
        for (Product product : products) {
            if (blockDivisionsBySmoke.contains(product.getDivisionId())) {
                return true;
            }
        }
        return false;
    }

    private void initProductRecyclerList(long divisionId, long familyId, long brandId, String searchName) {
        // At most one age question is asked per pass, alcohol first. Each answer sets its
        // alreadyAsk flag and calls this method again, which asks the smoke question if still
        // needed and then builds the list. Declining still builds the list, with the flags left
        // false.
        if (evaluateAlcoholAgeDivision() && !isAdult && !alreadyAskForAlcohol) {
            YesNoAlertDialog.show(MainActivity.this, R.layout.dialog_age_aidisa, 0, 0, false, new YesNoAlertDialog.OnSelectionListener() {
                @Override
                public void onConfirm(Boolean confirm) {
                    if (confirm) {
                        isAdult = true;
                    }
                    alreadyAskForAlcohol = true;
                    initProductRecyclerList(divisionId, familyId, brandId, searchName);
                }
            });
        } else if (evaluateSmokeAgeDivision() && !isAdultAndSmoke && !alreadyAskForSmoke) {
            YesNoAlertDialog.show(MainActivity.this, R.layout.dialog_age_brarifen, 0, 0, false, new YesNoAlertDialog.OnSelectionListener() {
                @Override
                public void onConfirm(Boolean confirm) {
                    if (confirm) {
                        isAdultAndSmoke = true;
                    }
                    alreadyAskForSmoke = true;
                    initProductRecyclerList(divisionId, familyId, brandId, searchName);
                }
            });
        } else {
            // Reset so the next load asks again when consent is still missing.
            alreadyAskForSmoke = false;
            alreadyAskForAlcohol = false;

            LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.this);
            recyclerView.setLayoutManager(layoutManager);

            // The adapter receives the blocked lists and consent flags as they stand now;
            // updatesProducts passes later values through updateParameters.
            ProductAdapter adapter = new ProductAdapter(MainActivity.this, products, brand, blockDivisionsByAlcohol, blockDivisionsBySmoke, isAdult, isAdultAndSmoke);
            adapter.setAddClickListener(this::openProductDetail);
            adapter.setRemoveClickListener(this::removeDialog);

            recyclerView.removeItemDecoration(dividerItemDecoration);
            recyclerView.setAdapter(adapter);

            // The listener captures this call's ids and search text, so further pages follow the
            // same query.
            scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Scrolling down while the division strip is visible slides it away without
                    // rebuilding the list.
                    if (dy > 0 && menus.getVisibility() == View.VISIBLE) {
                        menuSlideUp(false);
                    }
                }

                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    Log.d("aidisaApp", "Page -> " + page);
                    // The request uses page + 1, so a listener page of 1 asks the service for page
                    // 2.
                    if (page > 0) {
                        ProgressAsync<Void, Boolean, Object> async = new ProgressAsync<>(MainActivity.this);

                        if (async.getStatus() == AsyncTask.Status.RUNNING) return;

                        loadMore.setVisibility(View.VISIBLE);
                        async.setHideProgressDialog(true);
                        async.setOnBackgroundListener(param -> loadMoreProducts(divisionId, familyId, brandId, page + 1, searchName));
                        async.setOnPostListener(result -> {
                            // Hides the main spinner; the load-more spinner is hidden on failure
                            // here or by updatesProducts on success.
                            loadingOff();
                            if (!result) {
                                loadMore.setVisibility(View.GONE);
                                ErrorMessageDialog.show(MainActivity.this, R.string.message_error_loading_products);
                                return;
                            }

                            // When the grown list holds a blocked product without consent, its
                            // dialog appears; if both are needed, both dialogs are shown and each
                            // answer refreshes the adapter. Otherwise the adapter is refreshed at
                            // once.
                            if (evaluateAlcoholAgeDivision() || evaluateSmokeAgeDivision()) {
                                boolean aidisa = evaluateAlcoholAgeDivision() && !isAdult;
                                boolean brarifen = evaluateSmokeAgeDivision() && !isAdultAndSmoke;

                                if (aidisa || brarifen) {
                                    if (aidisa) {
                                        YesNoAlertDialog.show(MainActivity.this, R.layout.dialog_age_aidisa, 0, 0, false, new YesNoAlertDialog.OnSelectionListener() {
                                            @Override
                                            public void onConfirm(Boolean confirm) {
                                                if (confirm) {
                                                    isAdult = true;
                                                }
                                                updatesProducts();
                                            }
                                        });
                                    }
                                    if (brarifen) {
                                        YesNoAlertDialog.show(MainActivity.this, R.layout.dialog_age_brarifen, 0, 0, false, new YesNoAlertDialog.OnSelectionListener() {
                                            @Override
                                            public void onConfirm(Boolean confirm) {
                                                if (confirm) {
                                                    isAdultAndSmoke = true;
                                                }
                                                updatesProducts();
                                            }
                                        });
                                    }
                                } else {
                                    updatesProducts();
                                }
                            } else {
                                updatesProducts();
                            }
                        });
                        async.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    }
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    private void updatesProducts() {
        // Pushes the current consent flags and the grown list into the existing adapter rather
        // than building a new one, and does nothing when another adapter has replaced it
        // meanwhile.
        if (recyclerView.getAdapter() instanceof ProductAdapter) {
            ((ProductAdapter) recyclerView.getAdapter())
                    .updateParameters(blockDivisionsByAlcohol, blockDivisionsBySmoke, isAdult, isAdultAndSmoke);

            ((ProductAdapter) recyclerView.getAdapter()).setmData(products);

            recyclerView.getAdapter().notifyDataSetChanged();
            loadMore.setVisibility(View.GONE);

            displayNoProducts();
        }
    }

    @OnClick(R.id.shoppingCart)
    public void openCart() {
        // Guests are refused with a message before the count is read.
        if (client == null) {
            ErrorMessageDialog.show(MainActivity.this, R.string.message_cart_guest);
        } else {
            // The count is parsed from the badge text written by updateCounter, so that text must
            // stay a plain integer.
            int itemCount = Integer.parseInt(items.getText().toString());
            if (itemCount > 0) {
                startActivityForResult(new Intent(MainActivity.this, MyCartActivity.class), RESULT_ORDER);
            } else {
                ErrorMessageDialog.show(MainActivity.this, R.string.message_empty_cart);
            }
        }
    }

    /**
     * Lists the client's account types by remote-config label with the selected one checked.
     * Choosing a different type and confirming empties the cart, stores the new type and recreates
     * the activity. Requires a stored client.
     */
    public void switchAccounts(boolean show) {
        long selectedType = Util.getClientType(MainActivity.this);
        String[] typesName = new String[client.getClientTypes().size()];

        // Stays 0, the first entry, when the stored type matches none of the client's types.
        int checked = 0;
        for (int curItems = 0; curItems < client.getClientTypes().size(); ++curItems) {
            typesName[curItems] = getClientTypeDescription(client.getClientTypes().get(curItems).getTypeId());
            if (client.getClientTypes().get(curItems).getTypeId().equals(selectedType)) {
                checked = curItems;
            }
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
        alert.setTitle(getString(R.string.select_your_account));
        alert.setSingleChoiceItems(typesName, checked, (dialogInterface, i) -> {
            // Picking the type already selected just dismisses the list.
            if (Util.getClientType(MainActivity.this) != client.getClientTypes().get(i).getTypeId()) {
                YesNoAlertDialog.show(MainActivity.this, R.string.message_switch_user_consecuenses, R.drawable.ic_remove_shopping_cart_black_128dp, true,
                        confirm -> {
                            if (confirm) {
                                CartPreferences.cleanCart(MainActivity.this);

                                getSharedPreferences("aidisaApp", MODE_PRIVATE).edit()
                                        .putLong("userType", client.getClientTypes().get(i).getTypeId())
                                        .apply();

                                // The toolbar background is made opaque before recreate.
                                toolbar.getBackground().setAlpha(255);
                                recreate();
                            }
                        });
            }
            dialogInterface.dismiss();
        });

        AlertDialog mDialog = alert.create();
        if (show) {
            mDialog.show();
        } else {
            // The ViewModel outlives recreate(), so the flag stops the automatic list from
            // reappearing after a switch. With one type the list is never shown automatically;
            // with several it is shown once.
            MainViewModel model = ViewModelProviders.of(this).get(MainViewModel.class);

            if (client.getClientTypes().size() == 1) {
                model.setTypeFirstTime(true);
            } else {
                if (!model.getTypeFirstTime()) {
                    mDialog.show();
                    model.setTypeFirstTime(true);
                }
            }
        }
    }

    private void openProductDetail(Product product) {
        if (client == null) {
            ErrorMessageDialog.show(MainActivity.this, R.string.message_cart_guest);
        } else {
            // The cart line is matched on product id and company id; its quantity is copied onto
            // the product object before it is sent in the intent.
            OrderDetail inCart = StreamSupport.stream(CartPreferences.getCart(MainActivity.this))
                    .filter(f -> f.getProductId().equals(product.getId()) && f.getCompanyId().equals(product.getCompanyId()))
                    .findFirst()
                    .orElse(null);

            if(inCart != null) product.setQuantityRequested(inCart.getQuantity());
            Intent intent = new Intent(MainActivity.this, MyProductActivity.class);
            intent.putExtra("product", product);
            this.startActivity(intent);
        }
    }

    private void removeDialog(Product prod) {
        if (client == null) {
            ErrorMessageDialog.show(MainActivity.this, R.string.message_cart_guest);
        } else {

            // Removal happens only on confirm; guests are refused before the dialog.
            RemoveAlertDialog.show(MainActivity.this, (confirm) -> {
                if (confirm) {
                    removeDetail(prod);
                }
            });
        }
    }

    private void removeDetail(Product prod) {
        // Read before removal so the analytics event can report the quantity removed. A product
        // missing from the cart makes cartDetail null and throws below.
        OrderDetail cartDetail = StreamSupport.stream(CartPreferences.getCart(MainActivity.this))
                .filter(
                        f -> f.getProduct().getId().equals(prod.getId()) &&
                                f.getProduct().getCompanyId().equals(prod.getCompanyId()))
                .findFirst()
                .orElse(null);

        // The cart is rewritten first so the badge and total below read the new contents.
        remove(prod);
        updateCounter();
        displayTotalCart();

        Bundle item1 = new Bundle();
        // The analytics event reports one item with the quantity taken from the cart line read
        // before removal; VALUE carries the unit price rounded to two decimals.
        item1.putString(FirebaseAnalytics.Param.ITEM_ID, prod.getCode().toString());
        item1.putString(FirebaseAnalytics.Param.ITEM_NAME, prod.getName().toString());
        item1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, prod.getUnitDescription().toString());
        item1.putString(FirebaseAnalytics.Param.ITEM_BRAND, prod.getBrandDescription());
        item1.putString(FirebaseAnalytics.Param.PRICE, Util.formatDouble(prod.getUnitPrice()));
        item1.putLong(FirebaseAnalytics.Param.QUANTITY, cartDetail.getQuantity());

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CURRENCY, "BOB");
        params.putDouble(FirebaseAnalytics.Param.VALUE, Util.round(prod.getUnitPrice(), 2));
        params.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{item1});

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.REMOVE_FROM_CART, params);


        // Products are re-marked the same way as in onResume: brand-filtered with a brand
        // selected, the broader match for search results otherwise.
        if (brand != null) {
            long familyID = family == null ? 0L : brand.getFamilyId();
            updateValuesFromCart(brand.getDivisionId(), familyID, brand.getBrandId());
            ((ProductAdapter) recyclerView.getAdapter()).updateParameters(blockDivisionsByAlcohol, blockDivisionsBySmoke, isAdult, isAdultAndSmoke);
            ((ProductAdapter) recyclerView.getAdapter()).setmData(products);
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            updateValuesFromCart();

            if (recyclerView.getAdapter() != null)
                recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void remove(Product product) {
        // Keeps each line whose product id or company id differs, so only lines matching both are
        // dropped; with lines for (7,1) and (7,2), removing product 7 of company 1 leaves (7,2).
        // The stored cart is then cleared and saved with the remaining lines.
        List<OrderDetail> details = CartPreferences.getCart(MainActivity.this);
        details = StreamSupport.stream(details)
                .filter(f -> !f.getProduct().getId().equals(product.getId()) ||
                        !f.getProduct().getCompanyId().equals(product.getCompanyId()))
                .collect(Collectors.toList());
        CartPreferences.cleanCart(MainActivity.this);
        CartPreferences.saveInCart(MainActivity.this, details);
    }

    private void updateCounter() {
        List<OrderDetail> details = CartPreferences.getCart(MainActivity.this);
        // The badge counts cart lines, not units.
        items.setText(String.valueOf(details.size()));
    }

    private void updateValuesFromCart() {
        // Used for search results: cart lines are matched on product id, company, family and
        // division. Every product is reset first so items taken out of the cart lose their marks;
        // a cart line for product 7 with quantity 3 marks product 7 in cart with quantity 3 and
        // that line's total.
        if (products != null && products.size() > 0) {
            List<OrderDetail> details = CartPreferences.getCart(MainActivity.this);

            for (Product prod : products) {
                prod.setInCart(false);
                prod.setQuantityRequested(0);
            }

            for (OrderDetail detail : details) {
                for (Product prod : products) {
                    if (detail.getProduct().getId().equals(prod.getId()) &&
                            detail.getProduct().getCompanyId().equals(prod.getCompanyId()) &&
                            detail.getProduct().getFamilyId().equals(prod.getFamilyId()) &&
                            detail.getProduct().getDivisionId().equals(prod.getDivisionId())) {
                        prod.setInCart(true);
                        prod.setQuantityRequested(detail.getQuantity());
                        prod.setTotal(detail.getTotal());
                        break;
                    }
                }
            }
        }
    }

    private void updateValuesFromCart(Long divisionID, Long familyID, Long brandID) {
        // Narrows cart lines to the shown division and brand, plus family when non-zero, then
        // matches on product id and company. With family 0, division 4 and brand 9, only lines
        // whose product is in division 4 and brand 9 can mark items; totals are reset to 0.0 along
        // with the marks.
        if (products != null && products.size() > 0) {
            List<OrderDetail> details = CartPreferences.getCart(MainActivity.this);
            List<OrderDetail> filterDetails;
            if (familyID == 0L) {
                filterDetails = StreamSupport.stream(details).filter(f -> f.getProduct().getDivisionId().equals(divisionID) &&
                        f.getProduct().getBrandId().equals(brandID)).collect(Collectors.toList());
            } else {
                filterDetails = StreamSupport.stream(details).filter(f -> f.getProduct().getFamilyId().equals(familyID) &&
                        f.getProduct().getDivisionId().equals(divisionID) &&
                        f.getProduct().getBrandId().equals(brandID)).collect(Collectors.toList());
            }

            for (Product prod : products) {
                prod.setInCart(false);
                prod.setQuantityRequested(0);
                prod.setTotal(0.0);
            }

            for (OrderDetail detail : filterDetails) {
                for (Product prod : products) {
                    if (detail.getProduct().getId().equals(prod.getId()) &&
                            detail.getProduct().getCompanyId().equals(prod.getCompanyId())) {
                        prod.setInCart(true);
                        prod.setQuantityRequested(detail.getQuantity());
                        prod.setTotal(detail.getTotal());
                        break;
                    }
                }
            }
        }
    }

    private void resetTempValues() {
        // Clears the selection and the product list together so onResume and removeDetail see no
        // brand and nothing to mark.
        family = null;
        brand = null;
        products = new ArrayList<>();
    }

    private void initSearchView() {
        SearchView searchView = findViewById(R.id.searchView);
        searchView.setIconified(true);
        // Returning false lets the search view keep its own close behavior after the screen
        // returns to the top level.
        searchView.setOnCloseListener(() -> {
            // When X is clicked
            hideBannerTitle();
            menuSlideUp();
            if (isHiddenDivision) { //Ocultar division
                loadBrands(0L, 0L);
            } else {
                initDivisionGrid();
            }

            return false;

        });

        // The toolbar title is hidden while the search field is open.
        searchView.setOnSearchClickListener(v -> {
            // When searchbox is clicked
            findViewById(R.id.toolbarTitle).setVisibility(View.INVISIBLE);
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // When search query is submitted
                brand = null;
                family = null;

                // Brand and family are cleared first, so onResume and removeDetail treat the
                // results as search results and use the unfiltered cart match.
                loadProducts(query, 1);
                hideBannerTitle();
                menuSlideUp();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Do nothing
                return false;
            }
        });
    }


    private void menuVisible() {
        // Makes the division strip visible at once, with no animation.
        menus.setVisibility(View.VISIBLE);
    }

    private void menuGone() {
        menus.setVisibility(View.GONE);
    }

    /**
     * Animates the strip back to full opacity. At the end it is shown unless divisions are hidden,
     * and the brand grid is reloaded for the deepest selection: family, else division, else the
     * whole catalog.
     */
    private void menuSlideDown() {
        menus.animate()
                .translationY(0f)
                .alpha(1f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (isHiddenDivision) {
                            menus.setVisibility(View.GONE);
                        } else {
                            menus.setVisibility(View.VISIBLE);
                        }

                        if (family != null) {
                            loadBrands(family.getDivisionId(), family.getFamilyId());
                        } else if (division != null) {
                            loadBrands(division.getId(), 0L);
                        } else {
                            loadBrands(0L, 0L);
                        }
                    }
                });
        caretUp();
    }

    private void menuSlideUp() {
        menuSlideUp(true);
    }

    private void menuSlideUp(boolean showProducts) {
        // Only alpha changes, since translationY is 0 in both directions. At the end the strip is
        // hidden and, when showProducts is set and a brand is selected, the product list for that
        // brand is rebuilt with no search text.
        menus.animate()
                .translationY(0f)
                .alpha(0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        menus.setVisibility(View.GONE);
                        if (brand != null && showProducts)
                            initProductRecyclerList(brand.getDivisionId(), family == null ? 0L : brand.getFamilyId(), brand.getBrandId(), "");
                    }
                });
        caretDown();
    }

    private void loadingOn() {
        loading.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the list's layout space while the spinner shows.
        recyclerView.setVisibility(View.INVISIBLE);
    }

    private void loadingOff() {
        loading.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void initFamilyBanner() {
        // Tapping the banner toggles the division strip by its current visibility.
        familyBanner.setOnClickListener(v -> {
            if (menus.getVisibility() == View.VISIBLE) {
                menuSlideUp();
            } else {
                menuSlideDown();
            }
        });
    }

    private void setBannerTitle(String title, String subTitle) {

        // A null or blank title leaves the banner as it was. subTitle is trimmed, so callers must
        // pass a non-null value.
        if (title == null || title.trim().isEmpty()) return;

        ((TextView) findViewById(R.id.title)).setText(title);

        if (subTitle.trim().isEmpty()) {
            findViewById(R.id.subTitle).setVisibility(View.GONE);
        } else {
            findViewById(R.id.subTitle).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.subTitle)).setText(subTitle);
        }

        showBannerTitle();

        // The banner image is looked up by the title text through ImagesPaths.
        Glide.with(this)
                .load(ImagesPaths.getDivisionBanner(title))
                .apply(GlideOptions.optionsBanner())
                .into(bannerImage);
    }


    private void hideBannerTitle() {
        // Hiding the banner also makes the toolbar background fully opaque.
        toolbar.getBackground().setAlpha(255);
        familyBanner.setVisibility(View.GONE);
    }

    private void showBannerTitle() {
        familyBanner.setVisibility(View.VISIBLE);
    }


    private void caretUp() {
        findViewById(R.id.caret).animate().rotation(180f).start();
    }

    private void caretDown() {
        findViewById(R.id.caret).animate().rotation(0f).start();
    }

    private void displayNoProducts() {
        // Requires an adapter on the list; the message shows only when it has no items.
        if (recyclerView.getAdapter().getItemCount() == 0) {
            messageNoProducts.setVisibility(View.VISIBLE);
        } else {
            messageNoProducts.setVisibility(View.GONE);
        }
    }

    private void displayTotalCart() {
        // Totals are summed from the stored cart lines: totals 10.5 and 4.25 give 14.75, formatted
        // by Util.formatDouble. The button is hidden for an empty cart.
        List<OrderDetail> details = CartPreferences.getCart(MainActivity.this);

        if (details.isEmpty()) {
            totalInCart.setVisibility(View.GONE);
        } else {
            totalInCart.setVisibility(View.VISIBLE);
            double total = StreamSupport.stream(CartPreferences.getCart(MainActivity.this)).mapToDouble(OrderDetail::getTotal).sum();
            totalInCart.setText(Html.fromHtml("Ver mi pedido (<b>Bs. " + Util.formatDouble(total) + "</b>)"));
        }

        // The click listener is reattached on each call and opens the cart through the same checks
        // as the cart icon.
        totalInCart.setOnClickListener(view -> openCart());
    }

    private void initPromotions() {
        try {
            // Once the dialog is cancelled or dismissed it is not offered again while the
            // ViewModel lives, so recreate() does not repeat it. The null check on promotionDialog
            // stops a second dialog in the same instance. Errors are logged and not rethrown.
            MainViewModel model = ViewModelProviders.of(this).get(MainViewModel.class);
            boolean isPromotionDisplayed = model.getPromotionDisplayed();

            if (isPromotionDisplayed) return;

            if (promotions != null && promotions.size() > 0 && promotionDialog == null) {
                promotionDialog = new PromotionDialog(MainActivity.this, promotions);
                promotionDialog.setOnCancelListener(dialog -> {
                    model.setPromotionDisplayed(true);
                    promotionDialog.setPromotionOpen(false);
                    dialog.dismiss();
                });
                promotionDialog.setOnDismissListener(dialog -> {
                    model.setPromotionDisplayed(true);
                    promotionDialog.setPromotionOpen(false);
                    dialog.dismiss();
                });
                promotionDialog.show();
            }
        } catch (Exception ex) {
            Log.e("aidisaApp", ex.getMessage(), ex);
        }
    }

    private void setVersion() {
        // Falls back to "0.0.0" when package info can't be read.
        String version = "0.0.0";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.version)).setText("v." + version);
    }

    private String getClientTypeDescription(long type) {
        // Labels come from remote config; a type outside the four known ones gets an empty label.
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        if (type == Enumerators.ClientType.normal) {
            return mFirebaseRemoteConfig.getString("user_type_normal");
        } else if (type == Enumerators.ClientType.pdv) {
            return mFirebaseRemoteConfig.getString("user_type_pdv");
        } else if (type == Enumerators.ClientType.institutional) {
            return mFirebaseRemoteConfig.getString("user_type_institution");
        } else if (type == Enumerators.ClientType.employee) {
            return mFirebaseRemoteConfig.getString("user_type_employee");
        } else {
            return "";
        }
    }

    private void checkPermissions() {
        List<String> permissionsNeeded = new ArrayList<>();

        // Notification permission is requested at runtime only on API 33 and above. Request code
        // 101 is the one checked in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.POST_NOTIFICATIONS);
            }
        }

        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[0]), 101);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            // Only one permission is requested, so only the first result is checked; an empty
            // result array, as when the request is interrupted, also shows the message.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.message_notification_permission), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void updateToken(String token) {
        // Runs on a plain thread so the service call does not block the UI. Only a client with a
        // positive id sends the token, and the updated client is saved locally after the server
        // call returns without an exception.
        new Thread(() -> {
            try {
                if (client != null && client.getId() != null && client.getId() > 0) {
                    client.setToken(token);
                    Service service = new Service(this);
                    service.putClient(client);
                    ClientPreferences.save(this, client);
                } else {
                    Log.i("aidisaApp", "Usuario invitado, no se genero Token");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("aidisaApp", ex.getMessage(), ex);
            }
        }).start();
    }
}
