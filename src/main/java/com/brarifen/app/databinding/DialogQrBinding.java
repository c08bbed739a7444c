/*
 * Binds the dialog_qr layout, whose root is a ConstraintLayout, to final fields for its two
 * CustomButtons, one ImageView and three TextViews. inflate builds the tree from that layout and
 * passes its root to bind, which looks up each id in order and throws a NullPointerException
 * naming the first one missing. The root is cast to ConstraintLayout only after every lookup
 * succeeds.
 */
package com.brarifen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarifen.app.R;
import com.brarifen.app.tools.CustomButton;

public final class DialogQrBinding implements ViewBinding {
  /**
   * Unlike the other dialog bindings here, this root is a ConstraintLayout, and getRoot and the
   * cast in bind both use that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Both buttons are the app's CustomButton, so the layout must declare that class, or a subclass,
   * for the assignments in bind to succeed.
   */
  @NonNull
  public final CustomButton btnCancel;

  @NonNull
  public final CustomButton btnSave;

  /**
   * No image is set on this view by the binding; its content comes from the layout or from code
   * holding the binding.
   */
  @NonNull
  public final ImageView ivQR;

  @NonNull
  public final TextView tvMark;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitle2;

  private DialogQrBinding(@NonNull ConstraintLayout rootView, @NonNull CustomButton btnCancel,
      @NonNull CustomButton btnSave, @NonNull ImageView ivQR, @NonNull TextView tvMark,
      @NonNull TextView tvTitle, @NonNull TextView tvTitle2) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.ivQR = ivQR;
    this.tvMark = tvMark;
    this.tvTitle = tvTitle;
    this.tvTitle2 = tvTitle2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout's own root. Attaching, when asked, uses addView on
    // parent, which must then be non-null.
    View root = inflater.inflate(R.layout.dialog_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQrBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which names it in the error below.
    int id;
    missingId: {
      id = R.id.btnCancel;
      CustomButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnSave;
      CustomButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.ivQR;
      ImageView ivQR = ViewBindings.findChildViewById(rootView, id);
      if (ivQR == null) {
        break missingId;
      }

      id = R.id.tvMark;
      TextView tvMark = ViewBindings.findChildViewById(rootView, id);
      if (tvMark == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle2;
      TextView tvTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle2 == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException, and only when no
      // child id was missing.
      return new DialogQrBinding((ConstraintLayout) rootView, btnCancel, btnSave, ivQR, tvMark,
          tvTitle, tvTitle2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
