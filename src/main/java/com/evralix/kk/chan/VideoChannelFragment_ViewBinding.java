/*
 * Wires VideoChannelFragment's views and click handlers to a layout root and undoes that wiring on
 * unbind. The constructor looks up each required view by id, fills the five view fields and
 * attaches debounced click listeners that forward to clickAcc or openShareGift. The three
 * clickable views are kept so unbind can detach their listeners. unbind may run only once per
 * binding, since it nulls target and a second call throws.
 */
package com.evralix.kk.chan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

public class VideoChannelFragment_ViewBinding<T extends VideoChannelFragment> implements Unbinder {
  protected T target;

  private View clickAccView;

  private View shareHelpView;

  private View shareSignView;

  @UiThread
  public VideoChannelFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or has another type, so a layout
    // change fails here rather than later.
    target.mRecommendTabs = Utils.findRequiredViewAsType(source, R.id.recommend_home_tabs, "field 'mRecommendTabs'", TabLayout.class);
    target.mRecommendVp = Utils.findRequiredViewAsType(source, R.id.recommend_home_vp, "field 'mRecommendVp'", ViewPager.class);
    target.tvCoin = Utils.findRequiredViewAsType(source, R.id.tv_total_coin, "field 'tvCoin'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.tvYesBalance = Utils.findRequiredViewAsType(source, R.id.tv_yesbalance, "field 'tvYesBalance'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_acc, "method 'clickAcc'");
    clickAccView = view;
    // The debouncing listener drops a rapid second tap, so one quick double tap opens the account
    // screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAcc();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_help, "method 'openShareGift'");
    shareHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both buttons call the same method with the clicked view, and openShareGift chooses what
        // to open by its id.
        target.openShareGift(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sign, "method 'openShareGift'");
    shareSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openShareGift(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecommendTabs = null;
    target.mRecommendVp = null;
    target.tvCoin = null;
    target.tvBalance = null;
    target.tvYesBalance = null;

    clickAccView.setOnClickListener(null);
    clickAccView = null;
    shareHelpView.setOnClickListener(null);
    shareHelpView = null;
    shareSignView.setOnClickListener(null);
    shareSignView = null;

    this.target = null;
  }
}
