/*
 * Wires the exit dialog's confirm and cancel buttons to its onClick and removes the listeners on
 * unbind. Both buttons must exist in the layout. Each click is debounced, and the clicked view is
 * cast to TextView before the call.
 */
package com.evralix.kk.acc;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

public class ExitAccountDialog_ViewBinding<T extends ExitAccountDialog> implements Unbinder {
  protected T target;

  /**
   * Both button views are kept so unbind can detach their listeners.
   */
  private View view2131689763;

  private View view2131689764;

  @UiThread
  public ExitAccountDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_exit_confirm, "method 'onClick'");
    view2131689763 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam fails if the clicked view is not a TextView, the type onClick declares.
        target.onClick(Utils.<TextView>castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_exit_cancel, "method 'onClick'");
    view2131689764 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.<TextView>castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131689763.setOnClickListener(null);
    view2131689763 = null;
    view2131689764.setOnClickListener(null);
    view2131689764 = null;

    this.target = null;
  }
}
