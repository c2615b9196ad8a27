/*
 * Binds a balance row's description, time, amount and icon views into its view holder and clears
 * them again on unbind. Each lookup requires the id to exist in the row layout and the view to
 * have the field's type, or the constructor throws; unbind can run only once per binding.
 */
package com.evralix.kk.acc;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evralix.kk.R;

public class AccountBalanceAdapter$BalanceItemViewHolder_ViewBinding<T extends AccountBalanceAdapter.BalanceItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AccountBalanceAdapter$BalanceItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.desc = Utils.findRequiredViewAsType(source, R.id.label_acc_balance, "field 'desc'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.item_acc_balance_time, "field 'time'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.item_acc_balance_amount, "field 'amount'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target marks the binding as already undone, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.desc = null;
    target.time = null;
    target.amount = null;
    target.mIcon = null;

    this.target = null;
  }
}
