package com.brarifen.app.activity;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarifen.app.R;

public class MyCartActivity_ViewBinding implements Unbinder {
  private MyCartActivity target;

  public MyCartActivity_ViewBinding(MyCartActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyCartActivity_ViewBinding(MyCartActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.emptyCart = Utils.findRequiredView(source, R.id.message_empty_cart, "field 'emptyCart'");
    target.footerBar = Utils.findRequiredView(source, R.id.footerBar, "field 'footerBar'");
    target.totals = Utils.findRequiredView(source, R.id.totals, "field 'totals'");
  }

  @Override
  public void unbind() {
    MyCartActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.list = null;
    target.emptyCart = null;
    target.footerBar = null;
    target.totals = null;
  }
}
