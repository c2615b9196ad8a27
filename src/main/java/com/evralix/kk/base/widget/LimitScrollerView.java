package com.evralix.kk.base.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * A short list that scrolls by itself: it shows LIMIT rows of its adapter and every PERIOD_MS moves
 * them up by one row, from the last row back to the first. A tap on a row hands the row's tag (its
 * data) to the OnItemClickListener.
 */
public class LimitScrollerView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(Object obj);
    }

    public interface LimitScrollAdapter {
        int getCount();

        View getView(int index);
    }

    /** Rows shown at once. */
    private static final int LIMIT = 3;
    /** Time each position is shown. */
    private static final long PERIOD_MS = 3000;

    private LimitScrollAdapter mAdapter;
    private OnItemClickListener mListener;
    private int mFirst;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            if (count <= LIMIT) {
                return;
            }
            mFirst = (mFirst + 1) % count;
            fill();
            if (getChildCount() > 0) {
                TranslateAnimation up = new TranslateAnimation(0, 0, getChildAt(0).getHeight(), 0);
                up.setDuration(300);
                startAnimation(up);
            }
            mHandler.postDelayed(this, PERIOD_MS);
        }
    };

    public LimitScrollerView(Context context) {
        this(context, null);
    }

    public LimitScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setDataAdapter(LimitScrollAdapter adapter) {
        mAdapter = adapter;
    }

    /** Shows the adapter's rows from the first one and starts scrolling when there are more than fit. */
    public void startScroll() {
        cancel();
        mFirst = 0;
        fill();
        mHandler.postDelayed(mStep, PERIOD_MS);
    }

    /** Stops scrolling; the rows shown stay. */
    public void cancel() {
        mHandler.removeCallbacks(mStep);
    }

    private void fill() {
        removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < Math.min(LIMIT, count); i++) {
            View row = mAdapter.getView((mFirst + i) % count);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v.getTag());
                    }
                }
            });
            addView(row);
        }
    }
}
