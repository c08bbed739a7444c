/*
 * Ties the activity's @BindView fields to views found by id and clears them again on unbind.
 * Construction looks up ten required views; unbind nulls the same ten and can run only once.
 */
package com.brarifen.app.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarifen.app.R;

public class OrderPreviewActivity_ViewBinding implements Unbinder {
  private OrderPreviewActivity target;

  @UiThread
  public OrderPreviewActivity_ViewBinding(OrderPreviewActivity target) {
    // With no view given, the lookups search the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderPreviewActivity_ViewBinding(OrderPreviewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type; the string
    // names the field in that failure message.
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.deliveryDate = Utils.findRequiredViewAsType(source, R.id.deliveryDate, "field 'deliveryDate'", TextView.class);
    target.paymentType = Utils.findRequiredViewAsType(source, R.id.paymentType, "field 'paymentType'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.corporateName = Utils.findRequiredViewAsType(source, R.id.corporateName, "field 'corporateName'", TextView.class);
    target.document = Utils.findRequiredViewAsType(source, R.id.document, "field 'document'", TextView.class);
    target.complement = Utils.findRequiredViewAsType(source, R.id.complement, "field 'complement'", TextView.class);
    target.documentTypeName = Utils.findRequiredViewAsType(source, R.id.documentTypeName, "field 'documentTypeName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderPreviewActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the bound views.
    target.state = null;
    target.date = null;
    target.deliveryDate = null;
    target.paymentType = null;
    target.list = null;
    target.toolbar = null;
    target.corporateName = null;
    target.document = null;
    target.complement = null;
    target.documentTypeName = null;
  }
}
