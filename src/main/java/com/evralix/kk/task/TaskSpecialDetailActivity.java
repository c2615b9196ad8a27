/*
 * Shows a special task's detail screen: the task passed in the launching intent, its numbered
 * steps with image, link and APK-download slots, and a submit button whose state comes from the
 * server. onCreate reads the task, posts a request for its review status, and works out the
 * remaining review time from a submit time stored in preferences. The response sends a message to
 * the handler, which relabels the submit button and, while the task is under review, runs a
 * once-per-second countdown. Step downloads go through downloadFile, which records each finished
 * file in preferences under its path so that a later tap installs the file instead of fetching it
 * again.
 */
package com.evralix.kk.task;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.base.BaseActivity;
import com.evralix.kk.base.MyJSONObjectRequest;
import com.evralix.kk.chan.GeneralWebViewActivity;
import com.evralix.kk.chan.ScrollWebView;
import com.evralix.kk.chan.TaskDetailWebViewActivity;
import com.evralix.kk.util.DownloadUtil;
import com.evralix.kk.util.FvcRequestUtils;
import com.evralix.kk.util.JSONUtil;
import com.evralix.kk.util.SharePreUtil;
import com.evralix.kk.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TaskSpecialDetailActivity extends BaseActivity {

    private TextView tvTitle;

    private ImageButton btnBack;

    private ScrollWebView wvGeneral;

    private Button btnSubmit;

    private AdjustableNetworkImageView ivIcon;

    private TextView taskTitle;

    private TextView tvDesc;

    private SharedPreferences mSharPre;

    private ListView lvStep;

    private TextView tvOffical;
    private TextView tvSafe;
    private TextView tvRewardDetail;
    private TextView tvReward;

    private TaskNewInfo taskInfo;

    /**
     * Directory under the external cache, ending in "/", that holds downloaded APKs named by the
     * MD5 of their URL.
     */
    private String savePath;

    /**
     * Set from the server's request_status. 1 selects the review countdown, 3 the completed label,
     * and any other value leaves the submit button as initView left it.
     */
    private int requestStatus;

    private int vipStatus;

    private final int WECHAT_PAY = 13364;

    private final int ALI_PAY = 13621;

    public static final int MILLS_PER_SEC = 1000;

    /**
     * 60 * 1000 = 60,000 ms, so MILLS_PER_HOUR below is 3,600,000 ms.
     */
    public static final int MILLS_PER_MIN = 60 * MILLS_PER_SEC;

    public static final int MILLS_PER_HOUR = 60 * MILLS_PER_MIN;

    private final int TASKSTATUSUPDATA = 100345;

    /**
     * Milliseconds of review time left. The countdown messages decrement it, and zero or negative
     * means no time is shown.
     */
    private long timeStamp;

    /**
     * 根据总的毫秒数转化为 时:分:秒 形式的字符串
     */
    public String getChronoscope(long timeToElapse) {

        // Example: 3,723,000 ms gives h = 3,723,000 / 3,600,000 = 1, m = 123,000 / 60,000 = 2, s =
        // 3,000 / 1,000 = 3, so the result is "1:2:3". Zero or negative input gives "0:0:0".
        long h = 0;
        long m = 0;
        long s = 0;
        if (timeToElapse > 0) {
            h = timeToElapse / MILLS_PER_HOUR;
            m = (timeToElapse % MILLS_PER_HOUR) / MILLS_PER_MIN;
            s = (timeToElapse % MILLS_PER_MIN) / MILLS_PER_SEC;
        }
        // Fields are not zero-padded, so 5 minutes 7 seconds reads "0:5:7".
        return h + ":" + m + ":" + s;
    }


    /**
     * Created on the main thread's looper, so its messages run only after onCreate returns, by
     * which time initView has bound btnSubmit.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TASKSTATUSUPDATA) {
                // Status 1 means the submission is under review: show the remaining time, or just
                // the label once it has run out, and disable the button.
                if (requestStatus == 1) {
                    if (timeStamp > 0) {
                        String mTimeStr = getChronoscope(timeStamp);
                        btnSubmit.setText("任务审核中 " + mTimeStr);

                        // Starts the countdown chain without delay. Each later tick reschedules
                        // itself one second apart.
                        Message msg1 = Message.obtain();
                        msg1.what = 200;
                        msg1.obj = timeStamp;
                        handler.sendMessage(msg1);
                    } else {
                        btnSubmit.setText("任务审核中");
                    }
                    btnSubmit.setEnabled(false);
                    btnSubmit.setClickable(false);

                } else if (requestStatus == 3) {
                    btnSubmit.setText("已完成");
                    btnSubmit.setEnabled(false);
                    btnSubmit.setClickable(false);
                }

            } else if (msg.what == 200) {
                if (timeStamp > 0) {
                    // Example: 79,200,000 ms becomes 79,199,000, shown as "21:59:59".
                    timeStamp = timeStamp - MILLS_PER_SEC;
                    String mTimeStr = getChronoscope(timeStamp);
                    btnSubmit.setText("任务审核中 " + mTimeStr);
                    Message msg1 = Message.obtain();
                    msg1.what = 200;
                    msg1.obj = timeStamp;
                    handler.sendMessageDelayed(msg1, MILLS_PER_SEC);
                } else {
                    btnSubmit.setText("任务审核中");
                }
            }
        }
    };

    /**
     * Step rows for the adapter. onCreate replaces this with the task's own list when one is
     * present.
     */
    private List<TaskNewStep> steps = new ArrayList<TaskNewStep>();

    private DownloadDialog mDialog;

    private StepAdapter mAdapter;

    /**
     * False until the first page load finishes. Until then, touches on the web view are swallowed
     * and http(s) links load inside it.
     */
    private boolean isCanGo = false;
    /**
     * Hands WebView downloads to whatever external app handles the URL, rather than downloading
     * in-process.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * One row per step, showing title, 1-based number, description, and up to three action images.
     */
    private class StepAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return steps.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates a fresh row on every call and ignores convertView, so no old listeners or
            // visibility carry over from recycled rows.
            View view = View.inflate(TaskSpecialDetailActivity.this, R.layout.item_task_special_step, null);
            TextView stepTitle = (TextView) view.findViewById(R.id.tv_title);
            stepTitle.setText(steps.get(position).getTitle());

            TextView tvLabel = (TextView) view.findViewById(R.id.tv_label);
            tvLabel.setText(String.valueOf(position + 1));

            TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            tvDesc.setText(steps.get(position).getDesc());

            AdjustableNetworkImageView img1 = (AdjustableNetworkImageView) view.findViewById(R.id.iv_task1);
            AdjustableNetworkImageView img2 = (AdjustableNetworkImageView) view.findViewById(R.id.iv_task2);
            AdjustableNetworkImageView img3 = (AdjustableNetworkImageView) view.findViewById(R.id.iv_task3);

            // A null or empty URL list leaves the three image slots in their layout state.
            if (steps.get(position).getUrls() != null) {
                List<TaskNewStepUrl> urls = steps.get(position).getUrls();
                if (urls.size() > 0) {

                    for (int i = 0; i < urls.size(); i++) {
                        final String url = urls.get(i).getUrl();
                        final int type = urls.get(i).getType();
                        final String urlMd5 = StringUtil.getMd5Value(url);
                        final AdjustableNetworkImageView tempImg;
                        if (i == 0) {
                            tempImg = img1;
                        } else if (i == 1) {
                            tempImg = img2;
                        } else if (i == 2) {
                            tempImg = img3;
                        } else {
                            // The fourth and later URLs are bound to a newly created view that is
                            // not placed in the row.
                            tempImg = new AdjustableNetworkImageView(TaskSpecialDetailActivity.this);
                        }

                        // The slot is made visible before the empty-URL check, so an empty URL
                        // still shows an empty slot.
                        tempImg.setVisibility(View.VISIBLE);

                        if (url == null || "".equals(url)) {
                            continue;
                        }

                        // Type 0 loads the URL as an image, and tapping it opens a full image
                        // view. Types other than 0, 2 and 3 get neither an image nor a listener.
                        if (type == 0) {
                            tempImg.setImageUrl(url, MyApplication.getInstance().getVolleyImageLoader());
                            tempImg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(TaskSpecialDetailActivity.this, ImageGeneralTaskActivity.class);
                                    intent.putExtra("url_to_load", url);
                                    intent.putExtra("TagImg", "NewTask");
                                    startActivity(intent);
                                }
                            });
                        } else if (type == 3) {
                            // Type 3 is an APK download, saved as savePath + md5(url) + ".apk".
                            tempImg.setBackgroundDrawable(getResources().getDrawable(R.mipmap.img_task_new_downlaod));
                            tempImg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // downloadFile runs first. If preferences already mark this
                                    // path as downloaded, it installs at once and the progress
                                    // dialog is not shown.
                                    downloadFile(url, savePath + urlMd5 + ".apk");
                                    if (!gPref.getBoolean(savePath + urlMd5 + ".apk", false)) {
                                        mDialog.show();
                                    }
                                }
                            });
                        } else if (type == 2) {
                            // Type 2 is a link, opened in an external app via ACTION_VIEW.
                            tempImg.setBackgroundDrawable(getResources().getDrawable(R.mipmap.img_task_new_link));
                            tempImg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    Uri content_url = Uri.parse(url);
                                    intent.setData(content_url);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                }
            }

            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_task_special_detail);
        ButterKnife.bind(this);
        // The task is required: every later step reads it, starting with the status request keyed
        // by its id.
        taskInfo = (TaskNewInfo) getIntent().getSerializableExtra("TaskInfo");
        vipStatus = getIntent().getIntExtra("VipStatus", 0);
        getTaskDetailInfo(String.valueOf(taskInfo.getId()));
        if (taskInfo.getSteps() != null) {
            steps = taskInfo.getSteps();
        }
        savePath = getExternalCacheDir().toString() + "/";
        mDialog = new DownloadDialog(this);
        // Stored list whose first map holds, under the task id, the submission time in epoch
        // milliseconds.
        List<Map<String, String>> list = SharePreUtil.getList(gPref, String.valueOf(taskInfo.getId()));
        if (list != null && list.size() > 0) {
            // 剩余审核时间 = 24 小时 - 提交后已经过的时间
            long time = 86400000L;
            // Example: submitted 2 hours ago leaves 86,400,000 − 7,200,000 = 79,200,000 ms, shown
            // as "22:0:0". Past 24 hours the value goes negative and the countdown shows only the
            // label.
            timeStamp = time
                    - (System.currentTimeMillis() - Long.valueOf(list.get(0).get(String.valueOf(taskInfo.getId()))));
        }
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_page_title);
        tvTitle.setText("任务详情");
        btnBack = (ImageButton) findViewById(R.id.btn_page_back);
        btnBack.setVisibility(View.VISIBLE);
        // ButterKnife.bind already attached a debounced listener to this button. Setting one here
        // replaces it, and both just finish.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivIcon = (AdjustableNetworkImageView) findViewById(R.id.img_head);
        taskTitle = (TextView) findViewById(R.id.tv_title);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        // Leads to the submit screen. The handler disables this button for statuses 1 and 3.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskSpecialDetailActivity.this, TaskSpecialSubmitActivity.class);
                intent.putExtra("info", taskInfo);
                startActivity(intent);
            }
        });
        // The header icon is fetched only for a non-empty URL, so a missing icon leaves the layout
        // default.
        if (taskInfo.getIcon() != null && !"".equals(taskInfo.getIcon())) {
            ivIcon.setImageUrl(taskInfo.getIcon(), MyApplication.getInstance().getVolleyImageLoader());
        }
        taskTitle.setText(taskInfo.getTitle());
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvDesc.setText(taskInfo.getDesc());
        lvStep = (ListView) findViewById(R.id.lv_step);
        mAdapter = new StepAdapter();
        lvStep.setAdapter(mAdapter);
        tvOffical = (TextView) findViewById(R.id.tv_official);
        tvSafe = (TextView) findViewById(R.id.tv_safe);
        tvRewardDetail = (TextView) findViewById(R.id.tv_reward_detail);
        tvReward = (TextView) findViewById(R.id.tv_reward);

        // The official, safety and reward-detail labels are shown, and the plain reward label is
        // hidden. The detail label carries the normal prize as "金币" plus its amount.
        tvOffical.setVisibility(View.VISIBLE);
        tvSafe.setVisibility(View.VISIBLE);
        tvRewardDetail.setVisibility(View.VISIBLE);

        tvReward.setVisibility(View.GONE);

        tvRewardDetail.setText("金币" + taskInfo.getPrizeNor());
        wvGeneral = (ScrollWebView) findViewById(R.id.webview_general);
    }


    /**
     * Configures wvGeneral to load the task's detail URL. Images and touches are held back until
     * onPageFinished sets isCanGo.
     */
    private void initWeb() {
        String mLink = taskInfo.getUrlDetail();

        wvGeneral.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        // General setting

        final WebSettings webSettings = wvGeneral.getSettings();

        wvGeneral.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // After the first load, web links open in GeneralWebViewActivity and the in-view
                // load is cancelled. Before that, returning false lets the WebView follow them
                // itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    if (isCanGo) {
                        GeneralWebViewActivity.enter(MyApplication.getInstance(), "", url, 16948);
                    } else {
                        return false;
                    }
                } else {
                    // Non-web schemes go to an external app. If none can handle the intent, the
                    // WebView is left to try the URL itself.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Lifts the image block set during configuration, so text renders first and images
                // load after the page finishes.
                webSettings.setBlockNetworkImage(false);
                isCanGo = true;
                // Rewrites target="_blank" on every anchor to "_self", so those links come back
                // through shouldOverrideUrlLoading instead of asking for a new window.
                view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.setAttribute('target','_self');}}}");

            }


        });

        wvGeneral.setDownloadListener(new MyWebViewDownLoadListener());

        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDefaultFontSize(16);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDatabaseEnabled(true);

        webSettings.setUseWideViewPort(true);

        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setBlockNetworkImage(true);
        // Enable support of mixed contents
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }

        // Keeps the system user agent and falls back to a fixed mobile string only when it is
        // empty.
        String ua = webSettings.getUserAgentString();
        if (TextUtils.isEmpty(ua)) {
            ua = "Mozilla/5.0 (Linux; U; Android 5.0; zh-cn; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
        }
        webSettings.setUserAgentString(ua);

        wvGeneral.setBackgroundColor(Color.TRANSPARENT);

        wvGeneral.setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() {
            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

            }
        });

        wvGeneral.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so the page ignores touches until isCanGo is
                // set.
                return !isCanGo;
            }
        });

        wvGeneral.loadUrl(mLink);
    }

    @OnClick(R.id.btn_page_back)
    public void clicBack() {
        finish();
    }


    /**
     * Opens the detail URL in TaskDetailWebViewActivity, and does nothing when the URL is null or
     * empty.
     */
    @OnClick(R.id.btn_to_detail)
    public void clicDetail() {
        String mLink = taskInfo.getUrlDetail();
        if (mLink != null && !"".equals(mLink)) {
            TaskDetailWebViewActivity.enter(MyApplication.getInstance(), "", mLink, 16948);
        }
    }

    /**
     * The destination path doubles as the preferences key whose true value marks a completed
     * download. The file's existence alone is not enough, since a partial file may be left behind.
     */
    private void downloadFile(String downloadstr, String destinationstr) {
        Uri downloadUri = Uri.parse(downloadstr);
        final Uri destinationUri = Uri.parse(destinationstr);
        Uri installUri = Uri.parse("file://" + destinationstr);
        Log.e("==DownTest==", destinationstr + "DF==");
        File file = new File(destinationstr);
        Log.e("==DownTest==", file.exists() + "****" + gPref.getBoolean(destinationstr, false));
        // Installs only when the file exists and its completion flag is set. Otherwise the file is
        // fetched again from scratch.
        if (file.exists() && gPref.getBoolean(destinationstr, false)) {
            DownloadUtil.installApp(installUri, TaskSpecialDetailActivity.this);
        } else {
            final DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                    .setRetryPolicy(new DefaultRetryPolicy())
                    .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                    .setDownloadContext(this)
                    .setDownloadListener(new DownloadStatusListener() {
                        @Override
                        public void onDownloadComplete(int id) {
                            Log.e("==downLoad==", "complete");
                            Log.e("==DownTest==", destinationstr + "DF==22");
                            // The flag is written before install, so a cancelled install still
                            // lets the next tap skip the download.
                            gPref.edit().putBoolean(destinationstr, true).commit();
                            mDialog.dismiss();
                            DownloadUtil.installApp(installUri, TaskSpecialDetailActivity.this);
                        }

                        @Override
                        public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                            Log.e("==downLoad==", "Failed" + errorMessage);
                            // A failure only closes the dialog. The flag stays unset, so the next
                            // tap retries the download.
                            mDialog.dismiss();
                        }

                        @Override
                        public void onProgress(int id, long totalBytes, long downlaodedBytes, int progress) {
                            Log.e("==downLoad==", "Progress" + progress);
                            mDialog.updataPro(progress);
                        }
                    });
            ThinDownloadManager downloadManager = new ThinDownloadManager();
            downloadManager.add(downloadRequest);
        }


    }

    /**
     * Posts the stored WeChat open id, device tag and task id. A response carrying
     * data.request_status updates requestStatus and asks the handler to refresh the submit button.
     */
    private void getTaskDetailInfo(String task_id) {
        String strOpenId = gPref.getString("wechat_open_id", "");
        String usrId = gPref.getString("device_tag", "");
        Map<String, String> reqParams = FvcRequestUtils.getTaskDetailParams(strOpenId, usrId, task_id);

        MyJSONObjectRequest objRequest = new MyJSONObjectRequest(Request.Method.POST, FvcRequestUtils.URL_BASE_SHARE, reqParams,

                new Response.Listener<JSONObject>() {

                    @Override

                    public void onResponse(JSONObject jsonObj) {
                        JSONObject data = JSONUtil.getJSON(jsonObj, "data");
                        if (data != null && data.has("request_status")) {
                            requestStatus = JSONUtil.getInt(data, "request_status");
                            handler.sendEmptyMessage(TASKSTATUSUPDATA);
                        }
                    }

                }, new Response.ErrorListener() {

            // Errors are ignored, so the submit button keeps its initial label and stays enabled.
            @Override

            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        MyApplication.getInstance().addToRequestQueue(objRequest, "");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending countdown ticks, which would otherwise keep rescheduling after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

}
