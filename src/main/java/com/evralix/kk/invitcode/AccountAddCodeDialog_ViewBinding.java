/*
 * Wires AccountAddCodeDialog's views: the constructor looks up the invite-code field and the
 * commit button in the source view and routes button clicks to clickCommit, and unbind undoes
 * both.
 */
package com.evralix.kk.invitcode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

public class AccountAddCodeDialog_ViewBinding<T extends AccountAddCodeDialog> implements Unbinder {
  protected T target;

  private View view2131689615;

  @UiThread
  public AccountAddCodeDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_invite_code, "field 'etCode'", EditText.class);
    // The button is kept in a field only so unbind can remove its listener; a missing view makes
    // the required lookup throw.
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'clickCommit'");
    view2131689615 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCommit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call lands here, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etCode = null;

    view2131689615.setOnClickListener(null);
    view2131689615 = null;

    this.target = null;
  }
}
