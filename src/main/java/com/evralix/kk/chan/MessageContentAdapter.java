/*
 * Lists message entries in a RecyclerView, showing each entry's content and creation time. It
 * holds its own list of entries, which resetMessages replaces and appendMessages extends. Both
 * methods then redraw the whole list. Rows are inflated from item_message_info and wrapped in
 * GridItemHolder, which looks up the two TextViews once per row.
 */
package com.evralix.kk.chan;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.evralix.kk.R;

import java.util.ArrayList;
import java.util.List;

public class MessageContentAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private LayoutInflater mInflater;
    private List<MessageInfo.Msg> mInfos;

    public void resetMessages(List<MessageInfo.Msg> data) {
        // The list is emptied from the front before the new items are added, so after the call it
        // holds exactly the elements of data. A null data list throws at addAll.
        while (mInfos.size() > 0) {
            mInfos.remove(0);
        }
        mInfos.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * New items go after the existing ones; the whole list is redrawn, not just the added range.
     */
    public void appendMessages(List<MessageInfo.Msg> data) {
        mInfos.addAll(data);
        notifyDataSetChanged();
    }

    MessageContentAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mInfos = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new GridItemHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_message_info, parent, false);
        return new GridItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // position must be less than getAdapterItemCount(). The cast works because both factory
        // methods create GridItemHolder.
        MessageInfo.Msg info = mInfos.get(position);
        GridItemHolder vhNormal = (GridItemHolder) holder;
        Log.e("==content==", (vhNormal.mContent == null) + "***" + (info == null));
        vhNormal.mContent.setText(info.getContent());
        vhNormal.tvTime.setText(info.getCreatedTime());

    }

    @Override
    public int getAdapterItemCount() {
        // The count is mInfos.size(), or 0 if mInfos is null.
        return mInfos == null ? 0 : mInfos.size();
    }

    public class GridItemHolder extends RecyclerView.ViewHolder {
        public TextView mContent;
        public TextView tvTime;

        public View rootView;


        /**
         * The two TextViews are looked up once per holder, so onBindViewHolder only sets their
         * text.
         */
        GridItemHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;

            mContent = (TextView) rootView.findViewById(R.id.tv_txt);
            tvTime = (TextView) rootView.findViewById(R.id.tv_send_time);

        }

    }
}
