/*
 * Connects PayRemindDialog to its layout. The constructor assigns the title bar, explanation text
 * and WeChat button fields and attaches debounced click listeners that call onPayWechat and
 * onPayAli. unbind clears those fields and listeners. Both buttons are kept in fields of this
 * class so unbind can reach them later.
 */
package com.evralix.kk.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

public class PayRemindDialog_ViewBinding<T extends PayRemindDialog> implements Unbinder {
  protected T target;

  private View view2131689778;

  private View view2131689779;

  @UiThread
  public PayRemindDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.dlg_title_bar, "field 'titleBar'", TextView.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
    // One lookup serves both the field and the click handler, so its description names both in the
    // error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.btn_pay_wechat, "field 'btnPayWechat' and method 'onPayWechat'");
    target.btnPayWechat = Utils.castView(view, R.id.btn_pay_wechat, "field 'btnPayWechat'", Button.class);
    view2131689778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayWechat();
      }
    });
    // The Ali button gets a listener but no field on the dialog, so it is found with
    // findRequiredView and never cast.
    view = Utils.findRequiredView(source, R.id.btn_pay_ali, "method 'onPayAli'");
    view2131689779 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayAli();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a repeated unbind because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.tvExplain = null;
    target.btnPayWechat = null;

    view2131689778.setOnClickListener(null);
    view2131689778 = null;
    view2131689779.setOnClickListener(null);
    view2131689779 = null;

    this.target = null;
  }
}
