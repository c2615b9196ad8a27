/*
 * Connects the invite button in an InviteFriendDialog's layout to the dialog's clickInvite method,
 * and undoes that link on unbind. The constructor finds the button by id and keeps it so that
 * unbind can later remove its listener. unbind clears the target, so a second call fails.
 */
package com.evralix.kk.chan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

public class InviteFriendDialog_ViewBinding<T extends InviteFriendDialog> implements Unbinder {
    protected T target;

    private View inviteButton;

    @UiThread
    public InviteFriendDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if btn_invite is missing from source; the description string
        // names the bound method in that error message.
        view = Utils.findRequiredView(source, R.id.btn_invite, "method 'clickInvite'");
        inviteButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickInvite();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of the first unbind, so any later call stops here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        inviteButton.setOnClickListener(null);
        inviteButton = null;

        this.target = null;
    }
}
