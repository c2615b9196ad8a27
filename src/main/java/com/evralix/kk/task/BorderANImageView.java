/*
 * Draws the image as the parent does, then strokes a light grey rectangle two density-independent
 * pixels wide around the view's edges.
 */
package com.evralix.kk.task;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * An AdjustableNetworkImageView drawn with a thin grey border (the sample images of a task).
 */
public class BorderANImageView extends AdjustableNetworkImageView {

    private final Paint mBorder = new Paint();

    public BorderANImageView(Context context) {
        this(context, null);
    }

    public BorderANImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorder.setStyle(Paint.Style.STROKE);
        mBorder.setColor(Color.LTGRAY);
        // Converts 2dp to pixels; for example, density 3 gives a 6-pixel stroke.
        mBorder.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting by half its width keeps the whole border
        // inside the view.
        float half = mBorder.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mBorder);
    }
}
