/*
 * Connects AccountMessageActivity to its layout. The constructor finds the refresh view, the title
 * text and the list by id; Utils.findRequiredViewAsType fails if any of them is missing or of the
 * wrong type. Back-button clicks go to clicBack through a debouncing listener. unbind clears those
 * fields and the listener and drops the target, so the field and method names used here must match
 * the activity.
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

import com.andview.refreshview.XRefreshView;
import com.evralix.kk.R;

public class AccountMessageActivity_ViewBinding<T extends AccountMessageActivity> implements Unbinder {
  protected T target;

  private View backView;

  @UiThread
  public AccountMessageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mXRV = Utils.findRequiredViewAsType(source, R.id.xrv_msg_content, "field 'mXRV'", XRefreshView.class);
    target.tvPageTitle = Utils.findRequiredViewAsType(source, R.id.tv_page_title, "field 'tvPageTitle'", TextView.class);
    target.mRvMsgContent = Utils.findRequiredViewAsType(source, R.id.rv_msg_content, "field 'mRvMsgContent'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_page_back, "method 'clicBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mXRV = null;
    target.tvPageTitle = null;
    target.mRvMsgContent = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
