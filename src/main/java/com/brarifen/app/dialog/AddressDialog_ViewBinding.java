/*
 * Wires AddressDialog's four public EditText fields to views looked up by id, and clears them
 * again on unbind. The one-argument constructor searches the dialog window's decor view, so it
 * must run after the dialog's content view is set; otherwise the required lookups throw instead of
 * returning null.
 */
package com.brarifen.app.dialog;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarifen.app.R;

public class AddressDialog_ViewBinding implements Unbinder {
  private AddressDialog target;

  public AddressDialog_ViewBinding(AddressDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddressDialog_ViewBinding(AddressDialog target, View source) {
    this.target = target;

    target.street = Utils.findRequiredViewAsType(source, R.id.street, "field 'street'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.cellphone = Utils.findRequiredViewAsType(source, R.id.cellphone, "field 'cellphone'", EditText.class);
    target.reference = Utils.findRequiredViewAsType(source, R.id.reference, "field 'reference'", EditText.class);
  }

  @Override
  public void unbind() {
    AddressDialog target = this.target;
    // unbind may run only once. A second call finds target already null and throws rather than
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.street = null;
    target.phone = null;
    target.cellphone = null;
    target.reference = null;
  }
}
