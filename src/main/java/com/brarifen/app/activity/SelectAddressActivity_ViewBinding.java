/*
 * Binds the views of SelectAddressActivity: the constructor looks up each field's view by id under
 * a root view and assigns it with the expected type, and unbind nulls those fields so the activity
 * no longer holds them.
 */
package com.brarifen.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarifen.app.R;

public class SelectAddressActivity_ViewBinding implements Unbinder {
  private SelectAddressActivity target;

  /**
   * Uses the window's decor view as the search root.
   */
  public SelectAddressActivity_ViewBinding(SelectAddressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectAddressActivity_ViewBinding(SelectAddressActivity target, View source) {
    this.target = target;

    // A missing view fails with a message naming the field described by the string argument.
    target.street = Utils.findRequiredViewAsType(source, R.id.street, "field 'street'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.cellphone = Utils.findRequiredViewAsType(source, R.id.cellphone, "field 'cellphone'", EditText.class);
    target.reference = Utils.findRequiredViewAsType(source, R.id.reference, "field 'reference'", EditText.class);
    target.legend = Utils.findRequiredViewAsType(source, R.id.legend, "field 'legend'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    SelectAddressActivity target = this.target;
    // A second unbind call throws, because target is cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.street = null;
    target.phone = null;
    target.cellphone = null;
    target.reference = null;
    target.legend = null;
    target.toolbar = null;
  }
}
