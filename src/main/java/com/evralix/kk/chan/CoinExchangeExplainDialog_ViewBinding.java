/*
 * Wires the dialog's view fields and click methods to the inflated layout, and undoes that wiring
 * on unbind. The constructor finds each required id in the source view, casts it into the target's
 * field, and attaches listeners that call clickShare and clickAcc. It keeps references to the two
 * clickable views so that unbind can detach their listeners. After unbind clears the target, a
 * second call throws IllegalStateException.
 */
package com.evralix.kk.chan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

public class CoinExchangeExplainDialog_ViewBinding<T extends CoinExchangeExplainDialog> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the click listener from the same view.
   */
  private View viewShare;

  private View viewKnowAcc;

  @UiThread
  public CoinExchangeExplainDialog_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_coin_content, "field 'tvContent'", TextView.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_coin_explain, "field 'tvExplain'", TextView.class);
    View view;
    // findRequiredView throws, naming this description, if the id is absent. A layout without
    // either button therefore fails at bind time rather than on the first click.
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'clickShare'");
    target.tvShare = Utils.castView(view, R.id.tv_share, "field 'tvShare'", TextView.class);
    viewShare = view;
    // The debouncing listener filters out rapid repeat taps, so a quick double tap results in a
    // single clickShare call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_know_acc, "field 'tvKonwAcc' and method 'clickAcc'");
    target.tvKonwAcc = Utils.castView(view, R.id.tv_know_acc, "field 'tvKonwAcc'", TextView.class);
    viewKnowAcc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAcc();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The target is set to null at the end of unbind, and that null is what marks the bindings as
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvContent = null;
    target.tvExplain = null;
    target.tvShare = null;
    target.tvKonwAcc = null;

    viewShare.setOnClickListener(null);
    viewShare = null;
    viewKnowAcc.setOnClickListener(null);
    viewKnowAcc = null;

    this.target = null;
  }
}
