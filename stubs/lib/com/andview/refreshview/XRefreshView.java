/*
 * Stand-in for XRefreshView (com.andview.refreshview; not served by any registry): the members this
 * app calls, written from its calls. It wraps one content view (a RecyclerView here, or any view
 * that answers canScrollVertically). A pull down on the content at its top, or startRefresh(),
 * refreshes; a pull up on the content at its end, or (auto-load-more) scrolling a RecyclerView to its
 * end, loads more. While a refresh or a load is running, another trigger is ignored until
 * stopRefresh()/stopLoadMore() ends it. No header, no animation: the content only follows the
 * finger by half the distance while it is pulled.
 */
package com.andview.refreshview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class XRefreshView extends FrameLayout {

    /** The app's callbacks. onRefresh() and onRefresh(true) are both called for each refresh. */
    public interface XRefreshViewListener {
        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private XRefreshViewListener mListener;
    private volatile boolean mRefreshing;
    private volatile boolean mLoadingMore;

    private boolean mPullLoadEnable;
    private boolean mAutoLoadMore = true;
    private boolean mReleaseToLoadMore = true;
    private boolean mRecyclerViewPullUp = true;
    private boolean mPullUpWhenLoadCompleted = true;
    private boolean mMoveForHorizontal;
    private int mPinnedTime;

    private final int mTouchSlop;
    private final int mTriggerDistance;
    private float mDownX;
    private float mDownY;
    private int mPull = PULL_NONE;
    private float mPullDistance;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only a real scroll towards the end counts, not the (0, 0) call after a layout.
            if (mAutoLoadMore && dy > 0 && !recyclerView.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    /** How long the header would stay after a refresh; there is no header here, so it is kept only. */
    public void setPinnedTime(int pinnedTime) {
        mPinnedTime = pinnedTime;
    }

    /** Horizontal moves always go to the content here; the value is kept only. */
    public void setMoveForHorizontal(boolean moveForHorizontal) {
        mMoveForHorizontal = moveForHorizontal;
    }

    /** Without it, nothing loads more: neither a pull up nor scrolling to the end. */
    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    /** Load more as soon as a RecyclerView content is scrolled to its end (on by default). */
    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    /** A pull up loads more when the finger is lifted (on by default), else as soon as it is far enough. */
    public void enableReleaseToLoadMore(boolean enable) {
        mReleaseToLoadMore = enable;
    }

    /** Whether the content may be pulled up at its end to load more (on by default). */
    public void enableRecyclerViewPullUp(boolean enable) {
        mRecyclerViewPullUp = enable;
    }

    /** Nothing here marks the loading as complete, so a pull up is always possible; the value is kept only. */
    public void enablePullUpWhenLoadCompleted(boolean enable) {
        mPullUpWhenLoadCompleted = enable;
    }

    /** Refreshes as a pull down would: onRefresh() and onRefresh(true), unless a refresh or load is running. */
    public void startRefresh() {
        if (mRefreshing || mLoadingMore || mListener == null) {
            return;
        }
        mRefreshing = true;
        mListener.onRefresh();
        mListener.onRefresh(true);
    }

    /** Ends the refresh, so a new refresh or load can start. Any thread. */
    public void stopRefresh() {
        mRefreshing = false;
    }

    /** Ends the load, so a new refresh or load can start. Any thread. */
    public void stopLoadMore() {
        mLoadingMore = false;
        onMainThread(new Runnable() {
            @Override
            public void run() {
                updateFooters(XRefreshView.this);
            }
        });
    }

    boolean isLoadingMore() {
        return mLoadingMore;
    }

    private void startLoadMore() {
        if (!mPullLoadEnable || mRefreshing || mLoadingMore || mListener == null) {
            return;
        }
        mLoadingMore = true;
        updateFooters(this);
        mListener.onLoadMore(false);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(mScrollListener);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).removeOnScrollListener(mScrollListener);
        }
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPull = PULL_NONE;
                mPullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (mPull == PULL_NONE && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)
                        && !mRefreshing && !mLoadingMore) {
                    if (dy > 0 && !content.canScrollVertically(-1)) {
                        mPull = PULL_DOWN;
                    } else if (dy < 0 && mPullLoadEnable && mRecyclerViewPullUp
                            && !content.canScrollVertically(1)) {
                        mPull = PULL_UP;
                    }
                    if (mPull != PULL_NONE) {
                        // The content stops handling this gesture (no click, no scroll).
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mPull == PULL_DOWN) {
                    mPullDistance = Math.max(0, dy);
                    content.setTranslationY(mPullDistance / 2);
                    if (mListener != null) {
                        mListener.onHeaderMove(mPullDistance / mTriggerDistance, (int) (mPullDistance / 2));
                    }
                    return true;
                }
                if (mPull == PULL_UP) {
                    mPullDistance = Math.min(0, dy);
                    content.setTranslationY(mPullDistance / 2);
                    if (!mReleaseToLoadMore && -mPullDistance >= mTriggerDistance) {
                        endPull(content);
                        startLoadMore();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPull != PULL_NONE) {
                    int pull = mPull;
                    float distance = mPullDistance;
                    endPull(content);
                    boolean far = Math.abs(distance) >= mTriggerDistance;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && far) {
                        if (mListener != null) {
                            mListener.onRelease(distance);
                        }
                        if (pull == PULL_DOWN) {
                            startRefresh();
                        } else {
                            startLoadMore();
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        if (mPull != PULL_NONE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void endPull(View content) {
        mPull = PULL_NONE;
        mPullDistance = 0;
        content.setTranslationY(0);
    }

    /** Shows the loading state on the load-more footers inside this view. */
    private void updateFooters(View view) {
        if (view instanceof XRefreshViewFooter) {
            ((XRefreshViewFooter) view).setLoading(mLoadingMore);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                updateFooters(group.getChildAt(i));
            }
        }
    }

    private static void onMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
