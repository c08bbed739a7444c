/*
 * Binds the email field and sends action_enter clicks to send through a debouncing listener.
 * unbind clears both and throws if it is called twice.
 */
package com.brarifen.app.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarifen.app.R;

public class ForgotYourPasswordActivity_ViewBinding implements Unbinder {
  private ForgotYourPasswordActivity target;

  private View actionEnterView;

  /**
   * Uses the decor view as root, which requires the content view to be set first.
   */
  public ForgotYourPasswordActivity_ViewBinding(ForgotYourPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgotYourPasswordActivity_ViewBinding(final ForgotYourPasswordActivity target,
      View source) {
    this.target = target;

    View view;
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    view = Utils.findRequiredView(source, R.id.action_enter, "method 'send'");
    actionEnterView = view;
    // Debouncing ignores a rapid second tap, so one tap produces one send request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
  }

  @Override
  public void unbind() {
    ForgotYourPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.email = null;

    // Removing the listener drops the anonymous class that captures target.
    actionEnterView.setOnClickListener(null);
    actionEnterView = null;
  }
}
