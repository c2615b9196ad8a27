/*
 * Connects the dialog's views and clicks. The constructor finds the confirm and cancel buttons in
 * source, stores the confirm button in btnConfirm, and routes both clicks to the same onClick,
 * which gets the tapped view to tell them apart. The views are kept so unbind can remove their
 * listeners; unbind works once and throws on a second call.
 */
package com.evralix.kk.acc;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

/**
 * Binds the confirm button and the clicks of confirm and cancel.
 */
public class BindWechatDialog_ViewBinding<T extends BindWechatDialog> implements Unbinder {
  protected T target;

  private View confirmView;

  private View cancelView;

  @UiThread
  public BindWechatDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is missing, so the layout must
    // contain both buttons.
    view = Utils.findRequiredView(source, R.id.btn_bind_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_bind_confirm, "field 'btnConfirm'", TextView.class);
    confirmView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bind_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnConfirm = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
