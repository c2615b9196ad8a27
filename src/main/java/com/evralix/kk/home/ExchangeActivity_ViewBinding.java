/*
 * Looks up ExchangeActivity's goods RecyclerView and attaches click handlers to the back and help
 * buttons, both routed to the activity's single click(View) method. The two button views are kept
 * in fields so that unbind can detach their listeners. unbind then drops every reference,
 * including the target.
 */
package com.evralix.kk.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

/**
 * Wires the goods grid and the back and help clicks into the activity; unbind undoes it.
 */
public class ExchangeActivity_ViewBinding<T extends ExchangeActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View helpView;

  @UiThread
  public ExchangeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or has another type, and the quoted
    // field name appears in that message.
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_page_back, "method 'click'");
    backView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap calls click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_page_help, "method 'click'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlContent = null;

    backView.setOnClickListener(null);
    backView = null;
    helpView.setOnClickListener(null);
    helpView = null;

    this.target = null;
  }
}
