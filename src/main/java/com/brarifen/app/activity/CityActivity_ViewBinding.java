/*
 * Binds CityActivity.listView from a root view and clears it in unbind. A missing or wrongly typed
 * view fails at bind time, and a second unbind throws.
 */
package com.brarifen.app.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarifen.app.R;

public class CityActivity_ViewBinding implements Unbinder {
  private CityActivity target;

  /**
   * The decor view serves as root, so setContentView must already have run.
   */
  public CityActivity_ViewBinding(CityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CityActivity_ViewBinding(CityActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    CityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
