/*
 * Lists sponsor tasks in a pull-to-refresh list and opens the detail screen for a tapped task.
 * getSponsorTaskInfo posts a request with a paging cursor. Pull-down sends an empty cursor and
 * replaces the list; pull-up sends the last callback value from the server and appends to it. Both
 * paths fill the shared taskInfos list that TaskAdapter renders, then end the refresh animation.
 */
package com.evralix.kk.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.base.BaseFragment;
import com.evralix.kk.base.MyJSONObjectRequest;
import com.evralix.kk.util.FvcRequestUtils;
import com.evralix.kk.util.JSONUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class TaskSponsorMainFragment extends BaseFragment {

    @BindView(R.id.ptr_sponsor_content)
    PullToRefreshListView sponsorContent;
    /**
     * The first visible row seen last time, compared in onScroll to tell the scroll direction.
     */
    private int ptrFirstVisible;
    private ArrayList<SponsorTaskInfo> taskInfos = new ArrayList<>();
    private DecimalFormat df = new DecimalFormat("##0.00");
    private TaskAdapter mAdapter = new TaskAdapter();

    /**
     * Only REFRESH is tested for: it clears the list before new items are added, and any other
     * type appends.
     */
    private final int REFRESH = 0x10085;
    private final int ADDMORE = 0x10385;

    /**
     * Paging cursor taken from the last response's callback field. It stays -1 until the server
     * sends one, and until then pull-up just ends the spinner.
     */
    private int callbackCode = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sponsor_main, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView(){
        sponsorContent.getRefreshableView().setAdapter(mAdapter);
        sponsorContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getSponsorTaskInfo("",REFRESH);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(callbackCode != -1){
                    getSponsorTaskInfo(String.valueOf(callbackCode),ADDMORE);
                }else{
                    sponsorContent.onRefreshComplete();
                }
            }
        });
        sponsorContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The pull label follows the scroll direction: moving down the list prompts
                // loading more, moving up prompts a refresh, and an unchanged row leaves the label
                // as it is.
                if(firstVisibleItem > ptrFirstVisible){
                    sponsorContent.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                }else if(firstVisibleItem < ptrFirstVisible){
                    sponsorContent.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                }
                ptrFirstVisible = firstVisibleItem;
            }
        });
        sponsorContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicked positions run one ahead of taskInfos, so position - 1 is the task index.
                // Tasks with mThiStatus equal to 1 do not open.
                if(taskInfos.get(position-1).getmThiStatus() != 1){
                    Intent intent = new Intent(getContext(), TaskSponsorDetatilActivity.class);
                    intent.putExtra("info",taskInfos.get(position-1));
                    startActivity(intent);
                }
            }
        });
        // Shows the spinner and loads the first page as soon as the view is built.
        sponsorContent.setRefreshing(true);
        getSponsorTaskInfo("", REFRESH);
    }

    private void getSponsorTaskInfo(String callback, final int type){
        Map<String,String> reqParams =  FvcRequestUtils.getSponsorTaskParams(callback);
        MyJSONObjectRequest objRequest = new MyJSONObjectRequest(Request.Method.POST, FvcRequestUtils.URL_BASE_SHARE, reqParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObj) {
                int result = JSONUtil.getInt(jsonObj, "result");
                Gson gson = new Gson();
                // A non-zero result leaves the list untouched but still reaches the lines below
                // that end the refresh.
                if(result==0){
                    if (jsonObj.has("callback")) {
                        callbackCode = JSONUtil.getInt(jsonObj,"callback");
                    }
                    if (jsonObj.has("data")){
                        JSONObject[] datas = JSONUtil.getJSONArray(jsonObj, "data");
                        // An empty data array keeps the current items, even on a refresh.
                        if(datas.length>0){
                            if(type == REFRESH){
                                taskInfos.clear();
                            }
                            for (JSONObject data : datas){
                                // Gson maps each item onto SponsorTaskInfo by field name.
                                SponsorTaskInfo info = gson.fromJson(data.toString(),SponsorTaskInfo.class);
                                taskInfos.add(info);
                            }
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                sponsorContent.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On error only the spinner stops; the items and the cursor stay as they were.
                sponsorContent.onRefreshComplete();
            }
        });
        MyApplication.getInstance().addToRequestQueue(objRequest, "TaskSponsorMain");
    }

    private class TaskAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return taskInfos.size();
        }

        @Override
        public Object getItem(int position) {
            // The click handler reads taskInfos directly rather than going through getItem or
            // getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SponsorTaskInfo info = taskInfos.get(position);
            // Rows are recycled: a new row is inflated only when none is passed in.
            if(convertView == null){
                convertView = View.inflate(getContext(), R.layout.item_sponsor_main,null);
            }
            ImageView headIcon = (ImageView) convertView.findViewById(R.id.img_head);
            if(info.getmIcon()!=null&&!"".equals(info.getmIcon())){
                Glide.with(getContext()).load(info.getmIcon()).into(headIcon);
            }
            TextView tvNick = (TextView) convertView.findViewById(R.id.tv_nick);
            tvNick.setText(info.getmTitle());
            TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            tvDesc.setText(info.getmDesc());
            TextView tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            // Shows the sum of the three prize fields followed by a coin label.
            tvMoney.setText(String.valueOf(info.getmFirPrize()+ info.getmSenPrize() + info.getmThirPrize()) + "金币");
            return convertView;
        }
    }
}
