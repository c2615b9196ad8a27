/*
 * Separates list items with a 1 px gray line, following the orientation given at construction.
 * getItemOffsets leaves a 1 px gap after each item and onDraw fills that gap. The orientation is
 * compared with RecyclerView.VERTICAL, and any other value is treated as horizontal.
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
 * A 1 px line after each row: below it for a VERTICAL list, right of it for a HORIZONTAL one.
 */
public class RvGridDivider extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final Paint mPaint = new Paint();
    private final int mSize = 1;

    public RvGridDivider(Context context, int orientation) {
        mOrientation = orientation;
        mPaint.setColor(ContextCompat.getColor(context, R.color.gray));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == RecyclerView.VERTICAL) {
            // In a vertical list the gap goes under the item; a horizontal list gets it on the
            // right instead.
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the attached children are drawn, so the lines follow the visible items as the list
        // scrolls.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == RecyclerView.VERTICAL) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mSize, mPaint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + mSize, child.getBottom(), mPaint);
            }
        }
    }
}
