/*
 * Stand-in for XRefreshView's load-more footer (com.andview.refreshview; not served by any
 * registry): the members this app calls, written from its calls. A plain line of text at the end of
 * the list; the enclosing XRefreshView switches it to its loading text while a load is running.
 */
package com.andview.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XRefreshViewFooter extends LinearLayout {

    private static final String TEXT_NORMAL = "上拉加载更多";
    private static final String TEXT_LOADING = "正在加载...";

    private final TextView mText;

    public XRefreshViewFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mText = new TextView(context);
        mText.setTextSize(14);
        mText.setTextColor(Color.GRAY);
        mText.setText(TEXT_NORMAL);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void setLoading(boolean loading) {
        mText.setText(loading ? TEXT_LOADING : TEXT_NORMAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Shows the state of the XRefreshView this footer sits in.
        for (ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof XRefreshView) {
                setLoading(((XRefreshView) p).isLoadingMore());
                break;
            }
        }
    }
}
