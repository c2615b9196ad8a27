/*
 * Connects the image page's views: the image view goes into mImage and taps on the save button
 * call saveToGallery through a debouncing listener. unbind clears the field and removes the
 * listener, and throws when called a second time.
 */
package com.evralix.kk.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.kk.R;

/**
 * Binds the image view and the save button of the image page; unbind undoes it once.
 */
public class GeneralImageViewActivity_ViewBinding<T extends GeneralImageViewActivity> implements Unbinder {
  protected T target;

  private View saveImageView;

  @UiThread
  public GeneralImageViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds and casts in one step, failing with the given description if
    // the view is missing or is not an ImageView.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_save_image, "method 'saveToGallery'");
    saveImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveToGallery();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a repeated call stops here instead of
    // touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImage = null;

    saveImageView.setOnClickListener(null);
    saveImageView = null;

    this.target = null;
  }
}
