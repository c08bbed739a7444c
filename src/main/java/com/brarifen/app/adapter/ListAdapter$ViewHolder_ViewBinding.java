/*
 * Binds ListAdapter.ViewHolder's myTextView to the info_text view found in the row view, and
 * unbind() clears that reference again. Because target is set to null before the field is cleared,
 * a second unbind() throws instead of running twice.
 */
package com.brarifen.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarifen.app.R;

public class ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ListAdapter.ViewHolder target;

  public ListAdapter$ViewHolder_ViewBinding(ListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.myTextView = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'myTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myTextView = null;
  }
}
