/*
 * Shows one sponsored app task and drives its reward flow: download and install the app, use it
 * for three minutes, claim a reward, then wait 24 hours before claiming again. onResume works out
 * which of four states the button is in. It uses the target app's install time, compared with this
 * app's and with the clock, plus a stored last-success time. clickGet then acts on that state. A
 * successful claim stores the time under "successTime" plus the task id. startTiming turns that
 * time into a countdown that a Handler ticks once per second until the button is enabled again.
 */
package com.evralix.kk.task;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.acc.model.AccountMgrImpl;
import com.evralix.kk.base.BaseActivity;
import com.evralix.kk.base.MyJSONObjectRequest;
import com.evralix.kk.util.AndroidUtil;
import com.evralix.kk.util.DownloadUtil;
import com.evralix.kk.util.FvcRequestUtils;
import com.evralix.kk.util.JSONUtil;
import com.evralix.kk.util.StringUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONObject;

public class TaskSponsorDetatilActivity extends BaseActivity {

    /**
     * Button states kept in getStatus. While a countdown is running, onResume leaves the status
     * unset (0, which matches none of these), and the button is disabled during that time.
     */
    private static final int NEW_INSTAL = 6151;
    private static final int THIR_INSTAL = 6152;
    private static final int AGAIN_START = 6153;
    private static final int INSTALL_BEFORE = 6297;
    private String savePath;
    private DownloadDialog mDialog;
    private SharedPreferences mSharPre;
    private SponsorTaskInfo mInfo;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.btn_get_reward)
    Button btnGet;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.ll_chronoscope)
    LinearLayout llChrono;
    @BindView(R.id.tv_ms_main_hours)
    TextView tvCountDownHours;
    @BindView(R.id.tv_ms_main_mins)
    TextView tvCountDownMins;
    @BindView(R.id.tv_ms_main_secs)
    TextView tvCountDownSecs;

    /**
     * Milliseconds left in the 24-hour wait after the last successful claim; zero or negative
     * means there is no wait.
     */
    private long timeToElapse = 0;
    /**
     * Set by the first click in the AGAIN_START state, which only launches the target app; the
     * next click submits the claim and clears it.
     */
    private boolean canAgainGet = false;
    private int getStatus;

    /**
     * Countdown ticker: each message 200 redraws the time, takes one second off and posts itself
     * again a second later. Once the time has run out it hides the countdown and opens the button
     * for a repeat claim. Pending messages are cleared in onDestroy.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 200){
                if(timeToElapse>0){
                    updateChronoscope(timeToElapse,tvCountDownHours,tvCountDownMins,tvCountDownSecs);
                    timeToElapse = timeToElapse - MILLS_PER_SEC;
                    Message message = Message.obtain();
                    message.what = 200;
                    mHandler.sendMessageDelayed(message,MILLS_PER_SEC);
                }else{
                    llChrono.setVisibility(View.GONE);
                    getStatus = AGAIN_START;
                    btnGet.setEnabled(true);
                    btnGet.setText("再次试用 领取红包");
                    btnGet.setBackground(getResources().getDrawable(R.drawable.btn_selector_bg_yellow_round));
                }
            }
        }
    };

    /**
     * MILLS_PER_HOUR is 3,600,000, well within int range; all three serve as divisors in
     * updateChronoscope.
     */
    public static final int MILLS_PER_SEC = 1000;
    public static final int MILLS_PER_MIN = MILLS_PER_SEC * 60;
    public static final int MILLS_PER_HOUR = MILLS_PER_MIN * 60;

    /**
     * Pads each countdown field to at least two digits, so 5 is shown as 05.
     */
    private DecimalFormat df=new DecimalFormat("#00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sponsor_detail);
        ButterKnife.bind(this);
        // initView, startTiming and onResume read this task without a null check.
        mInfo = (SponsorTaskInfo) getIntent().getSerializableExtra("info");
        // Downloaded APKs are saved directly under the app's external cache directory.
        savePath = getExternalCacheDir().toString() + "/";
        mSharPre = MyApplication.getPreferences();
        mDialog = new DownloadDialog(this);
        initView();
        // Starts the countdown if a claim succeeded less than 24 hours ago; the button state
        // itself is chosen later in onResume.
        startTiming();
    }

    private void initView(){
        if(mInfo.getmIconBig()!=null&&!"".equals(mInfo.getmIconBig())){
            Glide.with(this).load(mInfo.getmIconBig()).into(ivBg);
        }
        tvNick.setText(mInfo.getmTitle());
    }

    private void startTiming(){
        // -1000 is the no-claim default; onResume tests for the same value to tell whether a claim
        // has ever succeeded.
        long lastTime = mSharPre.getLong("successTime" + mInfo.getmId(),-1000);
        // 86,400,000 ms is 24 hours. Example: a claim 1 hour ago leaves 86,400,000 - 3,600,000 =
        // 82,800,000 ms, shown as 23:00:00. With the default of -1000 the elapsed time is the
        // whole epoch clock, so the result is negative and no countdown starts.
        timeToElapse = 86400000 - (System.currentTimeMillis()-lastTime);
        if(timeToElapse>0){
            btnGet.setText("");
            btnGet.setBackgroundColor(getResources().getColor(R.color.gray));
            btnGet.setEnabled(false);
            llChrono.setVisibility(View.VISIBLE);
            Message msg = Message.obtain();
            msg.what = 200;
            // The first tick is sent at once so the countdown appears without a one-second gap.
            mHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The checks run in this order: is the target installed, was it installed after this app,
        // has it been installed for at least three minutes, and has a claim already succeeded. An
        // app installed before this one gets INSTALL_BEFORE and keeps whatever button text it had.
        if(AndroidUtil.isInstalled(this,mInfo.getmPackageName())){
            //目标应用须在本应用之后安装
            if(contrastInstallTime()){
                if(checkInstallTime()){
                    if(mSharPre.getLong("successTime"+mInfo.getmId(),-1000)!=-1000){
                        // While a countdown runs, the status and text are left alone; the Handler
                        // switches to AGAIN_START when the countdown ends.
                        if(timeToElapse<=0){
                            btnGet.setText("再次试用 领取红包");
                            getStatus = AGAIN_START;
                        }
                    }else{
                        btnGet.setText("领取红包");
                        getStatus = THIR_INSTAL;
                    }
                }else{
                    // Installed less than three minutes ago means the app is still in its trial,
                    // so a click just reopens it.
                    btnGet.setText("注册试用3分钟");
                    getStatus = NEW_INSTAL;
                }
            }else{
                getStatus = INSTALL_BEFORE;
            }
        }else {
            btnGet.setText("注册试用3分钟");
            getStatus = NEW_INSTAL;
        }
    }

    @OnClick(R.id.btn_get_reward)
    public void clickGet(){
        if(getStatus == NEW_INSTAL){
            if(AndroidUtil.isInstalled(this,mInfo.getmPackageName())){
                AndroidUtil.startApp(mInfo.getmPackageName());
            }else{
                // The file name is the MD5 of the download link plus the task id, which gives each
                // task's APK a fixed cache path; the preferences flag below is keyed by that path.
                String urlMd5 = StringUtil.getMd5Value(mInfo.getmApkLink() + mInfo.getmId());
                downloadFile(mInfo.getmApkLink(), savePath + urlMd5 + ".apk");
                // A true flag means a finished download exists, so downloadFile installs straight
                // away and no progress dialog is needed.
                if(!mSharPre.getBoolean(savePath + urlMd5 + ".apk",false)){
                    mDialog.show();
                }
            }
        }else if(getStatus == THIR_INSTAL){
            submitTask();
        }else if(getStatus == AGAIN_START){
            // Repeat claims take two clicks: the first opens the target app, the second submits.
            if(canAgainGet){
                canAgainGet = false;
                submitTask();
            }else{
                canAgainGet = true;
                AndroidUtil.startApp(mInfo.getmPackageName());
            }
        }else if(getStatus == INSTALL_BEFORE){
            Toast.makeText(this,"您已安装,请先卸载后再来",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the claim for this task. Only result 0 counts: it may apply a new app config, then
     * shows the prize dialog, records now as the success time and restarts the countdown. Any
     * other result does nothing visible; a network error shows a toast.
     */
    private void submitTask() {
        Map<String, String> reqParams = FvcRequestUtils.getSubmitTaskParams(String.valueOf(mInfo.getmId()));
        MyJSONObjectRequest objRequest = new MyJSONObjectRequest(Request.Method.POST, FvcRequestUtils.URL_BASE_SHARE, reqParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObj) {
                int result = JSONUtil.getInt(jsonObj, "result");
                if (result == 0) {
                    if(jsonObj.has("config")){
                        String strJson = JSONUtil.getJSON(jsonObj,"config").toString();
                        AccountMgrImpl.getInstance(TaskSponsorDetatilActivity.this).updateAppConfig(strJson);
                    }
                    int prize = JSONUtil.getInt(jsonObj,"prize");
                    SponsorGiftDialog dialog = new SponsorGiftDialog(TaskSponsorDetatilActivity.this,prize,mInfo.getmTitle(),mInfo.getmIcon(),"",mHandler);
                    dialog.show();
                    // startTiming reads this key back, so it must be written before that call.
                    mSharPre.edit().putLong("successTime"+mInfo.getmId(),System.currentTimeMillis()).commit();
                    startTiming();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(TaskSponsorDetatilActivity.this,"网络异常,请稍后再试",Toast.LENGTH_SHORT).show();
            }
        });
        MyApplication.getInstance().addToRequestQueue(objRequest, "SponsorDetSub");
    }

    /**
     * True only when the target was installed strictly later than this app; equal times count as
     * installed before.
     */
    private boolean contrastInstallTime(){
        long installTime = AndroidUtil.getAppInstallTime(mInfo.getmPackageName());
        long lmsqInstallTime = AndroidUtil.getAppInstallTime(AndroidUtil.getPackageName(this));
        if(installTime > lmsqInstallTime){
            return true;
        }
        return false;
    }

    private boolean checkInstallTime(){
        if(mInfo!=null && AndroidUtil.isInstalled(this,mInfo.getmPackageName())){
            long installTime = AndroidUtil.getAppInstallTime(mInfo.getmPackageName());
            long currentTime = System.currentTimeMillis();
            //3分钟
            if(((currentTime-installTime)/MILLS_PER_MIN>=3)){
                return true;
            }
        }
        return false;
    }

    private void downloadFile(String downloadstr, final String destinationstr){
        Uri downloadUri = Uri.parse(downloadstr);
        Uri destinationUri = Uri.parse(destinationstr);
        final Uri installUri = Uri.parse("file://" + destinationstr);
        Log.e("==DownTest==",destinationstr+"DF==");
        File file = new File(destinationstr);
        Log.e("==DownTest==",file.exists() + "****" + mSharPre.getBoolean(destinationstr,false));
        // A file that exists without the flag, such as one from an interrupted download, is
        // fetched again.
        if(!file.exists() || !mSharPre.getBoolean(destinationstr,false)){
            DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                    .setRetryPolicy(new DefaultRetryPolicy())
                    .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                    .setDownloadContext(TaskSponsorDetatilActivity.this)
                    .setDownloadListener(new DownloadStatusListener() {
                        @Override
                        public void onDownloadComplete(int id) {
                            Log.e("==downLoad==","complete");
                            Log.e("==DownTest==",destinationstr+"DF==22");
                            // The completion flag is keyed by the full destination path, matching
                            // the check in clickGet.
                            mSharPre.edit().putBoolean(destinationstr,true).commit();
                            mDialog.dismiss();
                            DownloadUtil.installApp(installUri,TaskSponsorDetatilActivity.this);
                        }
                        @Override
                        public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                            Log.e("==downLoad==","Failed"+errorMessage);
                            // On failure the dialog is closed and nothing is recorded, so the next
                            // click retries the download.
                            mDialog.dismiss();
                        }
                        @Override
                        public void onProgress(int id, long totalBytes, long downlaodedBytes, int progress) {
                            mDialog.updataPro(progress);
                        }
                    });
            ThinDownloadManager downloadManager = new ThinDownloadManager();
            downloadManager.add(downloadRequest);
        }else{
            DownloadUtil.installApp(installUri,TaskSponsorDetatilActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks so the Handler does not update views of a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Splits a millisecond count into hours, minutes and seconds. Example: 3,723,000 ms gives 1 h,
     * 2 min and 3 s, shown as 01, 02, 03. Zero or negative input shows 00:00:00.
     */
    public void updateChronoscope(long elapsedTime, TextView tvH, TextView tvM, TextView tvS) {
        String hours;
        String minutes;
        String seconds;
        long hoursInNum = 0;
        long minutesInNum = 0;
        long secondsInNum = 0;
        if (elapsedTime > 0) {
            hoursInNum = elapsedTime / MILLS_PER_HOUR;
            minutesInNum = elapsedTime % MILLS_PER_HOUR / MILLS_PER_MIN;
            secondsInNum = elapsedTime % MILLS_PER_MIN / MILLS_PER_SEC;
        }
        hours = df.format(hoursInNum);
        minutes = df.format(minutesInNum);
        seconds = df.format(secondsInNum);
        tvH.setText(hours);
        tvM.setText(minutes);
        tvS.setText(seconds);
    }

}
