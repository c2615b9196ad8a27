/*
 * Binds the two views of RecommendReadingFragment from an inflated layout into the fragment's
 * fields and clears them again later; the constructor must run before unbind, and unbind may run
 * once per binding.
 */
package com.evralix.kk.chan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.evralix.kk.R;

public class RecommendReadingFragment_ViewBinding<T extends RecommendReadingFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RecommendReadingFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mXrvReading = Utils.findRequiredViewAsType(source, R.id.xrv_recommend_reading, "field 'mXrvReading'", XRefreshView.class);
    target.mRvReading = Utils.findRequiredViewAsType(source, R.id.rv_recommend_reading, "field 'mRvReading'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mXrvReading = null;
    target.mRvReading = null;

    this.target = null;
  }
}
