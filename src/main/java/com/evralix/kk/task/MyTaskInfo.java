/*
 * Mutable holder that pairs a time value with the three TextViews for the hours, minutes and
 * seconds of a countdown. It computes nothing itself. Because it holds view references, an
 * instance keeps those views and their context reachable for as long as it lives.
 */
package com.evralix.kk.task;

import android.widget.TextView;

public class MyTaskInfo {
    private long time;
    private TextView tvCountDownHours;
    private TextView tvCountDownMins;
    private TextView tvCountDownSecs;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public TextView getTvCountDownHours() {
        return tvCountDownHours;
    }

    public void setTvCountDownHours(TextView tvCountDownHours) {
        this.tvCountDownHours = tvCountDownHours;
    }

    public TextView getTvCountDownMins() {
        return tvCountDownMins;
    }

    public void setTvCountDownMins(TextView tvCountDownMins) {
        this.tvCountDownMins = tvCountDownMins;
    }

    public TextView getTvCountDownSecs() {
        return tvCountDownSecs;
    }

    public void setTvCountDownSecs(TextView tvCountDownSecs) {
        this.tvCountDownSecs = tvCountDownSecs;
    }
}
