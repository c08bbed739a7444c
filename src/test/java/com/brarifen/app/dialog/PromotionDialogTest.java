/*
 * Checks the dialog MainActivity shows when started with promotions: its slider holds one page per
 * banner, the offer button closes it and opens MyProductActivity with the offer's product, and
 * once closed the slider stays on its first page.
 */
package com.brarifen.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.brarifen.app.Backend;
import com.brarifen.app.R;
import com.brarifen.app.activity.MainActivity;
import com.brarifen.app.activity.MyProductActivity;
import com.brarifen.app.model.entity.sale.Product;
import com.brarifen.app.service.Service;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PromotionDialogTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        Backend.signIn("cliente@ejemplo.com", "clave123");
    }

    @Test
    public void bannersShowAndTheOfferOpensItsProduct() throws Exception {
        // The promotions are fetched through Service and passed under KEY_PROMOTIONS, so
        // MainActivity shows the dialog during setup.
        Serializable promotions = (Serializable) new Service(RuntimeEnvironment.getApplication()).getPromotions();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.KEY_PROMOTIONS, promotions);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The latest dialog must be the PromotionDialog, or the cast fails.
        PromotionDialog dialog = (PromotionDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, ((ViewPager) dialog.findViewById(R.id.slider)).getAdapter().getCount());

        dialog.findViewById(R.id.offerBtn).performClick();
        // The started activity is read only after the dialog has closed.
        Backend.await(() -> !dialog.isShowing());
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MyProductActivity.class.getName(), detail.getComponent().getClassName());
        // This offer opens product 1006.
        assertEquals(1006L, (long) ((Product) detail.getSerializableExtra("product")).getId());
        // Closed, the banners stop turning.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Five seconds of main-looper time are run; page 0 afterwards shows no scheduled turn
        // fired.
        assertEquals(0, ((ViewPager) dialog.findViewById(R.id.slider)).getCurrentItem());
    }
}
