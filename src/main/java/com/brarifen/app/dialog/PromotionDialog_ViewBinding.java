/*
 * Binds PromotionDialog's slider, close button and offer button by id and clears them on unbind.
 * It writes the fields directly, so they stay package-visible.
 */
package com.brarifen.app.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarifen.app.R;
import com.brarifen.app.tools.Slider;

public class PromotionDialog_ViewBinding implements Unbinder {
  private PromotionDialog target;

  public PromotionDialog_ViewBinding(PromotionDialog target) {
    // Searches from the window's decor view, so the content must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public PromotionDialog_ViewBinding(PromotionDialog target, View source) {
    this.target = target;

    // Throws if the view is missing or not of the expected type, naming the field.
    target.slider = Utils.findRequiredViewAsType(source, R.id.slider, "field 'slider'", Slider.class);
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", RelativeLayout.class);
    target.offerBtn = Utils.findRequiredViewAsType(source, R.id.offerBtn, "field 'offerBtn'", Button.class);
  }

  @Override
  public void unbind() {
    PromotionDialog target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slider = null;
    target.closeBtn = null;
    target.offerBtn = null;
  }
}
