/*
 * Routes taps on the dialog's confirm button to LikeDialog.onActionConfirm, and removes that
 * listener again on unbind. The button is kept only so unbind can reach it. unbind clears the
 * target, so a second call throws.
 */
package com.evralix.kk.chan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

public class LikeDialog_ViewBinding<T extends LikeDialog> implements Unbinder {
    protected T target;

    private View confirmButton;

    @UiThread
    public LikeDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Throws if dlg_btn_confirm is not in source; the description string appears in that
        // error.
        view = Utils.findRequiredView(source, R.id.dlg_btn_confirm, "method 'onActionConfirm'");
        confirmButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionConfirm();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target is cleared at the end of the first unbind, so calling it again throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        confirmButton.setOnClickListener(null);
        confirmButton = null;

        this.target = null;
    }
}
