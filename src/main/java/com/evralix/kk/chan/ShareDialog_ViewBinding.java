/*
 * Connects ShareDialog's four clickable views to its handler methods and disconnects them on
 * unbind. Each view is kept in a field only so unbind can reach it; both share buttons route to
 * onButtonAction, which tells them apart by view id.
 */
package com.evralix.kk.chan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

public class ShareDialog_ViewBinding<T extends ShareDialog> implements Unbinder {
  protected T target;

  private View shareToWechatView, shareToTimelineView, closeView, helpView;

  @UiThread
  public ShareDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.share_to_wechat, "method 'onButtonAction'");
    shareToWechatView = view;
    // DebouncingOnClickListener ignores clicks arriving in quick succession, so a double tap does
    // not send two share messages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonAction(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.share_to_timeline, "method 'onButtonAction'");
    shareToTimelineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonAction(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.iv_close, "method 'clickClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClose();
      }
    });

    view = Utils.findRequiredView(source, R.id.tv_help, "method 'clickHelp'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHelp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Bindings are single-use: a second unbind throws here before touching the already-nulled view
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Listeners are removed before the references are dropped, so the views stop holding the
    // dialog through their listeners.
    shareToWechatView.setOnClickListener(null);
    shareToWechatView = null;

    shareToTimelineView.setOnClickListener(null);
    shareToTimelineView = null;

    closeView.setOnClickListener(null);
    closeView = null;

    helpView.setOnClickListener(null);
    helpView = null;

    this.target = null;
  }
}
