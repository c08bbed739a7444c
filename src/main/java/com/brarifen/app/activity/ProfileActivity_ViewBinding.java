/*
 * Finds each view that ProfileActivity marks with @BindView by its layout id, assigns it to the
 * matching field, and sets those fields back to null on unbind.
 */
package com.brarifen.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarifen.app.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so a second unbind throws.
   */
  private ProfileActivity target;

  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is not found or the view is not of the given class,
    // and the quoted field name appears in that error.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.legalName = Utils.findRequiredViewAsType(source, R.id.legal_name, "field 'legalName'", EditText.class);
    target.nit = Utils.findRequiredViewAsType(source, R.id.nit, "field 'nit'", EditText.class);
    target.ci = Utils.findRequiredViewAsType(source, R.id.ci, "field 'ci'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.telephone, "field 'phone'", EditText.class);
    target.cellphone = Utils.findRequiredViewAsType(source, R.id.cellphone, "field 'cellphone'", EditText.class);
    target.complement = Utils.findRequiredViewAsType(source, R.id.complement, "field 'complement'", EditText.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", Button.class);
    target.changePassword = Utils.findRequiredViewAsType(source, R.id.changePassword, "field 'changePassword'", Button.class);
    target.deleteProfile = Utils.findRequiredViewAsType(source, R.id.delete, "field 'deleteProfile'", Button.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.backButton, "field 'backButton'", ImageView.class);
    target.documentTypeSpinner = Utils.findRequiredViewAsType(source, R.id.documentType, "field 'documentTypeSpinner'", AppCompatSpinner.class);
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    // Guards against unbinding twice by checking the cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled, so activity code that touches them after unbind sees null.
    target.name = null;
    target.legalName = null;
    target.nit = null;
    target.ci = null;
    target.email = null;
    target.phone = null;
    target.cellphone = null;
    target.complement = null;
    target.save = null;
    target.changePassword = null;
    target.deleteProfile = null;
    target.backButton = null;
    target.documentTypeSpinner = null;
  }
}
