/*
 * Binds RecommendChannelFragment's annotated fields to views found by id in the inflated layout
 * and routes clicks on five views to its openShareGift method; unbind reverses both.
 * findRequiredView and castView throw when a view is missing or of the wrong type, and each
 * description string names the field or method in that error. Every listener is a
 * DebouncingOnClickListener, which ignores further clicks until the main thread has handled the
 * first one.
 */
package com.evralix.kk.chan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

import pl.droidsonroids.gif.GifImageView;

public class RecommendChannelFragment_ViewBinding<T extends RecommendChannelFragment> implements Unbinder {
  /**
   * Cleared at the end of unbind; a null here marks the binding as already released.
   */
  protected T target;

  /**
   * The click views are kept so that unbind can detach their listeners, which hold a reference to
   * target.
   */
  private View shareGiftView;

  private View btnSignView;

  private View btnHelpView;

  private View tvRemindYView;

  private View btnAccountView;

  @UiThread
  public RecommendChannelFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The gift view is both a field and a click source, so it is found untyped, cast for the field
    // and kept for unbinding.
    view = Utils.findRequiredView(source, R.id.share_gift, "field 'mBonusTask' and method 'openShareGift'");
    target.mBonusTask = Utils.castView(view, R.id.share_gift, "field 'mBonusTask'", ImageView.class);
    shareGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openShareGift(p0);
      }
    });
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs_funny_home, "field 'mTabLayout'", TabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.vp_funny_home, "field 'mPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.btn_sign, "field 'btnSign' and method 'openShareGift'");
    target.btnSign = Utils.castView(view, R.id.btn_sign, "field 'btnSign'", ImageView.class);
    btnSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openShareGift(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_help, "field 'btnHelp' and method 'openShareGift'");
    target.btnHelp = Utils.castView(view, R.id.btn_help, "field 'btnHelp'", ImageView.class);
    btnHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openShareGift(p0);
      }
    });
    target.ivHelpRemind = Utils.findRequiredViewAsType(source, R.id.iv_help_remind, "field 'ivHelpRemind'", GifImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_remind_y, "field 'tvRemindY' and method 'openShareGift'");
    target.tvRemindY = Utils.castView(view, R.id.tv_remind_y, "field 'tvRemindY'", TextView.class);
    tvRemindYView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openShareGift(p0);
      }
    });
    target.vipLayer = Utils.findRequiredViewAsType(source, R.id.vip_layer, "field 'vipLayer'", ImageView.class);
    // The account view gets only a click listener and no field, so its description names just the
    // method.
    view = Utils.findRequiredView(source, R.id.btn_account, "method 'openShareGift'");
    btnAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openShareGift(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of dereferencing views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBonusTask = null;
    target.mTabLayout = null;
    target.mPager = null;
    target.btnSign = null;
    target.btnHelp = null;
    target.ivHelpRemind = null;
    target.tvRemindY = null;
    target.vipLayer = null;

    // Removing each listener drops the anonymous classes that capture target, so the fragment is
    // no longer reachable through its views.
    shareGiftView.setOnClickListener(null);
    shareGiftView = null;
    btnSignView.setOnClickListener(null);
    btnSignView = null;
    btnHelpView.setOnClickListener(null);
    btnHelpView = null;
    tvRemindYView.setOnClickListener(null);
    tvRemindYView = null;
    btnAccountView.setOnClickListener(null);
    btnAccountView = null;

    this.target = null;
  }
}
