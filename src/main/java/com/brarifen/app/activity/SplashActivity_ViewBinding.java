/*
 * Assigns SplashActivity's five bound view fields by looking each up by id under a root view, and
 * unbind() sets them back to null. The one-argument constructor uses the activity's window decor
 * view as that root.
 */
package com.brarifen.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarifen.app.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Each lookup requires a view of the stated type; the quoted field name labels the failure
    // when it is absent.
    target.login = Utils.findRequiredViewAsType(source, R.id.action_login, "field 'login'", Button.class);
    target.register = Utils.findRequiredViewAsType(source, R.id.action_register, "field 'register'", Button.class);
    target.catalogButton = Utils.findRequiredViewAsType(source, R.id.action_catalog, "field 'catalogButton'", Button.class);
    target.retryButton = Utils.findRequiredViewAsType(source, R.id.action_retry, "field 'retryButton'", Button.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind() throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.login = null;
    target.register = null;
    target.catalogButton = null;
    target.retryButton = null;
    target.loading = null;
  }
}
