/*
 * Binds RecommendReadWebViewActivity's fields to views found by id in the given source view and
 * wires five views to its click methods, which take no view argument; unbind clears everything
 * again. Four views are fields only, tv_reward_time and tv_share are both fields and click
 * sources, and three views are click sources only. Lookups throw when a view is missing or has the
 * wrong type, and each listener ignores repeat taps until the main thread has handled the first.
 */
package com.evralix.kk.chan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

import pl.droidsonroids.gif.GifImageView;

public class RecommendReadWebViewActivity_ViewBinding<T extends RecommendReadWebViewActivity> implements Unbinder {
  /**
   * Set to null by unbind; unbind checks this to detect a second call.
   */
  protected T target;

  /**
   * The click-source views are held only so unbind can remove their listeners.
   */
  private View tvRewardTimeView;

  private View tvShareView;

  private View actionLeftView;

  private View llShareFriendView;

  private View llShareTimelineView;

  @UiThread
  public RecommendReadWebViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The web view must be a ScrollWebView in the layout, or the typed lookup throws.
    target.wvGeneral = Utils.findRequiredViewAsType(source, R.id.webview_general, "field 'wvGeneral'", ScrollWebView.class);
    target.spaceshipImage = Utils.findRequiredViewAsType(source, R.id.img_loading, "field 'spaceshipImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_reward_time, "field 'tvRewardTime' and method 'clickRewardTime'");
    target.tvRewardTime = Utils.castView(view, R.id.tv_reward_time, "field 'tvRewardTime'", TextView.class);
    tvRewardTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRewardTime();
      }
    });
    // The tv_share view is cast to GifImageView for the gifView field and also calls clickShare
    // when tapped.
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'gifView' and method 'clickShare'");
    target.gifView = Utils.castView(view, R.id.tv_share, "field 'gifView'", GifImageView.class);
    tvShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShare();
      }
    });
    target.llShare = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'llShare'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvShareTop = Utils.findRequiredViewAsType(source, R.id.tv_share_top, "field 'tvShareTop'", TextView.class);
    target.tvShareBottom = Utils.findRequiredViewAsType(source, R.id.tv_share_bottom, "field 'tvShareBottom'", TextView.class);
    target.ivRewardShow = Utils.findRequiredViewAsType(source, R.id.iv_rewardshow, "field 'ivRewardShow'", GifImageView.class);
    // The back, share-friend and share-timeline views have no field; only their clicks are wired.
    view = Utils.findRequiredView(source, R.id.action_left, "method 'clickBack'");
    actionLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share_friend, "method 'clickShareFriend'");
    llShareFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShareFriend();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share_timeline, "method 'clickShareTimeline'");
    llShareTimelineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShareTimeline();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of clearing views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wvGeneral = null;
    target.spaceshipImage = null;
    target.tvRewardTime = null;
    target.gifView = null;
    target.llShare = null;
    target.tvTitle = null;
    target.tvShareTop = null;
    target.tvShareBottom = null;
    target.ivRewardShow = null;

    // Detaching each listener releases the anonymous classes that capture target, which lets the
    // activity be collected.
    tvRewardTimeView.setOnClickListener(null);
    tvRewardTimeView = null;
    tvShareView.setOnClickListener(null);
    tvShareView = null;
    actionLeftView.setOnClickListener(null);
    actionLeftView = null;
    llShareFriendView.setOnClickListener(null);
    llShareFriendView = null;
    llShareTimelineView.setOnClickListener(null);
    llShareTimelineView = null;

    // Clearing target last marks the binding as released for the check at the top.
    this.target = null;
  }
}
