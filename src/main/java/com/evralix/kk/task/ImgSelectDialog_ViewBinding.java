/*
 * ButterKnife binding for ImgSelectDialog. The constructor finds the three buttons in the source
 * view and routes each click to target.clickBtn with the clicked view, and clickBtn then switches
 * on its id. unbind removes the listeners and drops every reference. It can run once; a second
 * call throws.
 */
package com.evralix.kk.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

public class ImgSelectDialog_ViewBinding<T extends ImgSelectDialog> implements Unbinder {
    protected T target;

    /**
     * These references are kept so that unbind can clear each button's listener.
     */
    private View btnPhotoView;
    private View btnAlbumView;
    private View btnBackView;

    @UiThread
    public ImgSelectDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if the id is missing from the layout; the string names the
        // binding in that failure message.
        view = Utils.findRequiredView(source, R.id.btn_photo, "method 'clickBtn'");
        btnPhotoView = view;
        // DebouncingOnClickListener drops extra clicks that arrive in quick succession, so one
        // rapid double tap reaches clickBtn once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickBtn(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_album, "method 'clickBtn'");
        btnAlbumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickBtn(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'clickBtn'");
        btnBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickBtn(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target doubles as the bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        btnPhotoView.setOnClickListener(null);
        btnPhotoView = null;
        btnAlbumView.setOnClickListener(null);
        btnAlbumView = null;
        btnBackView.setOnClickListener(null);
        btnBackView = null;

        target = null;
    }
}
