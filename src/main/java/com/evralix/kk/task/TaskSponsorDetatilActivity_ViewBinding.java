/*
 * Connects TaskSponsorDetatilActivity to its layout. The constructor looks up each view by id,
 * casts it and stores it in the activity's fields, and attaches a debouncing click listener to the
 * reward button that calls clickGet. unbind reverses this by clearing the fields and the listener,
 * and calling unbind a second time throws.
 */
package com.evralix.kk.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

public class TaskSponsorDetatilActivity_ViewBinding<T extends TaskSponsorDetatilActivity> implements Unbinder {
  protected T target;

  /**
   * Kept separately so that unbind can remove the click listener after the target's btnGet field
   * has been cleared.
   */
  private View btnGetView;

  @UiThread
  public TaskSponsorDetatilActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Required lookups: a missing id or a wrong view type throws, with the quoted field name in
    // the message.
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.btn_get_reward, "field 'btnGet' and method 'clickGet'");
    target.btnGet = Utils.castView(view, R.id.btn_get_reward, "field 'btnGet'", Button.class);
    btnGetView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // double tap does not run clickGet twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGet();
      }
    });
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.llChrono = Utils.findRequiredViewAsType(source, R.id.ll_chronoscope, "field 'llChrono'", LinearLayout.class);
    target.tvCountDownHours = Utils.findRequiredViewAsType(source, R.id.tv_ms_main_hours, "field 'tvCountDownHours'", TextView.class);
    target.tvCountDownMins = Utils.findRequiredViewAsType(source, R.id.tv_ms_main_mins, "field 'tvCountDownMins'", TextView.class);
    target.tvCountDownSecs = Utils.findRequiredViewAsType(source, R.id.tv_ms_main_secs, "field 'tvCountDownSecs'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvNick = null;
    target.btnGet = null;
    target.ivBg = null;
    target.llChrono = null;
    target.tvCountDownHours = null;
    target.tvCountDownMins = null;
    target.tvCountDownSecs = null;

    btnGetView.setOnClickListener(null);
    btnGetView = null;

    this.target = null;
  }
}
