/*
 * Wires RegisterActivity's views and clicks: the constructor looks up each required view in source
 * by id, casts it and assigns it to the matching field of target, then attaches debouncing click
 * listeners to the two buttons, both of which call target.onUserAction. unbind reverses this by
 * nulling the fields, detaching the listeners and dropping target, and it may be called only once.
 */
package com.evralix.kk.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  /**
   * This holds the get-code button so unbind can remove its listener, and view2131689981 does the
   * same for the confirm button.
   */
  private View view2131689980;

  private View view2131689981;

  @UiThread
  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'mTitle'", TextView.class);
    target.mRight = Utils.findRequiredViewAsType(source, R.id.action_right, "field 'mRight'", ImageButton.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.register_et_phone, "field 'mPhone'", EditText.class);
    target.mVerifyCode = Utils.findRequiredViewAsType(source, R.id.register_et_verify_code, "field 'mVerifyCode'", EditText.class);
    // findRequiredView fails if the id is absent from source, and the same view is then cast to
    // Button and kept for unbind.
    view = Utils.findRequiredView(source, R.id.register_button_get_code, "field 'mGetCode' and method 'onUserAction'");
    target.mGetCode = Utils.castView(view, R.id.register_button_get_code, "field 'mGetCode'", Button.class);
    view2131689980 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_button_confirm, "field 'mConfirm' and method 'onUserAction'");
    target.mConfirm = Utils.castView(view, R.id.register_button_confirm, "field 'mConfirm'", Button.class);
    view2131689981 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAction(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mRight = null;
    target.mPhone = null;
    target.mVerifyCode = null;
    target.mGetCode = null;
    target.mConfirm = null;

    view2131689980.setOnClickListener(null);
    view2131689980 = null;
    view2131689981.setOnClickListener(null);
    view2131689981 = null;

    this.target = null;
  }
}
