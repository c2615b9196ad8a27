/*
 * Shows the user's task records in a pull-to-refresh list, loading them page by page with POST
 * requests keyed by the stored open id and device tag. Pulling down refetches from the start and
 * replaces the list, while pulling up asks for the next page with the cursor from the last
 * response and appends to it. A row in review with a stored start time runs a one-day countdown
 * through messages of code 200 on the shared handler. Each of those messages carries that row's
 * MyTaskInfo and reschedules itself one second later until the time runs out.
 */
package com.evralix.kk.task;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.base.BaseActivity;
import com.evralix.kk.base.MyJSONObjectRequest;
import com.evralix.kk.chan.QCodeDialog;
import com.evralix.kk.util.FvcRequestUtils;
import com.evralix.kk.util.JSONUtil;
import com.evralix.kk.util.SharePreUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TaskSpecialMineActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageButton btnBack;
	private TextView tvTitle;
	
    /**
     * Backing list for MyAdapter: a REFRESH response clears it before adding rows, and an ADDMORE
     * response appends to it.
     */
    private List<TaskNewRecord> taskRecords = new ArrayList<TaskNewRecord>();
	private PullToRefreshListView ptrTaskContent;
	private MyAdapter mAdapter;


	private final int REFRESH = 10099;
	private final int ADDMORE = 10323;
	/**
	 * Paging cursor taken from the "callback" field of the last successful response; -1 means no
	 * cursor has arrived yet, and a response without the field leaves it unchanged.
	 */
	private int callbackCode = -1;
	private boolean canAddMore = true;
	/**
	 * First visible position from the previous scroll event, compared with the new one to pick the
	 * pull label.
	 */
	private int ptrFirstVisible;

	/**
	 * Read from the "type_from" extra, or -1 when absent; FORMTASK makes initView show a
	 * QCodeDialog.
	 */
	private int mType;
	public static final int FORMTASK = 82465;
	
	/**
	 * Handler codes: CLOSE finishes the screen, and TOTASK opens TaskMainActivity and then
	 * finishes.
	 */
	private final int CLOSE = 14344;
	private final int TOTASK = 16632;
	
	public static final int MSG_TIME_UP = 3;
	public static final int MILLS_PER_SEC = 1000;
	/**
	 * Millisecond units for the countdown, e.g. MILLS_PER_HOUR = 60 * 60,000 = 3,600,000.
	 */
	public static final int MILLS_PER_MIN = 60 * MILLS_PER_SEC;
	public static final int MILLS_PER_HOUR = 60 * MILLS_PER_MIN;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CLOSE:
				finish();
				break;
			case TOTASK:
				Intent intent = new Intent(TaskSpecialMineActivity.this,
						TaskMainActivity.class);
				startActivity(intent);
				finish();
				break;
			case 200:
				// Countdown tick: refresh the labels and reschedule once per second
				MyTaskInfo info = (MyTaskInfo) msg.obj;
				// Trace from 2000 ms: the labels show 00:00:02 and 1000 is stored, then 00:00:01
				// and 0 is stored, then the next tick sees 0 and hides the labels.
				long timeTemp = info.getTime();
				if (timeTemp > 0) {
					updateChronoscope(info.getTime(),
							info.getTvCountDownHours(),
							info.getTvCountDownMins(),
							info.getTvCountDownSecs());
					info.setTime(info.getTime() - MILLS_PER_SEC);
					Message message = Message.obtain();
					message.what = 200;
					message.obj = info;
					// The same info object is resent, so getView can cancel this chain with
					// removeMessages(200, taskInfo) when the row view is reused.
					mHandler.sendMessageDelayed(message, MILLS_PER_SEC);
				} else {
					info.getTvCountDownHours().setVisibility(View.GONE);
					info.getTvCountDownMins().setVisibility(View.GONE);
					info.getTvCountDownSecs().setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_task_sepcial_mine);
		mType = getIntent().getIntExtra("type_from", -1);
		// The request is queued before initView builds the adapter and list. This works because
		// Volley delivers the response on the main thread, which cannot happen until onCreate has
		// returned.
		initData();
		initView();
	}

	/** ---------- 初始化数据源 ---------- */
	@Override
	protected void initData() {
		super.initData();
		// An empty cursor asks for the first page.
		getNewTaskRecord("", REFRESH); // 首次获取任务记录
	}

	/** ---------- 初始化控件 ---------- */
	private void initView() {
        if(mType == FORMTASK){
        	QCodeDialog qCodeDialog = new QCodeDialog(TaskSpecialMineActivity.this, FORMTASK);
        	qCodeDialog.show();
		}
		
		btnBack = (ImageButton)findViewById(R.id.btn_page_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		tvTitle = (TextView)findViewById(R.id.tv_page_title);
		tvTitle.setText("我的任务");

		ptrTaskContent = (PullToRefreshListView)findViewById(R.id.ptr_task_record);
		mAdapter = new MyAdapter();
		ptrTaskContent.getRefreshableView().setAdapter(mAdapter);
		// 添加下拉刷新，上拉查看更多功能
		ptrTaskContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getNewTaskRecord("",REFRESH);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// No further page is requested until a response has supplied a cursor; until then
				// the pull only ends.
				if(callbackCode != -1)
					getNewTaskRecord(String.valueOf(callbackCode),ADDMORE);
				else
					ptrTaskContent.onRefreshComplete();
			}
		});

		ptrTaskContent.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem > ptrFirstVisible) { //向上滑动
					ptrTaskContent.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
				} else if (firstVisibleItem < ptrFirstVisible) {
					ptrTaskContent.getLoadingLayoutProxy().setPullLabel("下拉刷新");
				}
				// Stored on every scroll event so that only a change in direction relabels the
				// pull.
				ptrFirstVisible = firstVisibleItem;
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_page_back:
				finish();
				break;
		default:
			break;
		}
	}


	/** ---------- 获取我的任务记录 ---------- */
	private void getNewTaskRecord(String callback ,final int loadType) {
		// Both ids come from gPref and fall back to empty strings when they are not stored.
		String strOpenId = gPref.getString("wechat_open_id", "");
		String userId = gPref.getString("device_tag", "");
		Map<String, String> reqParams = FvcRequestUtils.getMyTaskRecordParams(strOpenId, userId,callback);
		MyJSONObjectRequest objRequest = new MyJSONObjectRequest(
				Request.Method.POST, FvcRequestUtils.URL_BASE_SHARE, reqParams,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObj) {
						int result = JSONUtil.getInt(jsonObj, "result");
						// For a non-zero result the list and cursor stay as they are, but the
						// refresh still ends below.
						if (result == 0) {
							if(jsonObj.has("callback"))
								callbackCode = JSONUtil.getInt(jsonObj, "callback");
							Log.e("==callback==", callbackCode+"***"+jsonObj.toString());
							JSONObject[] datas = JSONUtil.getJSONArray(jsonObj, "data");
							// The toast only appears for a refresh that returns no rows; an empty
							// next page is silent.
							if((datas == null || datas.length == 0) && (loadType == REFRESH)){
								Toast.makeText(TaskSpecialMineActivity.this, "您还没有完成的任务", Toast.LENGTH_SHORT).show();
							}
							if(loadType == REFRESH){
								taskRecords.clear();
							}
							if (datas != null && datas.length > 0) {
								for (int i = 0; i < datas.length; i++) {
									JSONObject data = datas[i];
									TaskNewRecord taskRecord = new TaskNewRecord();
									int id = JSONUtil.getInt(data, "id");
									taskRecord.setId(id);
									int prizeVip = JSONUtil.getInt(data, "prize_vip");
									taskRecord.setPrizeVip(prizeVip);
									String icon = JSONUtil.getString(data, "icon");
									taskRecord.setIcon(icon);
									String title = JSONUtil.getString(data,"title");
									taskRecord.setTitle(title);
									String desc = JSONUtil.getString(data, "desc");
									taskRecord.setDesc(desc);
									int prizeNormal = JSONUtil.getInt(data, "prize_normal");
									taskRecord.setPrizeNormal(prizeNormal);
									int status = JSONUtil.getInt(data, "status");
									taskRecord.setStatus(status);
									String prizeTip = JSONUtil.getString(data, "prize_tip");
									taskRecord.setPrizeTip(prizeTip);
							        int prize = JSONUtil.getInt(data, "prize");
							        taskRecord.setPrize(prize);
									taskRecords.add(taskRecord);
								}
							}
						}
						// Runs for every parsed response, so the spinner stops even when the
						// result was not 0.
						mAdapter.notifyDataSetChanged();
						ptrTaskContent.onRefreshComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// On a network error the list and cursor are left as they were; only the
						// pull animation stops.
						ptrTaskContent.onRefreshComplete();
					}
				});
		MyApplication.getInstance().addToRequestQueue(objRequest, "AccountFragment");
	}
	

	/**
	 * Builds one row per entry in taskRecords, setting the icon, title and status text, and
	 * starting the countdown for rows in review.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return taskRecords.size();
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
			if (convertView == null)
				convertView = View.inflate(TaskSpecialMineActivity.this,R.layout.item_task_special_record, null);
			AdjustableNetworkImageView headIcon = (AdjustableNetworkImageView)convertView.findViewById(R.id.img_head);
			if(taskRecords.get(position).getIcon() != null && !"".equals(taskRecords.get(position).getIcon())){
				headIcon.setImageUrl(taskRecords.get(position).getIcon(), MyApplication.getInstance().getVolleyImageLoader());
			}else{
				// A null URL clears any image left behind by the row this view showed before.
				headIcon.setImageUrl(null, MyApplication.getInstance().getVolleyImageLoader());
			}
			TextView tvCountDownHours = (TextView) convertView.findViewById(R.id.tv_ms_main_hours);
			TextView tvCountDownMins = (TextView) convertView.findViewById(R.id.tv_ms_main_mins);
			TextView tvCountDownSecs = (TextView) convertView.findViewById(R.id.tv_ms_main_secs);
			LinearLayout llchronoscope = (LinearLayout) convertView.findViewById(R.id.ll_chronoscope);
			// A row view keeps one countdown: a recycled view stops the tick chain of the row it
			// showed before and starts hidden, with its labels shown again.
			MyTaskInfo taskInfo = (MyTaskInfo) convertView.getTag();
			if (taskInfo == null) {
				taskInfo = new MyTaskInfo();
				taskInfo.setTvCountDownHours(tvCountDownHours);
				taskInfo.setTvCountDownMins(tvCountDownMins);
				taskInfo.setTvCountDownSecs(tvCountDownSecs);
				convertView.setTag(taskInfo);
			}
			mHandler.removeMessages(200, taskInfo);
			llchronoscope.setVisibility(View.GONE);
			tvCountDownHours.setVisibility(View.VISIBLE);
			tvCountDownMins.setVisibility(View.VISIBLE);
			tvCountDownSecs.setVisibility(View.VISIBLE);
			TextView tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			tvTitle.setText(taskRecords.get(position).getTitle());
			TextView tvReward = (TextView)convertView.findViewById(R.id.tv_reward);
			// Status codes map to text: 0 unknown, 1 in review, 2 rejected and 3 approved. Only
			// status 1 can show a countdown.
			if(taskRecords.get(position).getStatus() == 0){
				tvReward.setText("未知");
			}else if(taskRecords.get(position).getStatus() == 1){
				tvReward.setText("审核中");
				// Looks up a list stored under the task id. Its first map holds the start time in
				// milliseconds under that same id key, and the value must parse as a long.
				List<Map<String, String>> list = SharePreUtil.getList(gPref,String.valueOf(taskRecords.get(position).getId()));
				if(list.size() > 0){
					llchronoscope.setVisibility(View.VISIBLE);
					long currentTime = System.currentTimeMillis();
					long timeStart = Long.valueOf(list.get(0).get(String.valueOf(taskRecords.get(position).getId())));
					// Example: a task started two hours ago gives 86,400,000 - 7,200,000 =
					// 79,200,000 ms, so the countdown starts at 22:00:00. A task started more than
					// a day ago gives a negative time, and the first tick hides the labels.
					long timeToElapse = 24 * 60 * 60 * 1000 - (
							currentTime - timeStart); // 倒计时一天
					taskInfo.setTime(timeToElapse);
					Message msg = Message.obtain();
					msg.what = 200;
					msg.obj = taskInfo;
					// Sent without delay, so the first value is drawn at once and later ticks
					// follow every second.
					mHandler.sendMessage(msg);
				}
			}else if(taskRecords.get(position).getStatus() == 2){
				tvReward.setText("拒绝");
			}else if(taskRecords.get(position).getStatus() == 3){
				tvReward.setText("通过");
			}
			return convertView;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops every pending tick and handler code so no countdown touches the views after the
		// screen is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	private static final int NOTASKRECORDER = 17233;
	
	/**
	 * Splits the remaining milliseconds into hour, minute and second labels, and is called on each
	 * countdown tick.
	 */
	public void updateChronoscope(long timeToElapse, TextView tvH, TextView tvM, TextView tvS){
        long hours = 0L;
        long minutes = 0L;
        long seconds = 0L;
        // A time of zero or less shows 00 in every label.
        if(timeToElapse > 0){
        	// Example: 3,723,000 ms gives 1 hour, then 123,000 % 3,600,000 / 60,000 = 2 minutes,
        	// then 3,723,000 % 60,000 / 1000 = 3 seconds, shown as 01, 02 and 03.
        	hours = (timeToElapse) / MILLS_PER_HOUR;
            minutes = ((timeToElapse) % MILLS_PER_HOUR) / MILLS_PER_MIN;
            seconds = ((timeToElapse) % MILLS_PER_MIN) / MILLS_PER_SEC;
        }
        tvH.setText(df.format(hours));
        tvM.setText(df.format(minutes));
        tvS.setText(df.format(seconds));
	}
	
	private long timeToElapse = 0L;
    /**
     * Pads each value to at least two digits; an hour count above 99 prints all of its digits.
     */
    private DecimalFormat df = new DecimalFormat("#00");

}
