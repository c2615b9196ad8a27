/*
 * Connects GeneralWebViewActivity to its layout. The action_left view is stored as the mPageBack
 * ImageButton and also given a debouncing click listener that calls onPageBack. The title text and
 * the WebView are found by id and assigned. unbind nulls the three fields, removes the click
 * listener and drops the target, and throws if the bindings are already cleared.
 */
package com.evralix.kk.chan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

public class GeneralWebViewActivity_ViewBinding<T extends GeneralWebViewActivity> implements Unbinder {
  protected T target;

  private View pageBackView;

  @UiThread
  public GeneralWebViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.action_left, "field 'mPageBack' and method 'onPageBack'");
    // castView checks that the view already found is an ImageButton, so one lookup serves both the
    // field and the click listener.
    target.mPageBack = Utils.castView(view, R.id.action_left, "field 'mPageBack'", ImageButton.class);
    pageBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPageBack();
      }
    });
    target.mPageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'mPageTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPageBack = null;
    target.mPageTitle = null;
    target.mContent = null;

    pageBackView.setOnClickListener(null);
    pageBackView = null;

    this.target = null;
  }
}
