/*
 * Holds typed references to the widgets of the dialog_product_description layout. inflate builds
 * the tree from that layout and passes its root to bind, which finds the 14 required children by
 * id and hands them to the private constructor. Every field is final, so the binding stays tied to
 * one view tree. A missing id ends binding with a NullPointerException naming that id, and a root
 * that is not a RelativeLayout ends it with a ClassCastException.
 */
package com.brarifen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarifen.app.R;

public final class DialogProductDescriptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Unlike in the payment dialog, cancel here is a RelativeLayout rather than a Button, so only
   * general View calls such as click listeners apply to it.
   */
  @NonNull
  public final RelativeLayout cancel;

  @NonNull
  public final TextView code;

  @NonNull
  public final ImageView imageProduct;

  /**
   * minus and plus are ImageButtons, and nothing in this binding links them to the quantity
   * EditText. Changing the quantity text is left to the code holding the binding.
   */
  @NonNull
  public final ImageButton minus;

  @NonNull
  public final ImageButton plus;

  @NonNull
  public final EditText quantity;

  @NonNull
  public final LinearLayout quantityControllers;

  @NonNull
  public final Button save;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView total;

  @NonNull
  public final TextView unitPrice;

  @NonNull
  public final TextView unitSale;

  @NonNull
  public final TextView unitSize;

  /**
   * Stores the widgets as given; bind calls this only after every lookup has returned non-null.
   */
  private DialogProductDescriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout cancel, @NonNull TextView code, @NonNull ImageView imageProduct,
      @NonNull ImageButton minus, @NonNull ImageButton plus, @NonNull EditText quantity,
      @NonNull LinearLayout quantityControllers, @NonNull Button save, @NonNull ScrollView scroll,
      @NonNull TextView title, @NonNull TextView total, @NonNull TextView unitPrice,
      @NonNull TextView unitSale, @NonNull TextView unitSize) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.code = code;
    this.imageProduct = imageProduct;
    this.minus = minus;
    this.plus = plus;
    this.quantity = quantity;
    this.quantityControllers = quantityControllers;
    this.save = save;
    this.scroll = scroll;
    this.title = title;
    this.total = total;
    this.unitPrice = unitPrice;
    this.unitSale = unitSale;
    this.unitSize = unitSize;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProductDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so any LayoutParams the layout declares for its root are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProductDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater returns the layout root itself, which bind needs. Attaching, when
    // requested, is done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_product_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: with unitSale missing, the lookups from cancel through unitPrice succeed, id is left
   * as R.id.unitSale, and the thrown message ends with id/unitSale.
   */
  @NonNull
  public static DialogProductDescriptionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which names it in the error below.
    int id;
    missingId: {
      id = R.id.cancel;
      RelativeLayout cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.code;
      TextView code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.imageProduct;
      ImageView imageProduct = ViewBindings.findChildViewById(rootView, id);
      if (imageProduct == null) {
        break missingId;
      }

      id = R.id.minus;
      ImageButton minus = ViewBindings.findChildViewById(rootView, id);
      if (minus == null) {
        break missingId;
      }

      id = R.id.plus;
      ImageButton plus = ViewBindings.findChildViewById(rootView, id);
      if (plus == null) {
        break missingId;
      }

      id = R.id.quantity;
      EditText quantity = ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }

      id = R.id.quantityControllers;
      LinearLayout quantityControllers = ViewBindings.findChildViewById(rootView, id);
      if (quantityControllers == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      id = R.id.unitPrice;
      TextView unitPrice = ViewBindings.findChildViewById(rootView, id);
      if (unitPrice == null) {
        break missingId;
      }

      id = R.id.unitSale;
      TextView unitSale = ViewBindings.findChildViewById(rootView, id);
      if (unitSale == null) {
        break missingId;
      }

      id = R.id.unitSize;
      TextView unitSize = ViewBindings.findChildViewById(rootView, id);
      if (unitSize == null) {
        break missingId;
      }

      // The cast to RelativeLayout comes after all lookups, so a missing child is reported before
      // a wrong root type.
      return new DialogProductDescriptionBinding((RelativeLayout) rootView, cancel, code,
          imageProduct, minus, plus, quantity, quantityControllers, save, scroll, title, total,
          unitPrice, unitSale, unitSize);
    }
    // getResourceName turns the numeric id into its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
