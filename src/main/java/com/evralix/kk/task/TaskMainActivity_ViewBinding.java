/*
 * Wires TaskMainActivity's views. The constructor finds the tab layout, the pager and the back
 * button in source, assigns them to the target, and routes back-button clicks to clickBack through
 * a debouncing listener. unbind undoes this and may run only once; a second call throws because
 * target is already null.
 */
package com.evralix.kk.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

public class TaskMainActivity_ViewBinding<T extends TaskMainActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener later.
   */
  private View btnPageBack;

  @UiThread
  public TaskMainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is of another
    // type.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs_task_main, "field 'mTabLayout'", TabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.vp_task_main, "field 'mPager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_page_back, "method 'clickBack'");
    btnPageBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.mPager = null;

    // Clearing the listener drops the anonymous class's reference to the activity.
    btnPageBack.setOnClickListener(null);
    btnPageBack = null;

    this.target = null;
  }
}
