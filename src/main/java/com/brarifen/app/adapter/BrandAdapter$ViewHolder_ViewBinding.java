/*
 * Binds a BrandAdapter.ViewHolder to its item view. The constructor finds the info_text and
 * brandImage views and stores them in the holder's fields, failing with the quoted field name if a
 * view is missing or of the wrong type. unbind clears both fields and drops the holder, and throws
 * if called a second time.
 */
package com.brarifen.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarifen.app.R;

public class BrandAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BrandAdapter.ViewHolder target;

  public BrandAdapter$ViewHolder_ViewBinding(BrandAdapter.ViewHolder target, View source) {
    this.target = target;

    target.myTextView = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'myTextView'", TextView.class);
    target.brandImage = Utils.findRequiredViewAsType(source, R.id.brandImage, "field 'brandImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    BrandAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myTextView = null;
    target.brandImage = null;
  }
}
