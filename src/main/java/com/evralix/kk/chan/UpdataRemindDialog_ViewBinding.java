/*
 * Connects the quit and update buttons of the update reminder layout to UpdataRemindDialog's
 * clickQuit and clickUpdate. No dialog fields are bound, so unbind only detaches the two listeners
 * and releases the target.
 */
package com.evralix.kk.chan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

public class UpdataRemindDialog_ViewBinding<T extends UpdataRemindDialog> implements Unbinder {
  protected T target;

  private View btnQuitView;

  private View btnUpdateView;

  @UiThread
  public UpdataRemindDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id throws here, with a message naming the method that needs the view.
    view = Utils.findRequiredView(source, R.id.btn_quit, "method 'clickQuit'");
    btnQuitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickQuit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_update, "method 'clickUpdate'");
    btnUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUpdate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call, because the call that ran first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    btnQuitView.setOnClickListener(null);
    btnQuitView = null;
    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;

    this.target = null;
  }
}
