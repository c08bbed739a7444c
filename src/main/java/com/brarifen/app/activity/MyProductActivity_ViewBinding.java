/*
 * Looks up each view the activity declares with @BindView by its id and assigns it to the matching
 * field, and unbind clears those fields again. ButterKnife.bind(this) in
 * MyProductActivity.onCreate uses this binder, so an id or type change in the layout must match
 * here.
 */
package com.brarifen.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarifen.app.R;

public class MyProductActivity_ViewBinding implements Unbinder {
  private MyProductActivity target;

  public MyProductActivity_ViewBinding(MyProductActivity target) {
    // Searches the activity's whole window, using its decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  public MyProductActivity_ViewBinding(MyProductActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name goes into that error message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.unitprice = Utils.findRequiredViewAsType(source, R.id.unitPrice, "field 'unitprice'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.size = Utils.findRequiredViewAsType(source, R.id.unitSize, "field 'size'", TextView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
    target.unitSale = Utils.findRequiredViewAsType(source, R.id.unitSale, "field 'unitSale'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.minus = Utils.findRequiredViewAsType(source, R.id.minus, "field 'minus'", ImageButton.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", Button.class);
    target.plus = Utils.findRequiredViewAsType(source, R.id.plus, "field 'plus'", ImageButton.class);
    target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", EditText.class);
    target.recyclerViewGallery = Utils.findRequiredViewAsType(source, R.id.rvgallery, "field 'recyclerViewGallery'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyProductActivity target = this.target;
    // A second unbind call throws. The target reference is cleared first, and then every view
    // field is set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.unitprice = null;
    target.total = null;
    target.size = null;
    target.code = null;
    target.unitSale = null;
    target.description = null;
    target.minus = null;
    target.save = null;
    target.plus = null;
    target.quantity = null;
    target.recyclerViewGallery = null;
  }
}
