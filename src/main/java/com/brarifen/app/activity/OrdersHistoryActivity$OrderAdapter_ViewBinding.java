/*
 * Copies six TextViews, found by id in a row view, into the matching fields of an OrderAdapter,
 * and clears them again on unbind. The adapter creates one of these through ButterKnife.bind for
 * every row it draws, so the fields always point at the row built last.
 */
package com.brarifen.app.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarifen.app.R;

public class OrdersHistoryActivity$OrderAdapter_ViewBinding implements Unbinder {
  /**
   * Stays set until unbind runs; its null state marks the bindings as cleared.
   */
  private OrdersHistoryActivity.OrderAdapter target;

  public OrdersHistoryActivity$OrderAdapter_ViewBinding(OrdersHistoryActivity.OrderAdapter target, View source) {
    this.target = target;

    // Each lookup fails at once if the row layout lacks the id or the view is not a TextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.dateDelivered = Utils.findRequiredViewAsType(source, R.id.dateDelivered, "field 'dateDelivered'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.paymentType = Utils.findRequiredViewAsType(source, R.id.paymentType, "field 'paymentType'", TextView.class);
  }

  @Override
  public void unbind() {
    OrdersHistoryActivity.OrderAdapter target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.date = null;
    target.dateDelivered = null;
    target.price = null;
    target.state = null;
    target.paymentType = null;
  }
}
