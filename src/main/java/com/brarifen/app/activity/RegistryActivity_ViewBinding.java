/*
 * Connects each annotated view field of RegistryActivity to its layout view by ID, and clears them
 * again on unbind. Each lookup throws when the view is missing or has another type, so the layout
 * must contain all eighteen IDs.
 */
package com.brarifen.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarifen.app.R;

public class RegistryActivity_ViewBinding implements Unbinder {
  private RegistryActivity target;

  public RegistryActivity_ViewBinding(RegistryActivity target) {
    // Without an explicit root, the window's decor view is searched, which holds the layout set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public RegistryActivity_ViewBinding(RegistryActivity target, View source) {
    this.target = target;

    // The description string names the field in the exception thrown when this ID is missing or
    // has the wrong type.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", ScrollView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.legalName = Utils.findRequiredViewAsType(source, R.id.legal_name, "field 'legalName'", EditText.class);
    target.nit = Utils.findRequiredViewAsType(source, R.id.nit, "field 'nit'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.phoneInAddress = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneInAddress'", TextView.class);
    target.cellphone = Utils.findRequiredViewAsType(source, R.id.cellphone, "field 'cellphone'", EditText.class);
    target.telephone = Utils.findRequiredViewAsType(source, R.id.telephone, "field 'telephone'", EditText.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.reference = Utils.findRequiredViewAsType(source, R.id.reference, "field 'reference'", TextView.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.confirmPassword = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'confirmPassword'", EditText.class);
    target.stateSpinner = Utils.findRequiredViewAsType(source, R.id.state, "field 'stateSpinner'", AppCompatSpinner.class);
    target.citySpinner = Utils.findRequiredViewAsType(source, R.id.city, "field 'citySpinner'", AppCompatSpinner.class);
    target.documentTypeSpinner = Utils.findRequiredViewAsType(source, R.id.documentType, "field 'documentTypeSpinner'", AppCompatSpinner.class);
    target.ci = Utils.findRequiredViewAsType(source, R.id.ci, "field 'ci'", EditText.class);
    target.complement = Utils.findRequiredViewAsType(source, R.id.complement, "field 'complement'", EditText.class);
    target.linePassword = Utils.findRequiredViewAsType(source, R.id.linePassword, "field 'linePassword'", LinearLayout.class);
  }

  /**
   * Nulls every bound field so the activity no longer holds its views; a second call throws
   * because the target is already cleared.
   */
  @Override
  public void unbind() {
    RegistryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated call fails the check above instead of
    // nulling fields twice.
    this.target = null;

    target.scrollView = null;
    target.name = null;
    target.legalName = null;
    target.nit = null;
    target.email = null;
    target.phoneInAddress = null;
    target.cellphone = null;
    target.telephone = null;
    target.address = null;
    target.reference = null;
    target.password = null;
    target.confirmPassword = null;
    target.stateSpinner = null;
    target.citySpinner = null;
    target.documentTypeSpinner = null;
    target.ci = null;
    target.complement = null;
    target.linePassword = null;
  }
}
