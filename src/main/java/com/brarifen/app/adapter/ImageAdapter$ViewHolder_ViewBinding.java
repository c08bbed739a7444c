/*
 * Binds an ImageAdapter.ViewHolder by finding galleryImage in the item view, failing if it is
 * missing or not an ImageView. unbind clears the field and throws if called twice.
 */
package com.brarifen.app.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarifen.app.R;

public class ImageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ImageAdapter.ViewHolder target;

  public ImageAdapter$ViewHolder_ViewBinding(ImageAdapter.ViewHolder target, View source) {
    this.target = target;

    target.galleryImage = Utils.findRequiredViewAsType(source, R.id.galleryImage, "field 'galleryImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImageAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.galleryImage = null;
  }
}
