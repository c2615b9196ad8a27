/*
 * Connects the back and detail buttons of the bound activity to clicBack and clicDetail through
 * debounced click listeners, and undoes this in unbind. Each view must exist in the layout, since
 * findRequiredView fails otherwise.
 */
package com.evralix.kk.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

public class TaskSpecialDetailActivity_ViewBinding<T extends TaskSpecialDetailActivity> implements Unbinder {
  protected T target;

  private View backView;
  private View detailView;
  @UiThread
  public TaskSpecialDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_page_back, "method 'clicBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_to_detail, "method 'clicDetail'");
    detailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicDetail();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears both listeners and view references, so the activity is no longer reachable from the
    // views.
    backView.setOnClickListener(null);
    backView = null;
    detailView.setOnClickListener(null);
    detailView = null;

    this.target = null;
  }
}
