/*
 * Links SplashActivity's three view fields to the views with ids tv_tick_down, splash_ad and
 * ad_timeout inside the source view, and sends clicks on ad_timeout to enterHomeAct through a
 * debouncing listener. unbind nulls those fields and removes the listener, and it can be called
 * only once per binding.
 */
package com.evralix.kk.splash;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  private View adTimeoutView;

  @UiThread
  public SplashActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.labelTickDown = Utils.findRequiredViewAsType(source, R.id.tv_tick_down, "field 'labelTickDown'", TextView.class);
    target.mSplashAd = Utils.findRequiredViewAsType(source, R.id.splash_ad, "field 'mSplashAd'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ad_timeout, "field 'mAdTimeout' and method 'enterHomeAct'");
    target.mAdTimeout = Utils.castView(view, R.id.ad_timeout, "field 'mAdTimeout'", TextView.class);
    adTimeoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterHomeAct();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.labelTickDown = null;
    target.mSplashAd = null;
    target.mAdTimeout = null;

    // Removing the listener drops the reference to the activity held by the anonymous click
    // handler.
    adTimeoutView.setOnClickListener(null);
    adTimeoutView = null;

    this.target = null;
  }
}
