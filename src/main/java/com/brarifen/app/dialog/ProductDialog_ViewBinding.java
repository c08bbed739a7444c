/*
 * Binds ProductDialog's view fields to views found by id and clears them again on unbind.
 * ButterKnife.bind creates it from the dialog. It assigns the fields directly, so they must not be
 * private.
 */
package com.brarifen.app.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarifen.app.R;

public class ProductDialog_ViewBinding implements Unbinder {
  private ProductDialog target;

  /**
   * Uses the dialog window's decor view as the root to search, so the window must already have its
   * content set.
   */
  public ProductDialog_ViewBinding(ProductDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing or the view has another type, and the message names
   * the field.
   */
  public ProductDialog_ViewBinding(ProductDialog target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.unitprice = Utils.findRequiredViewAsType(source, R.id.unitPrice, "field 'unitprice'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.size = Utils.findRequiredViewAsType(source, R.id.unitSize, "field 'size'", TextView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
    target.unitSale = Utils.findRequiredViewAsType(source, R.id.unitSale, "field 'unitSale'", TextView.class);
    target.minus = Utils.findRequiredViewAsType(source, R.id.minus, "field 'minus'", ImageButton.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", Button.class);
    target.plus = Utils.findRequiredViewAsType(source, R.id.plus, "field 'plus'", ImageButton.class);
    target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", EditText.class);
    target.imageProduct = Utils.findRequiredViewAsType(source, R.id.imageProduct, "field 'imageProduct'", ImageView.class);
  }

  /**
   * Drops the target first so a second unbind throws, then nulls every bound field so the dialog
   * no longer holds its views.
   */
  @Override
  public void unbind() {
    ProductDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.unitprice = null;
    target.total = null;
    target.size = null;
    target.code = null;
    target.unitSale = null;
    target.minus = null;
    target.save = null;
    target.plus = null;
    target.quantity = null;
    target.imageProduct = null;
  }
}
