/*
 * Finds the list and toolbar by id in a view and assigns them to an OrdersHistoryActivity's
 * fields; unbind sets both back to null. ButterKnife.bind in onCreate creates it, so the fields
 * are ready before the activity uses them.
 */
package com.brarifen.app.activity;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarifen.app.R;

public class OrdersHistoryActivity_ViewBinding implements Unbinder {
  private OrdersHistoryActivity target;

  public OrdersHistoryActivity_ViewBinding(OrdersHistoryActivity target) {
    // Without an explicit view, lookups search the window's decor view, which holds the whole
    // content of the activity.
    this(target, target.getWindow().getDecorView());
  }

  public OrdersHistoryActivity_ViewBinding(OrdersHistoryActivity target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    OrdersHistoryActivity target = this.target;
    // Unbinding twice throws, because the first call already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.toolbar = null;
  }
}
