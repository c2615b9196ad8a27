/*
 * Message list screen for the user whose id is kept under "device_tag" in preferences. Pulling
 * down resets the paging cursor mCallBackNum to 0 and asks NetControl.getMessageInfo for the first
 * page; loading more asks for the page at the current cursor. Each success stores the cursor the
 * server returns in callback and posts the messages to mHandler. The handler replaces the
 * adapter's list after a refresh, or appends to it after a load-more, and then ends the matching
 * XRefreshView animation. Errors and failures only end the animation. Loading starts as soon as
 * the widgets are set up.
 */
package com.evralix.kk.chan;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.evralix.kk.R;
import com.evralix.kk.api.ResultCallback;
import com.evralix.kk.base.BaseActivity;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * User Message Info Activity.
 * Show message content from server.
 */
public class AccountMessageActivity extends BaseActivity {

    @BindView(R.id.rv_msg_content)
    RecyclerView mRvMsgContent;
    @BindView(R.id.xrv_msg_content)
    XRefreshView mXRV;
    @BindView(R.id.tv_page_title)
    TextView tvPageTitle;

    private MessageContentAdapter contentAdapter;
    private LinearLayoutManager llManager;

    private NetControl mControl;
    private String userId;
    private int mCallBackNum = 0;


    /**
     * Message codes that tell handleMessage which request finished; they only need to differ from
     * each other.
     */
    private final int GETDATASUCCESSREFRESH = 147733;
    private final int GETDATASUCCESSMORE = 2179652;
    @Override
    protected int getContentView() {
        return R.layout.act_acc_msg;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mControl = new NetControl();
        // An empty string means no saved id, and both the refresh and load-more listeners skip the
        // request in that case.
        userId = gPref.getString("device_tag", "");
        tvPageTitle.setText("消息");
        llManager = new LinearLayoutManager(this);
        llManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvMsgContent.setLayoutManager(llManager);
        mRvMsgContent.setHasFixedSize(true);
        mXRV.setPinnedTime(500);
        mXRV.setMoveForHorizontal(true);
        mXRV.setPullLoadEnable(true);
        contentAdapter = new MessageContentAdapter(this);
        contentAdapter.setHasStableIds(true);
        // The adapter's load-more footer starts hidden.
        XRefreshViewFooter footer = new XRefreshViewFooter(this);
        footer.setVisibility(View.GONE);
        contentAdapter.setCustomLoadMoreView(footer);
        mRvMsgContent.setAdapter(contentAdapter);
        mXRV.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onRefresh(boolean isPullDown) {
                if(!"".equals(userId)){
                    // A refresh always restarts paging: with cursor 0 the first page is requested,
                    // and later load-mores continue from what this reply returns.
                    mCallBackNum = 0;
                    mControl.getMessageInfo(userId,
                            String.valueOf(mCallBackNum),
                            new ResultCallback<MessageInfo>() {
                                @Override
                                public void onSuccess(Response response, MessageInfo info) {
                                    // Saved before the handler runs, so a load-more after this
                                    // refresh asks for the cursor this reply supplied, not 0.
                                    mCallBackNum = info.getCallback();
                                    Message msg = Message.obtain();
                                    msg.what = GETDATASUCCESSREFRESH;
                                    msg.obj = info.getMsgInfos();
                                    mHandler.sendMessage(msg);
                                }

                                @Override
                                public void onError(Response response, String errMsg) {
                                    // The list is left as it was; only the pull animation is
                                    // stopped.
                                    mXRV.stopRefresh();
                                }

                                @Override
                                public void onFailure(Call call, Exception e) {
                                    mXRV.stopRefresh();
                                }
                            });
                } else {
                    // No user: nothing to load, so the refresh ends here.
                    mXRV.stopRefresh();
                }
            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onLoadMore(boolean isSilence) {
                if(!"".equals(userId)){
                    mControl.getMessageInfo(userId,
                            String.valueOf(mCallBackNum),
                            new ResultCallback<MessageInfo>() {
                                @Override
                                public void onSuccess(Response response, MessageInfo info) {
                                    // Advances the cursor so the next load-more asks for the
                                    // following page; for example, a reply with callback 20 makes
                                    // the next request send "20".
                                    mCallBackNum  = info.getCallback();
                                    Message msg = Message.obtain();
                                    msg.what = GETDATASUCCESSMORE;
                                    msg.obj = info.getMsgInfos();
                                    mHandler.sendMessage(msg);
                                }

                                @Override
                                public void onError(Response response, String errMsg) {
                                    mXRV.stopLoadMore();
                                }

                                @Override
                                public void onFailure(Call call, Exception e) {
                                    mXRV.stopLoadMore();
                                }
                            });
                }
            }

            @Override
            public void onRelease(float direction) {
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });
        // Starts a refresh as the screen opens, so the first page loads without a pull from the
        // user.
        mXRV.startRefresh();
    }

    /**
     * Created on the thread that builds the activity, so handleMessage runs on that thread and
     * updates the adapter and refresh view there.
     */
    private Handler mHandler= new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case GETDATASUCCESSREFRESH:
                    List<MessageInfo.Msg> list = (List<MessageInfo.Msg>)msg.obj;
                    // A null or empty first page keeps the messages already shown rather than
                    // clearing them, but the refresh still ends.
                    if(list != null && list.size() > 0 ){
                        contentAdapter.resetMessages(list);
                    }
                    mXRV.stopRefresh();
                    break;
                case GETDATASUCCESSMORE:
                    List<MessageInfo.Msg> listMore = (List<MessageInfo.Msg>)msg.obj;
                    // An empty page appends nothing; the load-more animation is stopped either
                    // way.
                    if(listMore != null && listMore.size() > 0 ){
                        contentAdapter.appendMessages(listMore);
                    }
                    mXRV.stopLoadMore();
                    break;
            }
        }
    };

    @Override
    protected void initData() {
        super.initData();

    }

    @OnClick(R.id.btn_page_back)
    public void clicBack(){
        finish();
    }
}
