/*
 * ButterKnife binding for SponsorGiftDialog. It finds the get-reward button in the source view and
 * sends debounced clicks to target.clickGet, which takes no view argument. unbind clears the
 * listener and the target, and it throws if called a second time.
 */
package com.evralix.kk.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

public class SponsorGiftDialog_ViewBinding<T extends SponsorGiftDialog> implements Unbinder {
    protected T target;

    private View btnGetRewardView;

    @UiThread
    public SponsorGiftDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // If btn_get_reward is missing from the layout, findRequiredView fails with a message
        // naming clickGet.
        view = Utils.findRequiredView(source, R.id.btn_get_reward, "method 'clickGet'");
        btnGetRewardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickGet();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A null target means the bindings were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        btnGetRewardView.setOnClickListener(null);
        btnGetRewardView = null;

        target = null;
    }
}
