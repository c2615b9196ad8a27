/*
 * Connects the exchange page: the amount list goes into rlContent, and taps on the back, records
 * and confirm views call the activity's matching methods through debouncing listeners. Each
 * clickable view is kept in a field so unbind can remove its listener. unbind clears rlContent and
 * the views, then sets target to null, so it works once and throws if called again.
 */
package com.evralix.kk.chan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

/**
 * Wires the amount grid and the back, records and confirm clicks into the activity; unbind undoes it.
 */
public class ExchangeActivity_ViewBinding<T extends ExchangeActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View exRecordView;

  private View confirmView;

  @UiThread
  public ExchangeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The list is only found and cast here; its adapter and layout are left to the activity.
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ex_record, "method 'clickExRecord'");
    exRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickExRecord();
      }
    });
    // The description string is only used in the failure message when the confirm view is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.confirm, "method 'clcikSubmit'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clcikSubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a repeated unbind stops here instead of
    // touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlContent = null;

    // Removing each listener drops its reference to the activity, so the views no longer call into
    // it after unbinding.
    backView.setOnClickListener(null);
    backView = null;
    exRecordView.setOnClickListener(null);
    exRecordView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}
