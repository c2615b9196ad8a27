/*
 * Binds the task detail screen's views to fields of TaskDetailWebViewActivity. It also connects
 * four tap targets, the share icon, the back action and the two share rows, to clickShare,
 * clickBack, clickShareFriend and clickShareTimeline. The constructor performs every lookup.
 * unbind nulls each field and listener and throws if called a second time.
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

public class TaskDetailWebViewActivity_ViewBinding<T extends TaskDetailWebViewActivity> implements Unbinder {
  protected T target;

  /**
   * These four views are held only so that unbind can detach their listeners; they are the only
   * views given click handlers.
   */
  private View ivShareView;

  private View actionLeftView;

  private View llShareFriendView;

  private View llShareTimelineView;

  @UiThread
  public TaskDetailWebViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.wvGeneral = Utils.findRequiredViewAsType(source, R.id.webview_general, "field 'wvGeneral'", ScrollWebView.class);
    target.spaceshipImage = Utils.findRequiredViewAsType(source, R.id.img_loading, "field 'spaceshipImage'", ImageView.class);
    target.tvRewardTime = Utils.findRequiredViewAsType(source, R.id.tv_reward_time, "field 'tvRewardTime'", TextView.class);
    // The view under R.id.tv_share is stored in gifView and must be a GifImageView, or binding
    // throws.
    target.gifView = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'gifView'", GifImageView.class);
    target.llShare = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'llShare'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // iv_share is both a field and a click target. It is fetched once as a plain View, cast for
    // the field, and that same instance receives the listener.
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'clickShare'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    ivShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShare();
      }
    });
    // Fetched after the share icon's listener is set; the order of lookups does not matter here,
    // because each one looks up its id independently.
    target.ivRewardShow = Utils.findRequiredViewAsType(source, R.id.iv_rewardshow, "field 'ivRewardShow'", GifImageView.class);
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wvGeneral = null;
    target.spaceshipImage = null;
    target.tvRewardTime = null;
    target.gifView = null;
    target.llShare = null;
    target.tvTitle = null;
    target.ivShare = null;
    // ivShare is nulled with the other fields, but ivShareView still refers to the same view, so
    // its listener can be cleared below.
    target.ivRewardShow = null;

    ivShareView.setOnClickListener(null);
    ivShareView = null;
    actionLeftView.setOnClickListener(null);
    actionLeftView = null;
    llShareFriendView.setOnClickListener(null);
    llShareFriendView = null;
    llShareTimelineView.setOnClickListener(null);
    llShareTimelineView = null;

    // Nulling target last is what makes a repeat unbind fail the check at the top.
    this.target = null;
  }
}
