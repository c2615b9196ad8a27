/*
 * Draws grid lines in the divider color. getItemOffsets reserves a strip of mSize pixels on the
 * right and bottom of every item, and onDraw paints into those strips.
 */
package com.evralix.kk.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evralix.kk.R;

/**
 * Grid lines between the items of a list or grid: each item gets a line of the given width (dp) on
 * its right and bottom.
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSize;
    private final Paint mPaint = new Paint();

    public MyItemDecoration(Context context, int sizeDp) {
        // Converts dp to pixels by density, keeping at least 1 px: 0.5 dp at density 1.5 gives
        // 0.75, truncated to 0, then raised to 1.
        mSize = Math.max(1, (int) (sizeDp * context.getResources().getDisplayMetrics().density));
        mPaint.setColor(ContextCompat.getColor(context, R.color.exchange_divider));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mSize, mSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip runs down to bottom + mSize so it also fills the corner where it
            // meets the bottom strip.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + mSize, child.getBottom() + mSize, mPaint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mSize, mPaint);
        }
    }
}
