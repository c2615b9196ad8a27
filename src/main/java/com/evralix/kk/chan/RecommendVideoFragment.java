/*
 * Shows a pull-to-refresh, load-more list of funny videos fetched page by page from YYVideoApi.
 * initWidget wires a vertical RecyclerView to VideosAdapter over videoList, registers refresh and
 * load-more callbacks on the XRefreshView, then starts a refresh. Both callbacks share the static
 * pageIndex: refresh resets it to -1, and load-more sends back whatever page the last successful
 * response returned, so results depend on the order in which requests complete. Every callback
 * outcome stops the matching spinner.
 */
package com.evralix.kk.chan;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.evralix.kk.R;
import com.evralix.kk.acc.model.AccountMgr;
import com.evralix.kk.api.ResultCallback;
import com.evralix.kk.api.remote.YYVideoApi;
import com.evralix.kk.api.resp.FunnyVideoListResponse;
import com.evralix.kk.base.BaseFragmentNew;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RecommendVideoFragment extends BaseFragmentNew {

    @BindView(R.id.xrv_recommend_video)
    XRefreshView mXrvVideo;

    @BindView(R.id.rv_recommend_video)
    RecyclerView mRvVideo;

    private VideosAdapter mVideoAdapter;
    public List<FunnyVideo> videoList = new ArrayList<FunnyVideo>();
    /**
     * Page cursor sent to the server, where -1 is used for the first page on refresh; being
     * static, it is one value for the whole process rather than one per fragment.
     */
    private static int pageIndex = -1;

    public static RecommendVideoFragment newInstance(){
        return new RecommendVideoFragment();
    }

    @Override
    protected int getContentView() {
        return R.layout.frag_recommend_video;
    }

    @Override
    protected void initWidget() {
        super.initWidget();

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        mRvVideo.setLayoutManager(llm);
        mRvVideo.setHasFixedSize(true);
        // The adapter is built over videoList, and the callbacks below mutate that list and then
        // call notifyDataSetChanged so the view redraws.
        mVideoAdapter = new VideosAdapter(getContext(), videoList, new VideosAdapter.VideoClickListener() {
            @Override
            public void onVideoClick(FunnyVideo video) {

            }
        });
        mVideoAdapter.setHasStableIds(true);
        // Footer view shown while a load-more request is running.
        mVideoAdapter.setCustomLoadMoreView(new XRefreshViewFooter(getContext()));

        mRvVideo.setAdapter(mVideoAdapter);
        mRvVideo.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        mXrvVideo.setPullLoadEnable(true);
        mXrvVideo.setXRefreshViewListener(new XRefreshView.XRefreshViewListener(){
            @Override
            public void onRefresh() {
            }

            @Override
            public void onRefresh(boolean isPullDown) {
                // Reset before requesting, so a refresh always starts from the first page whatever
                // load-more had reached.
                pageIndex = -1;
                YYVideoApi.getFunnyVideoList(AccountMgr.LOAD_REFRESH, pageIndex, new ResultCallback<FunnyVideoListResponse>() {
                    @Override
                    public void onSuccess(Response response, FunnyVideoListResponse funnyVideoListResponse) {
                        if (funnyVideoListResponse.error == 0) {
                            // A null or empty list leaves the previously shown videos in place
                            // instead of blanking the screen, yet the page cursor below is still
                            // updated.
                            if (funnyVideoListResponse.videos != null && funnyVideoListResponse.videos.size() > 0) {
                                videoList.clear();
                                videoList.addAll(funnyVideoListResponse.videos);
                                mVideoAdapter.notifyDataSetChanged();
                            }
                            pageIndex = funnyVideoListResponse.page;
                        }
                        // Called on every outcome, including a nonzero error code, so the header
                        // never stays stuck refreshing.
                        mXrvVideo.stopRefresh();
                    }

                    @Override
                    public void onError(Response response, String errMsg) {
                        mXrvVideo.stopRefresh();
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        mXrvVideo.stopRefresh();
                    }
                });
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                YYVideoApi.getFunnyVideoList(AccountMgr.LOAD_MORE, pageIndex, new ResultCallback<FunnyVideoListResponse>() {
                    @Override
                    public void onSuccess(Response response, FunnyVideoListResponse funnyVideoListResponse) {
                        if (funnyVideoListResponse.error == 0) {
                            // The cursor advances before the append; for example, after a response
                            // with page 3 the next load-more sends 3.
                            pageIndex = funnyVideoListResponse.page;
                            // Null videos are skipped, but notifyDataSetChanged still runs.
                            if (funnyVideoListResponse.videos != null) {
                                videoList.addAll(funnyVideoListResponse.videos);
                            }
                            mVideoAdapter.notifyDataSetChanged();
                        }
                        mXrvVideo.stopLoadMore();
                    }

                    @Override
                    public void onError(Response response, String errMsg) {
                        mXrvVideo.stopLoadMore();
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        mXrvVideo.stopLoadMore();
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

        // Starts a refresh programmatically so the first page loads without the user pulling down.
        mXrvVideo.startRefresh();
    }
}
