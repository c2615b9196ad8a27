/*
 * Fills TaskMainFragment's tab strip and pager fields from the inflated view, failing at bind time
 * if either id is missing or has another type. unbind clears both fields and then the target, so a
 * second unbind throws.
 */
package com.evralix.kk.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evralix.kk.R;

public class TaskMainFragment_ViewBinding<T extends TaskMainFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TaskMainFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name goes into the exception raised when the view cannot be found.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs_task_main, "field 'mTabLayout'", TabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.vp_task_main, "field 'mPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.mPager = null;

    this.target = null;
  }
}
