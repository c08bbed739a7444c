/*
 * Finds the activity's list, toolbar and empty-message views under a root view, assigns them to
 * its fields and routes clicks on the add-address view to addAddress(). unbind() reverses all of
 * this and may run only once.
 */
package com.brarifen.app.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarifen.app.R;

public class PickAddressActivity_ViewBinding implements Unbinder {
  private PickAddressActivity target;

  /**
   * Kept so unbind() can remove the click listener set on it.
   */
  private View view7f0a0054;

  public PickAddressActivity_ViewBinding(PickAddressActivity target) {
    // Uses the window's decor view as root, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PickAddressActivity_ViewBinding(final PickAddressActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.emptyList = Utils.findRequiredViewAsType(source, R.id.message_empty_cart, "field 'emptyList'", TextView.class);
    view = Utils.findRequiredView(source, R.id.addAddress, "method 'addAddress'");
    view7f0a0054 = view;
    // The debouncing listener drops a click that arrives right after one it handled, which keeps a
    // double tap from starting two NewAddressActivity screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAddress();
      }
    });
  }

  @Override
  public void unbind() {
    PickAddressActivity target = this.target;
    // A second call fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.toolbar = null;
    target.emptyList = null;

    view7f0a0054.setOnClickListener(null);
    view7f0a0054 = null;
  }
}
