/*
 * RecyclerView adapter, built on XRefreshView's BaseRecyclerAdapter, over a NewsBean list the
 * caller owns and changes. Each bind sets the title and thumbnail and installs a click listener
 * that routes by id. Ids with the ad prefix are turned into an InappAd and passed to onNewsAdFeed;
 * all others go to onNewsView. The list is kept by reference, so the caller's later changes show
 * up once it notifies the adapter.
 */
package com.evralix.kk.chan;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.task.InappAd;
import com.evralix.kk.task.NewsBean;

import java.util.List;

/**
 * Rows of the news list: title and thumbnail. The feed mixes in-app ads among the news (their id
 * starts with "ad_"); a tap on a news row goes to onNewsView, a tap on an ad to onNewsAdFeed.
 */
public class NewsAdapter extends BaseRecyclerAdapter<NewsAdapter.NewsViewHolder> {

    private static final String AD_ID_PREFIX = "ad_";

    private Context mContext;
    private List<NewsBean> mNewsList;
    private NewsViewListener mListener;

    public NewsAdapter(Context context, List<NewsBean> newsList, NewsViewListener listener) {
        mContext = context;
        mNewsList = newsList;
        mListener = listener;
    }

    @Override
    public NewsViewHolder getViewHolder(View view) {
        return new NewsViewHolder(view);
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_news, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position, boolean isItem) {
        final NewsBean news = mNewsList.get(position);
        holder.title.setText(news.title);
        // A null or empty thumb skips the load, so a recycled row keeps whatever image its
        // ImageView last showed.
        if (news.thumb != null && !"".equals(news.thumb)) {
            // Loading with the application context ties the request to the app's lifetime, not an
            // activity's.
            Glide.with(MyApplication.context()).load(news.thumb).into(holder.thumb);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null id counts as news, e.g. "ad_12" goes to onNewsAdFeed while "12" goes to
                // onNewsView.
                if (news.id != null && news.id.startsWith(AD_ID_PREFIX)) {
                    // Only id, name, icon and url are copied from the row; other InappAd fields
                    // keep their defaults.
                    InappAd ad = new InappAd();
                    ad.id = news.id;
                    ad.name = news.title;
                    ad.icon = news.thumb;
                    ad.url = news.url;
                    mListener.onNewsAdFeed(ad);
                } else {
                    mListener.onNewsView(news);
                }
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        return mNewsList.size();
    }

    public interface NewsViewListener {
        void onNewsView(NewsBean news);

        void onNewsAdFeed(InappAd ad);
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView thumb;

        NewsViewHolder(View rootView) {
            super(rootView);
            title = (TextView) rootView.findViewById(R.id.tv_news_title);
            thumb = (ImageView) rootView.findViewById(R.id.iv_news_thumb);
        }
    }
}
