/*
 * Looks up the two required views of RecommendVideoFragment in its inflated layout, stores them in
 * the fragment's fields and later nulls them; unbind must follow the constructor and run only
 * once.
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

public class RecommendVideoFragment_ViewBinding<T extends RecommendVideoFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RecommendVideoFragment_ViewBinding(T target, View source) {
    this.target = target;

    // A missing view or a wrong type makes findRequiredViewAsType throw, naming the field in the
    // message.
    target.mXrvVideo = Utils.findRequiredViewAsType(source, R.id.xrv_recommend_video, "field 'mXrvVideo'", XRefreshView.class);
    target.mRvVideo = Utils.findRequiredViewAsType(source, R.id.rv_recommend_video, "field 'mRvVideo'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mXrvVideo = null;
    target.mRvVideo = null;

    this.target = null;
  }
}
