/*
 * Wires a TaskSpecialFragment to its layout: the constructor fills the fragment's pull-to-refresh
 * list and title view and makes the add view call clickMine through a debouncing listener. unbind
 * nulls both fields and detaches the listener. It can succeed once, because it clears target and
 * throws when target is already null.
 */
package com.evralix.kk.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class TaskSpecialFragment_ViewBinding<T extends TaskSpecialFragment> implements Unbinder {
  protected T target;

  private View addFvcView;

  @UiThread
  public TaskSpecialFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ptrTaskContent = Utils.findRequiredViewAsType(source, R.id.ptr_task_content, "field 'ptrTaskContent'", PullToRefreshListView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_add_fvc, "method 'clickMine'");
    addFvcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMine();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ptrTaskContent = null;
    target.tvTitle = null;

    // The listener is removed before the reference is dropped, so the view no longer holds a path
    // back to the fragment after unbind.
    addFvcView.setOnClickListener(null);
    addFvcView = null;

    this.target = null;
  }
}
