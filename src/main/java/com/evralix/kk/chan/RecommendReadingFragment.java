/*
 * Shows a news list in a RecyclerView inside an XRefreshView. A pull-down reloads the first page
 * of five items from QianBabyApi.getNews, and a load-more asks for the next five starting at the
 * number of items already shown. The list object given to NewsAdapter is edited in place, followed
 * by notifyDataSetChanged. Tapping a news item opens it in RecommendReadWebViewActivity, while
 * tapping an ad reports the click and opens GeneralWebViewActivity.
 */
package com.evralix.kk.chan;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.api.ResultCallback;
import com.evralix.kk.api.remote.QianBabyApi;
import com.evralix.kk.api.resp.GetNewsListResponse;
import com.evralix.kk.base.BaseFragmentNew;
import com.evralix.kk.task.InappAd;
import com.evralix.kk.task.NewsBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RecommendReadingFragment extends BaseFragmentNew implements NewsAdapter.NewsViewListener {

    @BindView(R.id.xrv_recommend_reading)
    XRefreshView mXrvReading;
    @BindView(R.id.rv_recommend_reading)
    RecyclerView mRvReading;

    private NewsAdapter mNewsAdapter;
    /**
     * This is the list passed to NewsAdapter, and both callbacks change it in place followed by
     * notifyDataSetChanged.
     */
    private List<NewsBean> mNewsList = new ArrayList<>();

    public static RecommendReadingFragment newInstance() {
        return new RecommendReadingFragment();
    }

    @Override
    public String getTitle() {
        return MyApplication.context().getString(R.string.str_tab_recommend);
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
        // setHasFixedSize tells the RecyclerView that content changes will not resize the view
        // itself, so it can skip relayout when items change.
        mRvReading.setHasFixedSize(true);

        mNewsAdapter = new NewsAdapter(getContext(), mNewsList, this);
        mNewsAdapter.setHasStableIds(true);
        mNewsAdapter.setCustomLoadMoreView(new XRefreshViewFooter(getContext()));

        mRvReading.setAdapter(mNewsAdapter);
        mRvReading.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        // setPullLoadEnable turns on the load-more footer set on the adapter, which makes
        // onLoadMore reachable.
        mXrvReading.setPullLoadEnable(true);
        mXrvReading.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isPullDown) {
                // Offset 0 with a count of 5 fetches the first page, and a successful reply
                // replaces the whole list.
                QianBabyApi.getNews(0, 5, new ResultCallback<GetNewsListResponse>() {
                    @Override
                    public void onSuccess(Response response, GetNewsListResponse news) {
                        // Only error 0 counts as success; any other code leaves the current items
                        // in place, and a reply with no data empties the list.
                        if (news != null && news.error == 0) {
                            mNewsList.clear();
                            if (news.data != null) {
                                mNewsList.addAll(news.data);
                            }

                            mNewsAdapter.notifyDataSetChanged();
                        }

                        // The refresh indicator is stopped on success, error and failure alike, so
                        // it cannot keep spinning.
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
            public void onLoadMore(boolean isSilence) {
                // next page starts after the items already shown
                QianBabyApi.getNews(mNewsList.size(), 5, new ResultCallback<GetNewsListResponse>() {
                    @Override
                    public void onSuccess(Response response, GetNewsListResponse news) {
                        // Items are appended only for a non-empty successful page; for example, 10
                        // shown items give offset 10, and five returned items make 15.
                        if (news.error == 0 && news.data != null && news.data.size() > 0) {
                            mNewsList.addAll(news.data);
                            mNewsAdapter.notifyDataSetChanged();
                        }

                        // Load-more is stopped on every outcome, including an empty page.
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

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });
        // Starting a refresh at setup makes the first page load without waiting for the user to
        // pull.
        mXrvReading.startRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onNewsView(NewsBean task) {
        if (task != null) {
            // The item opens with an empty title, and only a non-null item is opened.
            RecommendReadWebViewActivity.enter(getContext(), "", task.url);
        }
    }

    @Override
    public void onNewsAdFeed(InappAd ad) {
        if (ad != null) {
            // The ad click is reported with a null callback, so its outcome is ignored and the ad
            // page opens right after.
            QianBabyApi.onAdClick(ad.id, null);
            GeneralWebViewActivity.enter(getContext(), "", ad.url, 16948);
        }
    }
}
