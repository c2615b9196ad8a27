/*
 * Connects the invite-code page: the code field goes into etCode, and taps on the back and commit
 * buttons call clickBack and clickCommit through debouncing listeners. The button views are kept
 * so unbind can remove their listeners and clear the field; unbind works once and throws on a
 * second call.
 */
package com.evralix.kk.chan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

/**
 * Binds the invite-code field and the clicks of the back and commit buttons.
 */
public class AccountAddInviteCodeActivity_ViewBinding<T extends AccountAddInviteCodeActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View commitView;

  @UiThread
  public AccountAddInviteCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the given description if the view is missing or is not an
    // EditText.
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_invite_code, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_page_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'clickCommit'");
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCommit();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call stops here instead of touching
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etCode = null;

    backView.setOnClickListener(null);
    backView = null;
    commitView.setOnClickListener(null);
    commitView = null;

    this.target = null;
  }
}
