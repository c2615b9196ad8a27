/*
 * Shows a pull-to-refresh list of tasks loaded from the server, and opens a detail screen for the
 * row that is tapped. onCreateView reads the optional "from_type" argument, then calls initView,
 * which sets up the adapter and listeners and starts the first load through getNewTaskInfo. Each
 * response either replaces (REFRESH) or extends (ADDMORE) the shared taskNewInfos list, stores the
 * paging cursor in callbackCode and the VIP value in vipStatus, and then redraws the list.
 * TaskAdapter and the item click listener both read taskNewInfos by position, so rows and data
 * stay in step only while every change to the list is followed by notifyDataSetChanged.
 */
package com.evralix.kk.task;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.base.BaseFragment;
import com.evralix.kk.base.MyJSONObjectRequest;
import com.evralix.kk.util.FvcRequestUtils;
import com.evralix.kk.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The views below are bound by ButterKnife in onCreateView, so they are null until that call has
 * run and initView must not be called earlier.
 */
public class TaskSpecialFragment extends BaseFragment {
    @BindView(R.id.ptr_task_content)
    PullToRefreshListView ptrTaskContent;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private TaskAdapter mAdapter;
    /**
     * Stays 0 when no arguments are given, so the title is shown only when the caller passes
     * FROM_HOME.
     */
    private int mType;

    /**
     * Callers put this value under the "from_type" argument key to make the title visible.
     */
    public static final int FROM_HOME = 74274;
    /**
     * Passed through getNewTaskInfo to its response handler, where only REFRESH clears the list
     * before new rows are added.
     */
    private final int REFRESH = 10085;
    private final int ADDMORE = 10385;

    // -1 means the server has not returned a callback code for loading more
    private int callbackCode = -1;
    /**
     * The first visible position from the previous onScroll call, which the next call compares
     * against to tell the scroll direction.
     */
    private int ptrFirstVisible;

    private List<TaskNewInfo> taskNewInfos = new ArrayList<>();//全部任务集合
    /**
     * Stays 0 until a successful response carries key "3" in user_info, and keeps its last value
     * when later responses lack it.
     */
    private int vipStatus = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.frag_task_special, container, false);
        ButterKnife.bind(this, view);
        // Bundle.getInt returns 0 for a missing key, which leaves the title hidden.
        if (getArguments() != null) {
            mType = getArguments().getInt("from_type");
        }
        // Must follow ButterKnife.bind, because initView uses the bound views straight away.
        initView();
        return view;
    }

    private void initView() {
        if (mType == FROM_HOME){
            tvTitle.setVisibility(View.VISIBLE);
        }
        mAdapter = new TaskAdapter();
        ptrTaskContent.getRefreshableView().setAdapter(mAdapter);
        ptrTaskContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // An empty callback asks for the first page, and because the load type is REFRESH
                // the response replaces every current row.
                getNewTaskInfo("", REFRESH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Paging starts only after a response has carried a callback code. Until then,
                // pulling up sends no request and only ends the pull.
                if (callbackCode != -1) {
                    getNewTaskInfo(String.valueOf(callbackCode), ADDMORE);
                } else {
                    ptrTaskContent.onRefreshComplete();
                }
            }
        });

        ptrTaskContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Moving deeper into the list sets the pull-up label, and moving back toward the
                // top sets the pull-down label. For example, a change from 2 to 5 picks the first
                // label, and an equal position leaves the label as it is.
                if (firstVisibleItem > ptrFirstVisible) {
                    ptrTaskContent.getLoadingLayoutProxy().setPullLabel("上拉加载");
                } else if (firstVisibleItem < ptrFirstVisible) {
                    ptrTaskContent.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                }
                // Saved only after the comparison, so the next call measures against this
                // position.
                ptrFirstVisible = firstVisibleItem;
            }
        });

        ptrTaskContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), TaskSpecialDetailActivity.class);
                // The index is the position minus one, so a click reported at position 1 opens
                // taskNewInfos.get(0). This assumes exactly one row comes before the data in the
                // reported positions.
                intent.putExtra("TaskInfo", taskNewInfos.get(position - 1));
                // Sends the VIP value from the most recent response that carried one.
                intent.putExtra("VipStatus", vipStatus);
                startActivity(intent);
            }
        });
        // setRefreshing only shows the header as refreshing (it calls no refresh listener), so the
        // first load is started directly.
        ptrTaskContent.setRefreshing(true);
        getNewTaskInfo("", REFRESH);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @OnClick({R.id.ll_add_fvc})
    public void clickMine(){
        Intent intent = new Intent(getContext(),TaskSpecialMineActivity.class);
        startActivity(intent);
    }

    /**
     * callback is the paging cursor passed to FvcRequestUtils.getNewTaskParams: empty for the
     * first page, otherwise the last callbackCode. loadType is read inside the response listener
     * to choose between replacing and appending.
     */
    private void getNewTaskInfo(String callback,int loadType){
        Map<String, String> reqParams = FvcRequestUtils.getNewTaskParams(callback);
        MyJSONObjectRequest objRequest = new MyJSONObjectRequest(Request.Method.POST,
                FvcRequestUtils.URL_BASE_SHARE,
                reqParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObj) {
                        // Only result 0 is parsed. Any other result falls through to the redraw
                        // and onRefreshComplete, which ends the pull indicator and leaves the data
                        // as it was.
                        int result = JSONUtil.getInt(jsonObj,"result");
                        if (result == 0){
                            JSONObject config = JSONUtil.getJSON(jsonObj,"config");
                            JSONObject userInfo = JSONUtil.getJSON(config,"user_info");
                            // user_info is checked for null before it is read, so a response
                            // without it keeps the earlier vipStatus.
                            if (userInfo != null){
                                if (userInfo.has("3")){
                                    vipStatus = JSONUtil.getInt(userInfo,"3");
                                }
                            }
                            // The cursor changes only when the key is present. For example, if the
                            // first page returns callback 20, a pull-up sends "20", and the next
                            // pull-up sends "20" again unless that response carried a new value.
                            if (jsonObj.has("callback")) {
                                callbackCode = JSONUtil.getInt(jsonObj, "callback");
                            }
                            JSONObject[] datas = JSONUtil.getJSONArray(jsonObj,"data");
                            // Clearing happens only after a successful result, so a failed refresh
                            // keeps the old rows. A successful refresh with no data empties the
                            // list.
                            if (loadType == REFRESH){
                                taskNewInfos.clear();
                            }
                            if (datas != null && datas.length > 0){
                                Log.e("==data==",datas.length+"***");
                                for (int i = 0; i < datas.length; i++) {
                                    JSONObject data = datas[i];
                                    TaskNewInfo info = new TaskNewInfo();
                                    String desc = JSONUtil.getString(data,"desc");
                                    info.setDesc(desc);
                                    int id = JSONUtil.getInt(data,"id");
                                    info.setId(id);
                                    int prizeVip = JSONUtil.getInt(data,"prize_vip");
                                    info.setPrizeVip(prizeVip);
                                    String icon = JSONUtil.getString(data,"icon");
                                    info.setIcon(icon);
                                    String title = JSONUtil.getString(data,"title");
                                    info.setTitle(title);
                                    int prizeNor = JSONUtil.getInt(data,"prize_normal");
                                    info.setPrizeNor(prizeNor);
                                    String prizeTip = JSONUtil.getString(data,"prize_tip");
                                    info.setPrizeTip(prizeTip);
                                    int prize = JSONUtil.getInt(data,"prize");
                                    info.setPrize(prize);

                                    // A missing "diagram" key yields an empty list, so setDiagram
                                    // is always given a list object.
                                    List<String> diagram = new ArrayList<>();
                                    if (data.has("diagram")){
                                        diagram = JSONUtil.getStringList(data,"diagram");
                                    }
                                    info.setDiagram(diagram);

                                    // url_detail is set only when the key exists; otherwise the
                                    // info keeps its default value.
                                    if (data.has("url_detail")){
                                        String urlDetail = JSONUtil.getString(data,"url_detail");
                                        info.setUrlDetail(urlDetail);
                                    }

                                    // Steps are stored only when the array has entries; otherwise
                                    // setSteps is not called for this task.
                                    JSONObject[] steps = JSONUtil.getJSONArray(data,"step");
                                    if (steps.length > 0){
                                        List<TaskNewStep> stepList = new ArrayList<>();
                                        for (int j = 0; j < steps.length; j++) {
                                            TaskNewStep taskStep = new TaskNewStep();
                                            JSONObject step = steps[j];
                                            String stepTitle = JSONUtil.getString(step,"title");
                                            taskStep.setTitle(stepTitle);
                                            String stepDesc = JSONUtil.getString(step,"desc");
                                            taskStep.setDesc(stepDesc);
                                            // Step URLs follow the same rule: setUrls is called
                                            // only when url_list has entries.
                                            JSONObject[] urlList = JSONUtil.getJSONArray(step,"url_list");
                                            if (urlList.length > 0){
                                                List<TaskNewStepUrl> stepUrlList = new ArrayList<>();
                                                for (int k = 0; k < urlList.length; k++) {
                                                    TaskNewStepUrl stepUrl = new TaskNewStepUrl();
                                                    int type = JSONUtil.getInt(urlList[k],"type");
                                                    stepUrl.setType(type);
                                                    String url = JSONUtil.getString(urlList[k],"url");
                                                    stepUrl.setUrl(url);
                                                    stepUrlList.add(stepUrl);
                                                }
                                                taskStep.setUrls(stepUrlList);
                                            }
                                            stepList.add(taskStep);
                                        }
                                        info.setSteps(stepList);
                                    }
                                    // Rows are added in server order, so on ADDMORE the new page
                                    // appears after the rows already shown.
                                    taskNewInfos.add(info);
                                }
                            }
                        }
                        // Runs whatever the result, so the list also shows the effect of a refresh
                        // that cleared it.
                        mAdapter.notifyDataSetChanged();
                        ptrTaskContent.onRefreshComplete();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the rows, the cursor and vipStatus are all left unchanged,
                // and only the pull indicator is ended.
                ptrTaskContent.onRefreshComplete();
            }
        });
        // The "TaskSpecial" tag marks these requests on the application's shared Volley queue.
        MyApplication.getInstance().addToRequestQueue(objRequest, "TaskSpecial");
    }

    /**
     * Reads taskNewInfos directly, so its count is always the list size and it has no copy of its
     * own that could go stale.
     */
    private class TaskAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return taskNewInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is given. The image, title and
            // amount are set on every call, so a reused row never shows the previous task.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_task_special_type2, null);
            }

            AdjustableNetworkImageView headIcon = (AdjustableNetworkImageView)convertView.findViewById(R.id.img_head);
            // The image is requested only for a non-empty icon URL; otherwise a recycled row's image
            // is cleared.
            if (taskNewInfos.get(position).getIcon() != null && !"".equals(taskNewInfos.get(position).getIcon())){
                headIcon.setImageUrl(taskNewInfos.get(position).getIcon(), MyApplication.getInstance().getVolleyImageLoader());
            } else {
                headIcon.setImageUrl(null, MyApplication.getInstance().getVolleyImageLoader());
            }

            TextView tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
            tvTitle.setText(taskNewInfos.get(position).getTitle());

            TextView tvAmount = (TextView)convertView.findViewById(R.id.tv_amount);
            // Shows a fixed label followed by the normal prize integer; for example, a
            // prize_normal of 50 is shown as the label followed by "50".
            tvAmount.setText("奖励金币"+taskNewInfos.get(position).getPrizeNor());

            return convertView;
        }
    }

    private Handler accountHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int errno = msg.what;
        }
    };
    private String[] rewardNames = {"用户01", "用户02", "用户03", "用户04", "用户05", "用户06", "用户07", "用户08", "用户09", "用户10",
            "用户11", "用户12", "用户13", "用户14", "用户15", "用户16", "用户17", "用户18", "用户19", "用户20",
            "用户21", "用户22", "用户23", "用户24", "用户25", "用户26", "用户27", "用户28", "用户29", "用户30"};
    private Float[] rewardNums = {10.3f, 15.3f, 16.2f, 3.4f, 8.3f, 5.3f, 0.3f, 11.2f};
    String rewardInfo = "";
}
