/*
 * Fills MasterFragment's title-bar, invite-code and counter view fields from the given view tree.
 * It sends taps on the two invite views to clickInvite and taps on the help view to clickHelp. The
 * clickable views are kept so unbind can remove their listeners; unbind also nulls every bound
 * field and throws on a second call.
 */
package com.evralix.kk.chan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

public class MasterFragment_ViewBinding<T extends MasterFragment> implements Unbinder {
    protected T target;

    /**
     * Stored only so that unbind can detach each view's click listener.
     */
    private View tvInviteView;
    private View ivInviteView;
    private View helpView;

    @UiThread
    public MasterFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or the view has the wrong type; the quoted field name
        // appears in the message.
        target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'tvCode'", TextView.class);
        target.todayNum = Utils.findRequiredViewAsType(source, R.id.tv_today_num, "field 'todayNum'", TextView.class);
        target.totalNum = Utils.findRequiredViewAsType(source, R.id.tv_total_num, "field 'totalNum'", TextView.class);
        target.totalCash = Utils.findRequiredViewAsType(source, R.id.tv_total_cash, "field 'totalCash'", TextView.class);
        target.totalJb = Utils.findRequiredViewAsType(source, R.id.tv_total_jb, "field 'totalJb'", TextView.class);
        // btn_page_back is bound only as a field, not to a click method; the fragment hides it.
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_page_back, "field 'btnBack'", ImageButton.class);
        target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTop'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_page_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_invite, "method 'clickInvite'");
        tvInviteView = view;
        // This listener ignores taps while an earlier debounced tap is still pending, so a double
        // tap shares only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickInvite();
            }
        });
        // The image and the text invite views both call clickInvite.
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
        // target is nulled at the end of the first unbind, so a repeated call stops here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        // After this the fragment holds no views, and using the fields throws a
        // NullPointerException.
        target.tvCode = null;
        target.todayNum = null;
        target.totalNum = null;
        target.totalCash = null;
        target.totalJb = null;
        target.btnBack = null;
        target.rlTop = null;
        target.tvTitle = null;

        tvInviteView.setOnClickListener(null);
        tvInviteView = null;
        ivInviteView.setOnClickListener(null);
        ivInviteView = null;
        helpView.setOnClickListener(null);
        helpView = null;

        // target is cleared last, after every listener is removed.
        this.target = null;
    }
}
