/*
 * Connects the fragment's views and click handlers in the form ButterKnife expects. The
 * constructor resolves four views from the inflated layout into the fragment's fields and wires
 * two buttons to clickExRecord and clickBalancedetail. unbind reverses this and may run only once,
 * since a second call finds target cleared and throws.
 */
package com.evralix.kk.chan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;
import com.evralix.kk.base.widget.LimitScrollerView;

public class ExchangeFragment_ViewBinding<T extends ExchangeFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the listener it set.
   */
  private View exRecordView;

  private View balanceDetailView;

  @UiThread
  public ExchangeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, naming
    // the field in the message.
    target.tvyesBalance = Utils.findRequiredViewAsType(source, R.id.tv_yesbalance, "field 'tvyesBalance'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RecyclerView.class);
    target.limitScroll = Utils.findRequiredViewAsType(source, R.id.limitScroll, "field 'limitScroll'", LimitScrollerView.class);
    view = Utils.findRequiredView(source, R.id.btn_exchange_record, "method 'clickExRecord'");
    exRecordView = view;
    // DebouncingOnClickListener ignores rapid repeated clicks before calling the fragment's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickExRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_balance_detail, "method 'clickBalancedetail'");
    balanceDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBalancedetail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvyesBalance = null;
    target.tvBalance = null;
    target.rlContent = null;
    target.limitScroll = null;

    // Listeners are removed so the views no longer reach the fragment through these anonymous
    // classes.
    exRecordView.setOnClickListener(null);
    exRecordView = null;
    balanceDetailView.setOnClickListener(null);
    balanceDetailView = null;

    this.target = null;
  }
}
