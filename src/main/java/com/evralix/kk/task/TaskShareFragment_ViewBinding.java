/*
 * Binds TaskShareFragment's refresh view and RecyclerView from source. unbind sets both fields
 * back to null and throws if it is called a second time. No click listeners are set, so there is
 * nothing else to detach.
 */
package com.evralix.kk.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.evralix.kk.R;

public class TaskShareFragment_ViewBinding<T extends TaskShareFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TaskShareFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if either id is missing or the view is of another type.
    target.mXrvReading = Utils.findRequiredViewAsType(source, R.id.xrv_recommend_reading, "field 'mXrvReading'", XRefreshView.class);
    target.mRvReading = Utils.findRequiredViewAsType(source, R.id.rv_recommend_reading, "field 'mRvReading'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mXrvReading = null;
    target.mRvReading = null;

    // Clearing target lets a second unbind call fail fast instead of nulling fields again.
    this.target = null;
  }
}
