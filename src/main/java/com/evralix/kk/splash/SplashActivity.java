/*
 * Runs a full-screen launch screen that closes itself after a fixed delay unless an ad is shown.
 * On resume it posts a delayed finish. When VersionCheck.isCanShow() is false and the "NewShow"
 * preference is true, it requests an LLP ad if YYVideoApi.AD_LLP_SWITCH is on, and falls back to
 * the OwnAdMgr ad list on a null, empty or failed reply. Showing either kind of ad cancels the
 * delayed finish, puts a poster in mSplashAd, reports an exposure and starts a 4-second countdown;
 * its end, or a tap on the countdown label, finishes the activity.
 */
package com.evralix.kk.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;
import com.umeng.analytics.MobclickAgent;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.ads.AdLiluping;
import com.evralix.kk.ads.AdLilupingResponse;
import com.evralix.kk.api.ResultCallback;
import com.evralix.kk.api.remote.LLPAdApi;
import com.evralix.kk.api.remote.YYVideoApi;
import com.evralix.kk.base.BaseActivity;
import com.evralix.kk.scenery.SceneryActivity;
import com.evralix.kk.sign.AdLilupingMgr;
import com.evralix.kk.sign.OwnAdMgr;
import com.evralix.kk.sign.OwnAdResponse;
import com.evralix.kk.util.DownloadUtil;
import com.evralix.kk.util.JSONUtil;
import com.evralix.kk.util.StringUtil;
import com.evralix.kk.util.VersionCheck;

import java.io.File;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Splash Activity
 */
public class SplashActivity extends BaseActivity {

    /**
     * Preference key whose JSON value is read by isAdShow; its "ads_show" entry is a number of
     * seconds counted from the recorded install time.
     */
    public static final String KEY_CONFIG_ADS = "config_ads";

    private static final String TAG = SplashActivity.class.getSimpleName();

    @BindView(R.id.tv_tick_down)
    TextView labelTickDown;

    @BindView(R.id.splash_ad)
    FrameLayout mSplashAd;
    @BindView(R.id.ad_timeout)
    TextView mAdTimeout;
    //封装的SharedPreferences
    private SharedPreferences mShare = MyApplication.getPreferences();
    //封装的Editor
    private SharedPreferences.Editor mEditor = MyApplication.getPreferences().edit();
    //用于记录应用安装时间
    private String KEY_INSTALL_TIME = "install_time";
    //启动页停留时间
    private static final int SPLASH_DURATION = 4000;
    // 下载文件的存放路径
    private String savePath;
    // 自家广告管理
    private OwnAdMgr adOwn;
    // 自家广告响应数据, 并进行广告的展示
    private OwnAdResponse adOwnResp;

    private Context mContext;
    /**
     * Carries mEnterHome; both ad paths remove that callback from it before starting cdt, so
     * closing passes from this handler to the countdown.
     */
    private Handler mHandler = new Handler();

    /**
     * Fallback exit that finishes the splash when no ad has been shown within SPLASH_DURATION of
     * onResume.
     */
    private Runnable mEnterHome = new Runnable() {
        @Override
        public void run() {
            SplashActivity.this.finish();
        }
    };


    /**
     * Counts down 4000 ms with a tick every 100 ms. It is started only once an ad is on screen,
     * and onFinish closes the splash.
     */
    private CountDownTimer cdt = new CountDownTimer(SPLASH_DURATION, 100) {

        public void onTick(long millisUntilFinished) {
            // Shows the time left minus one tick: with 3900 ms left, (3900 - 100) / 1000 gives
            // "3.8", so the label reaches about 0.0 at the last tick.
            mAdTimeout.setText(String.format("广告剩余%.1f秒", (millisUntilFinished - 100) / 1000f));
            mAdTimeout.setVisibility(View.VISIBLE);
        }

        public void onFinish() {
            redirectToHome();
        }
    };

    @Override
    protected void initWindow() {
        super.initWindow();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 启动activity时不显示状态栏
        // 获取文件的存储路径
        savePath = getExternalCacheDir().toString();
        // Singleton used to load the own-ad list and to handle a tap on a web-link own ad.
        adOwn = OwnAdMgr.getInstance();
    }

    @Override
    protected void initData() {
        super.initData();
        mContext = this;
        // 检查版本升级
        ExecutorService threadPool = Executors.newFixedThreadPool(6);
        // The pool receives a single task, so the upgrade check runs off the main thread; shutdown
        // lets that queued task finish while refusing new ones.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                doUpgrade();
            }
        });
        threadPool.shutdown();
    }

    @Override
    protected int getContentView() {
        return R.layout.act_splash;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // -1 marks "not recorded", so only the time of the first start is stored and later starts
        // never overwrite it; commit writes synchronously.
        if (mShare.getLong(KEY_INSTALL_TIME, -1) == -1) {
            //记录应用安装时间
            mEditor.putLong(KEY_INSTALL_TIME, System.currentTimeMillis())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "SPLASH_ACTIVITY_SHOW");
        // Posted on every resume, so each return to this screen schedules a finish unless an ad
        // display removes it.
        mHandler.postDelayed(mEnterHome, SPLASH_DURATION);

        Log.e("==ad==", "ad==" + VersionCheck.isCanShow() + gPref.getBoolean("NewShow", false));
        // Ads are requested only when the scenery gate is off and NewShow is true; otherwise the
        // splash just waits for mEnterHome.
        if (!VersionCheck.isCanShow() && gPref.getBoolean("NewShow", false)) {
            if (YYVideoApi.AD_LLP_SWITCH) {
                LLPAdApi.loadAd(4, "YOUR_LLP_AD_POSITION_ID", new ResultCallback<AdLilupingResponse>() {

                    @Override
                    public void onSuccess(Response response, AdLilupingResponse resp) {
                        // A null reply, a code of -1, or a null or empty ads list all fall back to
                        // the own ad. Only the first ad is used, adtypes 1 and 2 both end in
                        // showAdCommon, and any other adtype shows nothing, leaving mEnterHome to
                        // close the screen.
                        if (resp == null || resp.code == -1) {
                            loadOwnAd();
                            return;
                        }
                        if (resp.ads == null || resp.ads.size() < 1) {
                            loadOwnAd();
                            return;
                        }
                        AdLiluping ad = resp.ads.get(0);
                        if (ad.adtype == 1) {
                            SplashActivity.this.showAdHref(ad);
                        } else if (ad.adtype == 2) {
                            SplashActivity.this.showAdDownload(ad);
                        }

                    }

                    // A server error and a network failure both fall back to the own-ad list.
                    @Override
                    public void onError(Response response, String errMsg) {
                        loadOwnAd();
                    }

                    @Override
                    public void onFailure(final Call call, final Exception e) {
                        loadOwnAd();
                    }
                });
            } else {
                loadOwnAd();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 实现场景锁界面
        if (VersionCheck.isCanShow()) {
            // While the scenery gate is on, every pause of this screen, including the one that
            // comes with finishing, starts SceneryActivity.
            Intent intent = new Intent(this, SceneryActivity.class);
            startActivity(intent);
        }
    }

    private void loadOwnAd() {
        adOwn.loadAd(new OwnAdMgr.LoadAdCallback() {
            @Override
            public void onSuccess(List<OwnAdResponse> respList) {
                // An empty list, or onFailure, shows nothing, so mEnterHome closes the splash.
                // With 3 ads, nextInt(3) picks index 0, 1 or 2 with equal chance.
                if (respList.size() > 0) {
                    // 从广告列表中随机抽取一个广告展示
                    adOwnResp = respList.get(new Random().nextInt(respList.size()));

                    SplashActivity.this.showOwnAdCommon(adOwnResp);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 显示自家广告
     *
     * @param ad
     */
    private void showOwnAdCommon(final OwnAdResponse ad) {

        // A null ad is ignored and the scheduled finish stays in place.
        if (ad != null) {
            // Keeps the finish posted at resume from cutting the ad short, so the ad stays up for
            // the whole cdt countdown.
            mHandler.removeCallbacks(mEnterHome);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            View view = LayoutInflater.from(SplashActivity.this).inflate(R.layout.frame_splash_ad, null);
            view.setVisibility(View.VISIBLE);
            view.setLayoutParams(lp);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap closes the splash first and then starts the action. Type 0 downloads
                    // an APK whose name is the MD5 of URL plus id, so repeated taps on the same ad
                    // reach the same file and the cached-download check in downloadFile. Type 1
                    // opens the URL through the manager. A click exposure (0, 1) is reported for
                    // every type.
                    mHandler.removeCallbacks(mEnterHome);
                    finish();    //结束

                    // 根据响应的数据类型, 进行相应的操作
                    if (ad.getmType() == 0) { // 应用下载

                        // 用下载地址和广告id的MD5作为Apk文件名
                        String urlMd5 = StringUtil.getMd5Value(ad.getmUrl() + ad.getmId());
                        downloadFile(ad.getmUrl(), savePath + File.separator + urlMd5 + ".apk");
                    } else if (ad.getmType() == 1) { // 网页跳转
                        adOwn.clickAdOwn(ad.getmUrl());
                    }
                    OwnAdMgr.getInstance().exposeAd(String.valueOf(ad.getmId()), 0, 1);
                }
            });
            // Clears any earlier poster so the container holds only this ad view.
            mSplashAd.removeAllViews();
            mSplashAd.addView(view);
            mAdTimeout.setVisibility(View.VISIBLE);
            ImageView adPoster = ButterKnife.findById(view, R.id.ad_poster);
            adPoster.setScaleType(ImageView.ScaleType.FIT_START); // displays an image as large as possible
            // The display exposure (1, 0) is reported only when there is an icon URL. An exception
            // thrown while starting the Glide load is swallowed and the exposure is still counted.
            if (ad.getmIcon() != null && !"".equals(ad.getmIcon())) {
                try {
                    Glide.with(this).load(ad.getmIcon()).into(adPoster).onStart();
                } catch (Exception e) {
                    // Ignore
                }

                // 每次展示自家广告时，记录一次展示
                OwnAdMgr.getInstance().exposeAd(String.valueOf(ad.getmId()), 1, 0);
            }

            cdt.start(); // 倒计时
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further tick and finish callbacks once the activity is destroyed; cancelling a
        // timer that was never started does nothing.
        if (cdt != null) {
            cdt.cancel();
        }
    }

    /**
     * Only finishes the splash; it starts no other activity itself.
     */
    private void redirectToHome() {
        finish();
    }

    private void doUpgrade() {
    }

    private void showAdHref(final AdLiluping ad) {
        showAdCommon(ad);
    }

    private void showAdDownload(final AdLiluping ad) {
        showAdCommon(ad);
    }

    /**
     * Tapping the countdown label skips the rest of the ad and closes the splash.
     */
    @OnClick(R.id.ad_timeout)
    void enterHomeAct() {
        redirectToHome();
    }

    private void showAdCommon(final AdLiluping ad) {
        // Skips display if the screen is already closing, for example when the ad reply arrives
        // after mEnterHome has run.
        if (!isFinishing()) {
            mHandler.removeCallbacks(mEnterHome);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            View view = LayoutInflater.from(SplashActivity.this).inflate(R.layout.frame_splash_ad, null);
            view.setLayoutParams(lp);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The deeplink is used whenever it is non-null, otherwise the landing page.
                    // Unlike the own-ad tap, this does not finish the splash.
                    if (ad.deeplink != null) {
                        LLPAdApi.clickAdOwn(ad.deeplink);
                    } else {
                        LLPAdApi.clickAdOwn(ad.landingPageUrl);
                    }
                    AdLilupingMgr.getInstance().exposeAd("0000", 0, 1);

                }
            });
            mSplashAd.removeAllViews();
            mSplashAd.addView(view);
            mAdTimeout.setVisibility(View.VISIBLE);
            ImageView adPoster = ButterKnife.findById(view, R.id.ad_poster);
            adPoster.setScaleType(ImageView.ScaleType.FIT_START); // displays an image as large as possible
            // Requires imgurls to have at least one element. The display exposure is reported only
            // when the first image URL is non-empty.
            if (ad.imgurls[0] != null && !"".equals(ad.imgurls[0])) {
                try {
                    Glide.with(this).load(ad.imgurls[0]).into(adPoster).onStart();
                } catch (Exception e) {
                    // Ignore
                }
                AdLilupingMgr.getInstance().exposeAd("0000", 1, 0);

            }
            cdt.start(); // 倒计时
            try {
                // Reports the ad's view URLs after the countdown has started; any exception is
                // ignored so reporting cannot stop the display.
                LLPAdApi.exposeAd(ad.viewUrls);
            } catch (Exception e) {

            }
        }
    }

    /**
     * True only when the config JSON is stored, the install time is recorded, and more than
     * ads_show seconds have passed since install; for example, ads_show 86400 means one day after
     * first start.
     */
    private boolean isAdShow() {
        boolean result = false;

        String strConfig = mShare.getString(KEY_CONFIG_ADS, "");

        if (!strConfig.equals("")) {
            JSONObject configObj = JSONUtil.getJSON(strConfig);

            long installTime = mShare.getLong(KEY_INSTALL_TIME, -1);

            if (installTime != -1) {
                long assistShow = JSONUtil.getLong(configObj, "ads_show");

                if (System.currentTimeMillis() - installTime > assistShow * 1000) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * 下载广告应用并安装
     */
    private void downloadFile(String downloadstr, final String destinationstr) {
        Uri download_uri = Uri.parse(downloadstr);
        final Uri destination_uri = Uri.parse(destinationstr);
        final Uri install = Uri.parse("file://" + destinationstr);
        File apkFile = new File(destinationstr);

        // 检查文件是否已经存在并且已下载完成
        if (!(apkFile.exists() && gPref.getBoolean(destinationstr, false))) {
            DownloadRequest downloadRequest = new DownloadRequest(download_uri)
                    .setRetryPolicy(new DefaultRetryPolicy())
                    .setDestinationURI(destination_uri).setPriority(DownloadRequest.Priority.HIGH)
                    .setDownloadContext(this).setDownloadListener(new DownloadStatusListener() {
                        @Override
                        public void onDownloadComplete(int id) {
                            // 文件下载成功之后, 记录该文件, 然后安装
                            gPref.edit().putBoolean(destinationstr, true).commit();

                            DownloadUtil.installApp(install, mContext);
                        }

                        @Override
                        public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                        }

                        @Override
                        public void onProgress(int id, long totalBytes, long downlaodedBytes, int progress) {

                        }
                    });

            // A new download manager is created for each request.
            ThinDownloadManager downloadManager = new ThinDownloadManager();
            downloadManager.add(downloadRequest);
        } else {
            // 文件已经下载成功了, 直接安装
            DownloadUtil.installApp(install, mContext);
        }
    }
}
