/*
 * Binds the account-detail activity's views from its inflated layout, wires the back button, and
 * undoes both on unbind. The constructor looks up each required view by id, casting it to the
 * field's type, and keeps the back button so unbind can remove its listener. unbind clears every
 * field and that listener and can run once per binding.
 */
package com.evralix.kk.acc;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.evralix.kk.R;

public class AccountBalanceActivityXRV_ViewBinding<T extends AccountBalanceActivityXRV> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listener set on the back button.
     */
    private View view2131689616;

    @UiThread
    public AccountBalanceActivityXRV_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredView throws with the quoted description if the layout lacks the id, and the
        // cast checks that the view is an ImageButton.
        target.mPageBack = Utils.castView(Utils.findRequiredView(source, R.id.action_left, "field 'mPageBack' and method 'onPageBack'"), R.id.action_left, "field 'mPageBack'", ImageButton.class);
        view2131689616 = target.mPageBack;
        // A debounced listener forwards taps to onPageBack, so a burst of taps triggers it once.
        view2131689616.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPageBack();
            }
        });
        // Each remaining view must exist and match its field type, or the constructor throws
        // before the activity can use it.
        target.mPageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'mPageTitle'", TextView.class);
        target.mAccBalanceTotal = Utils.findRequiredViewAsType(source, R.id.acc_balance_total, "field 'mAccBalanceTotal'", TextView.class);
        target.mAccBalanceToday = Utils.findRequiredViewAsType(source, R.id.acc_balance_today, "field 'mAccBalanceToday'", TextView.class);
        target.mXRV = Utils.findRequiredViewAsType(source, R.id.xrv_account_balance, "field 'mXRV'", XRefreshView.class);
        target.mRvBalance = Utils.findRequiredViewAsType(source, R.id.rv_acc_balance, "field 'mRvBalance'", RecyclerView.class);
        target.mCotent = Utils.findRequiredViewAsType(source, R.id.tv_txt, "field 'mCotent'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_send_time, "field 'tvTime'", TextView.class);
        target.ivBanner = Utils.findRequiredViewAsType(source, R.id.iv_vip_banner, "field 'ivBanner'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mPageBack = null;
        target.mPageTitle = null;
        target.mAccBalanceTotal = null;
        target.mAccBalanceToday = null;
        target.mXRV = null;
        target.mRvBalance = null;
        target.mCotent = null;
        target.tvTime = null;
        target.ivBanner = null;

        // Removing the listener stops the view from holding a reference to the activity.
        view2131689616.setOnClickListener(null);
        view2131689616 = null;
        this.target = null;
    }
}
