/*
 * Wires CheckOutActivity's view fields and two click handlers from a root view, and undoes all of
 * it in unbind. The constructor looks up each field by id and fails at once if a view is missing
 * or has a different type. It keeps the two clickable views so their listeners can be removed
 * later. unbind may run only once per binding.
 */
package com.brarifen.app.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarifen.app.R;
import com.google.android.material.textfield.TextInputEditText;

public class CheckOutActivity_ViewBinding implements Unbinder {
  private CheckOutActivity target;

  private View addressSelectedView;

  private View purchaseView;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set.
   */
  public CheckOutActivity_ViewBinding(CheckOutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CheckOutActivity_ViewBinding(final CheckOutActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description is used only in the exception message when the view is missing or has
    // the wrong type.
    target.nit = Utils.findRequiredViewAsType(source, R.id.nit, "field 'nit'", TextInputEditText.class);
    target.document = Utils.findRequiredViewAsType(source, R.id.document, "field 'document'", TextInputEditText.class);
    target.complement = Utils.findRequiredViewAsType(source, R.id.complement, "field 'complement'", TextInputEditText.class);
    target.documentTypeSpinner = Utils.findRequiredViewAsType(source, R.id.spDocumentType, "field 'documentTypeSpinner'", AppCompatSpinner.class);
    // The field street is bound to the view with id address.
    target.street = Utils.findRequiredViewAsType(source, R.id.address, "field 'street'", TextView.class);
    target.reference = Utils.findRequiredViewAsType(source, R.id.reference, "field 'reference'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.credit = Utils.findRequiredViewAsType(source, R.id.credit, "field 'credit'", CheckBox.class);
    target.officeGroup = Utils.findRequiredViewAsType(source, R.id.officeGroup, "field 'officeGroup'", RadioGroup.class);
    target.deliveryType = Utils.findRequiredViewAsType(source, R.id.deliveryType, "field 'deliveryType'", RadioGroup.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The local view variable is reused for both clickable views. Each one is also stored in a
    // field so unbind can reach it.
    view = Utils.findRequiredView(source, R.id.addressSelected, "method 'selectAddress'");
    addressSelectedView = view;
    // A debouncing listener ignores further clicks on any debounced view until the main thread
    // posts its reset, so a quick double tap calls the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAddress();
      }
    });
    view = Utils.findRequiredView(source, R.id.purchase, "method 'confirmOrder'");
    purchaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmOrder();
      }
    });
  }

  @Override
  public void unbind() {
    CheckOutActivity target = this.target;
    // A second call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding references to views of a hierarchy that
    // is being torn down.
    target.nit = null;
    target.document = null;
    target.complement = null;
    target.documentTypeSpinner = null;
    target.street = null;
    target.reference = null;
    target.phone = null;
    target.credit = null;
    target.officeGroup = null;
    target.deliveryType = null;
    target.toolbar = null;

    // Removing the listeners drops the anonymous classes, which capture target.
    addressSelectedView.setOnClickListener(null);
    addressSelectedView = null;
    purchaseView.setOnClickListener(null);
    purchaseView = null;
  }
}
