package com.brarifen.app.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarifen.app.R;

public class MyImageActivity_ViewBinding implements Unbinder {
  private MyImageActivity target;

  public MyImageActivity_ViewBinding(MyImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyImageActivity_ViewBinding(MyImageActivity target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
