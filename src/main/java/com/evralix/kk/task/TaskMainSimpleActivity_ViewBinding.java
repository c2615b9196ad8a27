/*
 * Wires a TaskMainSimpleActivity to its layout: the constructor puts the page-title text view into
 * the activity's tvTitle and makes the back button call clickBack through a debouncing listener.
 * unbind undoes both. The button is kept in a field only so that unbind can detach its listener.
 * unbind can succeed once; a second call finds target null and throws.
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

public class TaskMainSimpleActivity_ViewBinding<T extends TaskMainSimpleActivity> implements Unbinder {
  protected T target;

  private View btnPageBack;

  @UiThread
  public TaskMainSimpleActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_page_title, "field 'tvTitle'", TextView.class);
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

    target.tvTitle = null;

    btnPageBack.setOnClickListener(null);
    btnPageBack = null;

    this.target = null;
  }
}
