/*
 * Fills MasterActivity's invite-code and counter TextView fields from the given view tree. It also
 * sends taps on the back, help and both invite views to the matching activity methods. Each
 * clickable view is kept so unbind can detach its listener. unbind also nulls the activity's view
 * fields and throws if it is called a second time.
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

public class MasterActivity_ViewBinding<T extends MasterActivity> implements Unbinder {
    protected T target;

    /**
     * Each of these four views is stored only so that unbind can remove its click listener.
     */
    private View backButton;
    private View tvInviteView;
    private View ivInviteView;
    private View helpView;

    @UiThread
    public MasterActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or the view found is not a TextView; the quoted field name
        // appears in the error.
        target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'tvCode'", TextView.class);
        target.todayNum = Utils.findRequiredViewAsType(source, R.id.tv_today_num, "field 'todayNum'", TextView.class);
        target.totalNum = Utils.findRequiredViewAsType(source, R.id.tv_total_num, "field 'totalNum'", TextView.class);
        target.totalCash = Utils.findRequiredViewAsType(source, R.id.tv_total_cash, "field 'totalCash'", TextView.class);
        target.totalJb = Utils.findRequiredViewAsType(source, R.id.tv_total_jb, "field 'totalJb'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_page_back, "method 'clickBack'");
        backButton = view;
        // A DebouncingOnClickListener ignores further taps on any debounced view until the main
        // thread has run again, so a fast double tap calls clickBack only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBack();
            }
        });
        // tv_invite and iv_invite both lead to clickInvite, so tapping either the text or the
        // image starts the same share flow.
        view = Utils.findRequiredView(source, R.id.tv_invite, "method 'clickInvite'");
        tvInviteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickInvite();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_invite, "method 'clickInvite'");
        ivInviteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickInvite();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_help, "method 'clickHelp'");
        helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickHelp();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target is cleared at the end of the first unbind, so a repeated call fails here instead
        // of dereferencing null views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        // After unbinding, the activity holds no views; any later use of these fields throws a
        // NullPointerException.
        target.tvCode = null;
        target.todayNum = null;
        target.totalNum = null;
        target.totalCash = null;
        target.totalJb = null;

        backButton.setOnClickListener(null);
        backButton = null;
        tvInviteView.setOnClickListener(null);
        tvInviteView = null;
        ivInviteView.setOnClickListener(null);
        ivInviteView = null;
        helpView.setOnClickListener(null);
        helpView = null;

        // target is cleared last, after every listener is removed, which arms the guard for any
        // repeated call.
        this.target = null;
    }
}
