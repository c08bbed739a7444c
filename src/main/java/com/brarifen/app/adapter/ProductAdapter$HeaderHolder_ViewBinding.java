/*
 * Binds ProductAdapter.HeaderHolder's brandName text view and brandIcon image view by id from the
 * header row, and unbind() clears both references. Each lookup throws if its id is missing or the
 * view found has the wrong type.
 */
package com.brarifen.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarifen.app.R;

public class ProductAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private ProductAdapter.HeaderHolder target;

  public ProductAdapter$HeaderHolder_ViewBinding(ProductAdapter.HeaderHolder target, View source) {
    this.target = target;

    target.brandName = Utils.findRequiredViewAsType(source, R.id.brandName, "field 'brandName'", TextView.class);
    target.brandIcon = Utils.findRequiredViewAsType(source, R.id.brandIcon, "field 'brandIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProductAdapter.HeaderHolder target = this.target;
    // Clearing target before the fields makes a second unbind() fail here rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.brandName = null;
    target.brandIcon = null;
  }
}
