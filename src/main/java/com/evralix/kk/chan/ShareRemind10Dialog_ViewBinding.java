/*
 * Attaches click listeners that forward the close and share buttons of ShareRemind10Dialog to
 * clickQuit and clickShare, and detaches them on unbind; the stored view fields exist so unbind
 * can reach them.
 */
package com.evralix.kk.chan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

public class ShareRemind10Dialog_ViewBinding<T extends ShareRemind10Dialog> implements Unbinder {
  protected T target;

  private View closeView, shareView;

  @UiThread
  public ShareRemind10Dialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, naming the method it was meant for.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'clickQuit'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickQuit();
      }
    });

    view = Utils.findRequiredView(source, R.id.btn_share, "method 'clickShare'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShare();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise dereference the nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    closeView.setOnClickListener(null);
    closeView = null;

    shareView.setOnClickListener(null);
    shareView = null;

    this.target = null;
  }
}
