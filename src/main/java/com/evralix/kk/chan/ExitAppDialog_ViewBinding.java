/*
 * Connects the confirm and cancel buttons of an ExitAppDialog to its onButtonAction method through
 * debounced click listeners. It keeps both button views so unbind can detach their listeners
 * later. The constructor must run before unbind, and unbind works only once.
 */
package com.evralix.kk.chan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

public class ExitAppDialog_ViewBinding<T extends ExitAppDialog> implements Unbinder {
  protected T target;

  private View view2131689749;

  private View view2131689765;

  @UiThread
  public ExitAppDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the layout lacks the id; the quoted text names the bound method
    // for that error message.
    view = Utils.findRequiredView(source, R.id.dlg_btn_confirm, "method 'onButtonAction'");
    view2131689749 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dlg_btn_cancel, "method 'onButtonAction'");
    view2131689765 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonAction(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // Because target is set to null at the end of the first unbind, a second call throws here.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131689749.setOnClickListener(null);
    view2131689749 = null;
    view2131689765.setOnClickListener(null);
    view2131689765 = null;

    this.target = null;
  }
}
