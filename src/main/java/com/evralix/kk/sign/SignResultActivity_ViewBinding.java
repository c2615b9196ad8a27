/*
 * Wires SignResultActivity's view fields and its two click handlers to a layout root, then clears
 * them. The constructor looks up each id, throwing if a view is absent or of the wrong type, and
 * keeps the two clickable views so unbind can detach their listeners. unbind nulls all of them and
 * may run only once.
 */
package com.evralix.kk.sign;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

public class SignResultActivity_ViewBinding<T extends SignResultActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the back button's listener; the next field plays the same role
   * for help.
   */
  private View view2131689696;

  private View view2131689668;

  @UiThread
  public SignResultActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mResultContent = Utils.findRequiredViewAsType(source, R.id.ptr_sign_result_content, "field 'mResultContent'", ListView.class);
    target.tvSingTime = Utils.findRequiredViewAsType(source, R.id.tv_sign_time, "field 'tvSingTime'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_lm_result_money, "field 'tvMoney'", TextView.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
    target.ivBanner = Utils.findRequiredViewAsType(source, R.id.iv_vip_banner, "field 'ivBanner'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
    view2131689696 = view;
    // The debouncing listener ignores a click that follows another before its reset is posted, so
    // a fast double tap runs clickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_help, "method 'clickHelp'");
    view2131689668 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHelp();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mResultContent = null;
    target.tvSingTime = null;
    target.tvMoney = null;
    target.tvUnit = null;
    target.ivBanner = null;

    view2131689696.setOnClickListener(null);
    view2131689696 = null;
    view2131689668.setOnClickListener(null);
    view2131689668 = null;

    this.target = null;
  }
}
