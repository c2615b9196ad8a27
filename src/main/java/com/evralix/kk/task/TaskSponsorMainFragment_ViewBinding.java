/*
 * Puts the sponsor pull-to-refresh list into the fragment's sponsorContent field when the fragment
 * binds, and nulls it on unbind. unbind can succeed once; a second call throws because target has
 * already been cleared.
 */
package com.evralix.kk.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evralix.kk.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class TaskSponsorMainFragment_ViewBinding<T extends TaskSponsorMainFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TaskSponsorMainFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.sponsorContent = Utils.findRequiredViewAsType(source, R.id.ptr_sponsor_content, "field 'sponsorContent'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sponsorContent = null;

    this.target = null;
  }
}
