/*
 * Binds the views in the sign dialog's layout to SignDialog's fields, and routes taps on the close
 * icon and the reward area to clickClose and clickSign. The constructor performs every lookup at
 * once. unbind reverses all of it and can succeed only once.
 */
package com.evralix.kk.chan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

public class SignDialog_ViewBinding<T extends SignDialog> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can detach this view's listener.
   */
  private View ivCloseView;

  private View llSignRewardView;

  @UiThread
  public SignDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given type, so a layout change fails here at bind time rather than later.
    target.tvNextReward = Utils.findRequiredViewAsType(source, R.id.tv_next_reward, "field 'tvNextReward'", TextView.class);
    target.tvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tvSign'", TextView.class);
    target.iv10 = Utils.findRequiredViewAsType(source, R.id.iv_10, "field 'iv10'", ImageView.class);
    target.iv20 = Utils.findRequiredViewAsType(source, R.id.iv_20, "field 'iv20'", ImageView.class);
    target.iv40 = Utils.findRequiredViewAsType(source, R.id.iv_40, "field 'iv40'", ImageView.class);
    target.iv80 = Utils.findRequiredViewAsType(source, R.id.iv_80, "field 'iv80'", ImageView.class);
    target.iv160 = Utils.findRequiredViewAsType(source, R.id.iv_160, "field 'iv160'", ImageView.class);
    target.iv320 = Utils.findRequiredViewAsType(source, R.id.iv_320, "field 'iv320'", ImageView.class);
    target.iv640 = Utils.findRequiredViewAsType(source, R.id.iv_640, "field 'iv640'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'clickClose'");
    ivCloseView = view;
    // DebouncingOnClickListener ignores a tap that follows too closely on one already handled, so
    // a burst of taps reaches clickClose once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sign_reward, "method 'clickSign'");
    llSignRewardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSign();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvNextReward = null;
    target.tvSign = null;
    target.iv10 = null;
    target.iv20 = null;
    target.iv40 = null;
    target.iv80 = null;
    target.iv160 = null;
    target.iv320 = null;
    target.iv640 = null;

    // Clearing the listeners drops the anonymous classes' hold on target, so the views no longer
    // keep the dialog reachable.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    llSignRewardView.setOnClickListener(null);
    llSignRewardView = null;

    this.target = null;
  }
}
