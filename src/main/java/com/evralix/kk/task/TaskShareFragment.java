/*
 * Shows a paged news list in a RecyclerView wrapped in an XRefreshView. initWidget attaches an
 * adapter over mNewsList, registers the refresh and load-more handlers, then starts a refresh. A
 * pull-down fetches the first 5 items and replaces the list; load-more fetches 5 more from the
 * current size and appends them. Tapping a news item or an ad opens its url in
 * RecommendReadWebViewActivity, and ad clicks are reported first.
 */
package com.evralix.kk.task;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.evralix.kk.R;
import com.evralix.kk.api.ResultCallback;
import com.evralix.kk.api.remote.QianBabyApi;
import com.evralix.kk.api.resp.GetNewsListResponse;
import com.evralix.kk.base.BaseFragmentNew;
import com.evralix.kk.chan.NewsAdapter;
import com.evralix.kk.chan.RecommendReadWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class TaskShareFragment extends BaseFragmentNew implements NewsAdapter.NewsViewListener {
    @BindView(R.id.rv_recommend_reading)
    RecyclerView mRvReading;
    @BindView(R.id.xrv_recommend_reading)
    XRefreshView mXrvReading;

    private NewsAdapter mNewsAdapter;
    /**
     * Shared by the adapter and both handlers. The adapter reads it directly, so each change is
     * followed by notifyDataSetChanged.
     */
    private List<NewsBean> mNewsList = new ArrayList<>();

    public static TaskShareFragment newInstance() {
        return new TaskShareFragment();
    }

    @Override
    protected int getContentView() {
        return R.layout.recommend_reading_frag;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        mRvReading.setLayoutManager(llm);
        mRvReading.hasFixedSize();

        mNewsAdapter = new NewsAdapter(getContext(), mNewsList, this);
        mNewsAdapter.setHasStableIds(true);
        // Footer view that XRefreshView shows at the bottom while more items load.
        mNewsAdapter.setCustomLoadMoreView(new XRefreshViewFooter(getContext()));
        mRvReading.setAdapter(mNewsAdapter);
        mRvReading.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        mXrvReading.setPullLoadEnable(true);
        mXrvReading.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Left empty; the refresh work is done in onRefresh(boolean).
                return;
            }

            @Override
            public void onRefresh(boolean isPullDown) {
                // Offset 0 and count 5 request the first page. If error is not 0, the old list
                // stays. stopRefresh runs in every branch so the header never stays spinning.
                QianBabyApi.getNews(0, 5, new ResultCallback<GetNewsListResponse>() {
                    @Override
                    public void onSuccess(Response response, GetNewsListResponse o) {
                        if (o != null && o.error == 0) {
                            mNewsList.clear();
                            if (o.data != null) {
                                mNewsList.addAll(o.data);
                            }
                            mNewsAdapter.notifyDataSetChanged();
                        }
                        mXrvReading.stopRefresh();
                    }

                    @Override
                    public void onError(Response response, String errMsg) {
                        mXrvReading.stopRefresh();
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        mXrvReading.stopRefresh();
                    }
                });
            }

            @Override
            public void onRelease(float direction) {
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The offset is the current list size, so with 10 items shown it asks for items
                // starting at 10. An empty page leaves the list unchanged.
                QianBabyApi.getNews(mNewsList.size(), 5, new ResultCallback<GetNewsListResponse>() {
                    @Override
                    public void onSuccess(Response response, GetNewsListResponse o) {
                        // Unlike the refresh path, o is not checked for null here.
                        if (o.error == 0 && o.data != null && o.data.size() > 0) {
                            mNewsList.addAll(o.data);
                            mNewsAdapter.notifyDataSetChanged();
                        }
                        mXrvReading.stopLoadMore();
                    }

                    @Override
                    public void onError(Response response, String errMsg) {
                        mXrvReading.stopLoadMore();
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        mXrvReading.stopLoadMore();
                    }
                });
            }
        });
        // Starts the first load through the onRefresh(boolean) handler above.
        mXrvReading.startRefresh();
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onNewsView(NewsBean task) {
        if (task != null) {
            // Opens the item's url with an empty title.
            RecommendReadWebViewActivity.enter(getContext(), "", task.url);
        }
    }

    @Override
    public void onNewsAdFeed(InappAd ad) {
        if (ad != null) {
            // Reports the ad click before opening the page. The null callback means the report's
            // outcome is ignored.
            QianBabyApi.onAdClick(ad.id, null);
            RecommendReadWebViewActivity.enter(getContext(), "", ad.url);
        }
    }
}
