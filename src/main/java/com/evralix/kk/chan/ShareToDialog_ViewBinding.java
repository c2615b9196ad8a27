/*
 * Wires ShareToDialog's two share rows to shareFriend and shareTimeline through debounced
 * listeners and removes those listeners on unbind. The row views are kept in fields only for
 * unbind, which must be called once after construction.
 */
package com.evralix.kk.chan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

public class ShareToDialog_ViewBinding<T extends ShareToDialog> implements Unbinder {
  protected T target;

  private View shareFriendView, shareTimelineView;

  @UiThread
  public ShareToDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_share_friend, "method 'shareFriend'");
    shareFriendView = view;
    // Debouncing drops rapid repeat taps, so one tap yields one handler message.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareFriend();
      }
    });

    view = Utils.findRequiredView(source, R.id.ll_share_timeline, "method 'shareTimeline'");
    shareTimelineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareTimeline();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the listener before nulling the field stops the row from keeping the dialog
    // referenced.
    shareFriendView.setOnClickListener(null);
    shareFriendView = null;

    shareTimelineView.setOnClickListener(null);
    shareTimelineView = null;

    this.target = null;
  }
}
