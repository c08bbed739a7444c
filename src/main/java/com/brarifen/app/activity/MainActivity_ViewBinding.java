/*
 * Wires MainActivity's view fields to the views in its layout and routes taps on the shopping cart
 * view to openCart. The one-argument constructor searches the activity's decor view, and each
 * lookup fails at once if the id is missing or the view has the wrong type. unbind undoes
 * everything in reverse: it clears every bound field, removes the cart listener and drops the
 * activity, so it may run only once.
 */
package com.brarifen.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarifen.app.R;
import com.google.android.material.navigation.NavigationView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept only so unbind can detach the click listener it set.
   */
  private View shoppingCartView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Reused for the one view that gets a listener instead of a field.
    View view;
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.categoryMenu = Utils.findRequiredViewAsType(source, R.id.categoryMenu, "field 'categoryMenu'", RecyclerView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'loading'", ProgressBar.class);
    target.items = Utils.findRequiredViewAsType(source, R.id.items, "field 'items'", TextView.class);
    target.totalInCart = Utils.findRequiredViewAsType(source, R.id.totalInCart, "field 'totalInCart'", Button.class);
    target.messageNoProducts = Utils.findRequiredViewAsType(source, R.id.message_no_products, "field 'messageNoProducts'", TextView.class);
    target.familyBanner = Utils.findRequiredViewAsType(source, R.id.familyBanner, "field 'familyBanner'", RelativeLayout.class);
    target.menus = Utils.findRequiredViewAsType(source, R.id.menus, "field 'menus'", LinearLayout.class);
    target.loadMore = Utils.findRequiredViewAsType(source, R.id.progress_load_more, "field 'loadMore'", ProgressBar.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.bannerImage = Utils.findRequiredViewAsType(source, R.id.bannerImage, "field 'bannerImage'", ImageView.class);
    // The cart view is required even though no field holds it; a missing id fails here.
    view = Utils.findRequiredView(source, R.id.shoppingCart, "method 'openCart'");
    shoppingCartView = view;
    // The debouncing listener ignores repeated taps in quick succession, so openCart is not run
    // twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openCart();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // target is cleared right after this check, so a second call throws instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled so the bindings no longer keep those views.
    target.drawer = null;
    target.recyclerView = null;
    target.categoryMenu = null;
    target.loading = null;
    target.items = null;
    target.totalInCart = null;
    target.messageNoProducts = null;
    target.familyBanner = null;
    target.menus = null;
    target.loadMore = null;
    target.toolbar = null;
    target.navigationView = null;
    target.bannerImage = null;

    // Removing the listener stops it from calling openCart on the unbound activity.
    shoppingCartView.setOnClickListener(null);
    shoppingCartView = null;
  }
}
