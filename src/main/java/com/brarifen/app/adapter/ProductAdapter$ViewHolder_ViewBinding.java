/*
 * Binds the nine views of ProductAdapter.ViewHolder from a product row. Each view is looked up by
 * id and cast to the declared widget type, and unbind() sets every field back to null so the
 * holder no longer refers to the row. Lookups run in field order, so the first missing id stops
 * the binding with an exception that names that field.
 */
package com.brarifen.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarifen.app.R;

public class ProductAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProductAdapter.ViewHolder target;

  public ProductAdapter$ViewHolder_ViewBinding(ProductAdapter.ViewHolder target, View source) {
    this.target = target;

    // The description string, such as "field 'myTextView'", goes into the exception message if the
    // id is absent or the view has another type.
    target.myTextView = Utils.findRequiredViewAsType(source, R.id.text, "field 'myTextView'", TextView.class);
    target.subText = Utils.findRequiredViewAsType(source, R.id.subText, "field 'subText'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextView.class);
    target.remove = Utils.findRequiredViewAsType(source, R.id.remove, "field 'remove'", TextView.class);
    target.controls = Utils.findRequiredViewAsType(source, R.id.controls, "field 'controls'", LinearLayout.class);
    target.addedToCart = Utils.findRequiredViewAsType(source, R.id.addedToCart, "field 'addedToCart'", TableRow.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.infoBtn = Utils.findRequiredViewAsType(source, R.id.infoBtn, "field 'infoBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProductAdapter.ViewHolder target = this.target;
    // A second unbind() throws here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myTextView = null;
    target.subText = null;
    target.price = null;
    target.quantity = null;
    target.remove = null;
    target.controls = null;
    target.addedToCart = null;
    target.image = null;
    target.infoBtn = null;
  }
}
