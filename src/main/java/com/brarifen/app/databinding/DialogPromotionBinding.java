/*
 * Binds the dialog_promotion layout's five required widgets, including a Slider from the app's
 * tools package, to final fields after inflating that layout or receiving its root. bind checks
 * each id in turn and throws a NullPointerException naming the first one missing, then casts the
 * root to RelativeLayout.
 */
package com.brarifen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarifen.app.R;
import com.brarifen.app.tools.Slider;

public final class DialogPromotionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The field name starts with a capital letter to match R.id.SliderDots. Renaming the field alone
   * would not change the id that bind looks up.
   */
  @NonNull
  public final LinearLayout SliderDots;

  @NonNull
  public final RelativeLayout closeBtn;

  @NonNull
  public final Button offerBtn;

  /**
   * Typed as the app's own Slider, so the layout element must be that class or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Slider slider;

  @NonNull
  public final RelativeLayout sliderContainer;

  private DialogPromotionBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout SliderDots,
      @NonNull RelativeLayout closeBtn, @NonNull Button offerBtn, @NonNull Slider slider,
      @NonNull RelativeLayout sliderContainer) {
    this.rootView = rootView;
    this.SliderDots = SliderDots;
    this.closeBtn = closeBtn;
    this.offerBtn = offerBtn;
    this.slider = slider;
    this.sliderContainer = sliderContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPromotionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater returns the layout root, not the parent, so bind searches and casts
    // the right view. A true attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_promotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPromotionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which names it in the error below.
    int id;
    missingId: {
      id = R.id.SliderDots;
      LinearLayout SliderDots = ViewBindings.findChildViewById(rootView, id);
      if (SliderDots == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      RelativeLayout closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.offerBtn;
      Button offerBtn = ViewBindings.findChildViewById(rootView, id);
      if (offerBtn == null) {
        break missingId;
      }

      id = R.id.slider;
      Slider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.sliderContainer;
      RelativeLayout sliderContainer = ViewBindings.findChildViewById(rootView, id);
      if (sliderContainer == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed.
      return new DialogPromotionBinding((RelativeLayout) rootView, SliderDots, closeBtn, offerBtn,
          slider, sliderContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
