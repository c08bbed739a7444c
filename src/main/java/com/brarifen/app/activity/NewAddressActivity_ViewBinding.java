/*
 * Binds the five form views of NewAddressActivity by id and clears them again when unbinding. The
 * one-argument constructor searches the activity's whole window; the two-argument one searches the
 * given view.
 */
package com.brarifen.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarifen.app.R;

public class NewAddressActivity_ViewBinding implements Unbinder {
  private NewAddressActivity target;

  @UiThread
  public NewAddressActivity_ViewBinding(NewAddressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewAddressActivity_ViewBinding(NewAddressActivity target, View source) {
    this.target = target;

    // A missing view or one of the wrong type throws, and the quoted field name appears in the
    // message.
    target.street = Utils.findRequiredViewAsType(source, R.id.street, "field 'street'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.cellphone = Utils.findRequiredViewAsType(source, R.id.cellphone, "field 'cellphone'", EditText.class);
    target.reference = Utils.findRequiredViewAsType(source, R.id.reference, "field 'reference'", EditText.class);
    target.legend = Utils.findRequiredViewAsType(source, R.id.legend, "field 'legend'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewAddressActivity target = this.target;
    // A second unbind fails, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.street = null;
    target.phone = null;
    target.cellphone = null;
    target.reference = null;
    target.legend = null;
  }
}
