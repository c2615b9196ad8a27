/*
 * Lists six fixed daily tasks, each row's button reflecting a state loaded from the server, and
 * claims a task's reward on tap. Every TaskNetControl reply is posted to mHandler before it
 * touches the states array, the adapter or a toast. A successful claim posts
 * TaskDailyStatusUpdateEvent, and this fragment receives that same event and reloads, so the
 * claimed row changes its label. The fragment is registered from onCreate to onDestroy, while the
 * adapter is built in onCreateView.
 */
package com.evralix.kk.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evralix.kk.R;
import com.evralix.kk.api.ResultCallback;
import com.evralix.kk.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The daily tasks page: each daily task with its state from load_daily_task (0 not done, 1 done
 * and its reward can be claimed, 2 claimed), and the claim of a finished one's reward through
 * get_daily_task_bonus. A TaskDailyStatusUpdateEvent reloads the states.
 */
public class TaskDailyFragment extends BaseFragment {

    /** Row i is the daily task of bonus type i + 1, in the order of TaskDailyStatus. */
    private static final String[] TITLES = {"每日签到", "阅读新闻", "分享到朋友圈", "分享给好友", "邀请好友", "今日金币达标"};

    private final TaskNetControl netControl = new TaskNetControl();
    /** TaskNetControl calls back on OkHttp's thread; replies are handed to the main thread here. */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts all zero, so every button reads 未完成 and is disabled until the first load answers.
     */
    private int[] states = new int[TITLES.length];
    private DailyAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_task_daily, container, false);
        ListView lvDaily = (ListView) view.findViewById(R.id.lv_daily_task);
        mAdapter = new DailyAdapter();
        lvDaily.setAdapter(mAdapter);
        // Reloads on every view creation, so returning to the page refreshes the states.
        loadStatus();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. Both this fragment's own successful claims and any other
     * poster of the event trigger a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusUpdate(TaskDailyStatusUpdateEvent event) {
        loadStatus();
    }

    private void loadStatus() {
        netControl.LoadTaskStatus(new ResultCallback<TaskDailyStatus>() {
            @Override
            public void onSuccess(Response response, final TaskDailyStatus status) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The array is replaced rather than edited, and its order must match
                        // TITLES. For example, getShareTimeline fills row 2, titled 分享到朋友圈.
                        states = new int[]{status.getSign(), status.getReadNews(), status.getShareTimeline(),
                                status.getShareFriends(), status.getInvitedFriend(), status.getEnoughjb()};
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(Response response, final String errMsg) {
                // Goes through toast, not toastNow, because this callback does not run on the main
                // thread.
                toast(errMsg);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                toast("网络异常,请稍后再试");
            }
        });
    }

    private void getReward(int type) {
        netControl.getTaskReward(type, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Response response, final Integer result) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Result 0 is a successful claim and triggers a reload through the event.
                        // 2 means already claimed, and any other value is reported as a failure;
                        // neither of these reloads.
                        if (result == 0) {
                            toastNow("领取成功");
                            EventBus.getDefault().post(new TaskDailyStatusUpdateEvent());
                        } else if (result == 2) {
                            toastNow("奖励已领取");
                        } else {
                            toastNow("领取失败");
                        }
                    }
                });
            }

            @Override
            public void onError(Response response, String errMsg) {
                toast(errMsg);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                toast("网络异常,请稍后再试");
            }
        });
    }

    private void toast(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                toastNow(text);
            }
        });
    }

    /**
     * Skips the toast when the fragment is detached, since a reply can arrive after the user has
     * left and getContext would then be null.
     */
    private void toastNow(String text) {
        if (isAdded()) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    private class DailyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the title, label, enabled state and listener are all reset on
            // every bind to keep a previous position's values from showing.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_task_daily, null);
            }
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            tvTitle.setText(TITLES[position]);
            Button btnGet = (Button) convertView.findViewById(R.id.btn_get);
            int state = states[position];
            // Example: state 1 shows 领取奖励 and is enabled. State 2 shows 已领取 and stays enabled, so
            // a tap still sends a claim, and a reply of 2 shows 奖励已领取.
            btnGet.setText(state == 0 ? "未完成" : state == 1 ? "领取奖励" : "已领取");
            btnGet.setEnabled(state != 0);
            btnGet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getReward(position + 1);
                }
            });
            return convertView;
        }
    }
}
