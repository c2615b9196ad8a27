/*
 * Stand-in for XRefreshView's BaseRecyclerAdapter (com.andview.refreshview.recyclerview; not served
 * by any registry): the members this app calls and its adapters override, written from them. The
 * subclass supplies the items (getAdapterItemCount, the 3-argument onCreateViewHolder and
 * onBindViewHolder); the custom load-more view, when one is set, is shown as one more row after the
 * items, wrapped by the subclass's getViewHolder(View).
 */
package com.andview.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private View mFooterView;

    /** Wraps a view that is not an item (here: the load-more footer). */
    public abstract VH getViewHolder(View view);

    /** Creates the holder of an item; isItem is true. */
    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    /** Binds the item at position (below getAdapterItemCount()); isItem is true. */
    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    /** The number of items, without the footer. */
    public abstract int getAdapterItemCount();

    /** Shows footerView after the items (once there is at least one item). */
    public void setCustomLoadMoreView(View footerView) {
        mFooterView = footerView;
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        return mFooterView != null && getAdapterItemCount() > 0;
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasFooter() && position == getAdapterItemCount()) {
            return TYPE_FOOTER;
        }
        return super.getItemViewType(position);
    }

    /** The position: rows are only appended or all replaced here, and the callers ask for stable ids. */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            if (mFooterView.getLayoutParams() == null) {
                mFooterView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return getViewHolder(mFooterView);
        }
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            onBindViewHolder(holder, position, true);
        }
    }
}
