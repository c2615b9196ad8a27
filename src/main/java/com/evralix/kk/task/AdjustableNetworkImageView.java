/*
 * Once an image is loaded, the view takes the width it is offered and derives its height from the
 * image's proportions. With no image yet, or with no width to work from, measuring falls back to
 * the parent's own logic.
 */
package com.evralix.kk.task;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A Volley NetworkImageView that keeps the loaded image's aspect ratio: the height follows the
 * measured width.
 */
public class AdjustableNetworkImageView extends NetworkImageView {

    public AdjustableNetworkImageView(Context context) {
        super(context);
    }

    public AdjustableNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustableNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        // A positive intrinsic size prevents division by zero. An UNSPECIFIED width mode is
        // excluded because getSize gives no usable width in that mode.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                && View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Example: a width of 1080 and a 400x300 image give 1080*300/400 = 810. Integer
            // division rounds down.
            int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
