/*
 * Binds a DivisionAdapter.ViewHolder to its item view. The constructor finds info_text and
 * divisionImage and stores them in myTextView and image, failing if either is missing or of the
 * wrong type. unbind clears both fields and throws if the bindings were already cleared.
 */
package com.brarifen.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarifen.app.R;

public class DivisionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DivisionAdapter.ViewHolder target;

  public DivisionAdapter$ViewHolder_ViewBinding(DivisionAdapter.ViewHolder target, View source) {
    this.target = target;

    target.myTextView = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'myTextView'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.divisionImage, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    DivisionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myTextView = null;
    target.image = null;
  }
}
