/*
 * Hosts the app's main tabbed screen, switching fragments in one container by adding each once and
 * then only hiding and showing them. On creation it starts the splash screen on top, records the
 * first install time and may prompt once about notifications. initData registers with EventBus and
 * fetches a remote JSON config; every outcome of that fetch sends CHECKCONFIG to the Handler,
 * which builds the video channel fragment and the tabs. Each resume refreshes the user config and,
 * when the stored config forces an update, shows an update dialog that is given the same Handler,
 * whose switch also handles the dialog's click codes. The Handler also runs APK downloads, and a
 * broadcast receiver starts the install when the saved download id completes.
 */
package com.evralix.kk.home;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.githang.statusbar.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.acc.model.AccountMgrImpl;
import com.evralix.kk.api.ResultCallback;
import com.evralix.kk.api.remote.YYVideoApi;
import com.evralix.kk.api.resp.GetUserResponse;
import com.evralix.kk.base.BaseActivity;
import com.evralix.kk.chan.ExchangeFragment;
import com.evralix.kk.chan.ExitAppDialog;
import com.evralix.kk.chan.ExitEvent;
import com.evralix.kk.chan.GeneralWebViewActivity;
import com.evralix.kk.chan.HideEvent;
import com.evralix.kk.chan.HomeAccountFragment;
import com.evralix.kk.chan.HomeSettingFragment;
import com.evralix.kk.chan.HomeWebReloadEvent;
import com.evralix.kk.chan.JumpAccountFrgEvent;
import com.evralix.kk.chan.JumpExchangeFrgEvent;
import com.evralix.kk.chan.MasterFragment;
import com.evralix.kk.chan.NotificationRemindDialog;
import com.evralix.kk.chan.UpdataRemindDialog;
import com.evralix.kk.chan.VideoChannelFragment;
import com.evralix.kk.splash.SplashActivity;
import com.evralix.kk.task.DownloadDialog;
import com.evralix.kk.task.TaskMainFragment;
import com.evralix.kk.task.TaskSpecialFragment;
import com.evralix.kk.util.DownloadUtil;
import com.evralix.kk.util.JSONUtil;
import com.evralix.kk.util.NotificationUtil;
import com.evralix.kk.util.VersionCheck;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {
    private static final String PAGE_TAG = "HomeActivity";
    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Public Handler codes; for MSG_OPEN_URL the URL travels in obj and arg1 picks the action (1
     * enqueues an APK download, 2 opens the URL in a web view).
     */
    public static final int MSG_GOTO_BACKGROUND = 256;
    public static final int MSG_OPEN_URL = 257;
    /**
     * Private Handler codes that select the account or exchange tab; they only need to differ from
     * the other cases in the Handler's switch.
     */
    private static final int JumpACC = 36844612;
    private static final int JumpEXC = 36844884;
    private static final int DELAYEDGOFRG = 3293748;
    /**
     * The download id is written when a download is enqueued and compared by the receiver; the
     * install time is written once and read by isExitAdsShow.
     */
    public static final String KEY_DOWNLOAD_ID = "key_download_id";
    public static final String KEY_INSTALL_TIME = "install_time";

    /**
     * Tab positions in mTabLayout, in the same order as mTabTitles; when VersionCheck.isCanShow()
     * is true only positions 0 and 1 exist.
     */
    private static final int HOME_TAB_MORE = 0;
    private static final int HOME_TAB_RECOMMEND = 1;
    private static final int HOME_TAB_EXCHANGE = 2;
    private static final int HOME_TAB_TASK = 3;
    private static final int HOME_TAB_ACCOUNT = 4;

    @BindView(R.id.home_content)
    FrameLayout mHomeContent;
    @BindView(R.id.home_tabs)
    TabLayout mTabLayout;
    private TabLayout.OnTabSelectedListener tabListener;
    private TaskMainFragment taskMainFragment;
    private TaskSpecialFragment specialFragment;

    /**
     * Read only by checkUpdate; the other preference reads go through gPref.
     */
    private SharedPreferences mShare = MyApplication.getPreferences();
    /**
     * Value of the config's "shipin" key, passed to VideoChannelFragment.newInstance.
     */
    private String shipinLink = "";

    /**
     * REORDER_TO_FRONT brings a running instance forward instead of stacking a new one, and
     * NEW_TASK lets a non-activity context start it; a null context is ignored.
     */
    public static void enter(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The selected position comes back in onCreate as mLastTab, which initTab opens first.
        outState.putInt("tab", tabSelected);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // savePath is the folder for the in-app update APK written under CLICKUPDATE; downloadMgr
        // serves the MSG_OPEN_URL download and installFile.
        savePath = getExternalCacheDir().toString();
        downloadMgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        if (null != savedInstanceState) {
            // Falls back to tab 1 when the key is absent; without saved state mLastTab stays 0.
            mLastTab = savedInstanceState.getInt("tab", 1);
        }

        taskMainFragment = new TaskMainFragment();

        // The splash screen is started on top of this activity each time it is created, rather
        // than leading into it.
        Intent intent = new Intent(HomeActivity.this, SplashActivity.class);
        startActivity(intent);

        // The flag is set whether or not the dialog appeared, so the notification check runs only
        // on the first launch.
        if (!gPref.getBoolean("NewShow", false)) {
            if (!NotificationUtil.isNotificationEnabled(HomeActivity.this)) {
                NotificationRemindDialog notDialog = new NotificationRemindDialog(HomeActivity.this);
                notDialog.show();
            }
            gPref.edit().putBoolean("NewShow", true).commit();
        }
        // Zero means not yet recorded, so only the first launch stores the time that isExitAdsShow
        // measures from.
        if(gPref.getLong(KEY_INSTALL_TIME, 0) == 0) {
            gPref.edit().putLong(KEY_INSTALL_TIME, System.currentTimeMillis()).commit();
        }

        // A config cached by an earlier run lets the video fragment exist before the tabs are
        // built; CHECKCONFIG replaces it once the fresh config arrives.
        final String config = gPref.getString("config_ads", "");
        if (!"".equals(config)) {
            shipinLink = JSONUtil.getString(JSONUtil.getJSON(config), "shipin");
            videoChannelFragment = VideoChannelFragment.newInstance(shipinLink);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.act_home2;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.them_orange));
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void initData() {
        super.initData();
        // EventBus throws when the same subscriber registers twice, hence the check; syncAdsConfig
        // then starts the fetch that ends in initTab.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        syncAdsConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_TAG);
        // The user config is refreshed on every resume, so server changes apply without a restart.
        reloadConfig();
        if(checkUpdate()) {
            // One dialog instance is kept across resumes, and isShowing stops it from being shown
            // again while already on screen.
            if(mUpdateDialog == null) {
                mUpdateDialog = new UpdataRemindDialog(this, handler);
            }
            if(!mUpdateDialog.isShowing()) {
                mUpdateDialog.show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_TAG);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // no download was asked for, so it was never registered
        }
    }

    /**
     * Only records an analytics event; it does not change tabs.
     */
    @OnClick(R.id.tab_video)
    void gotoRecordHomeActivity() {
        MobclickAgent.onEvent(this, "TAB_RECORD");
    }

    @OnClick(R.id.iv_exchange)
    public void gotoExchange() {
        // With only two tabs, index 2 would not exist; select() fires the tab listener, which
        // calls gotoFragment.
        if (mTabLayout.getTabCount() >= 3) {
            mTabLayout.getTabAt(HOME_TAB_EXCHANGE).select();
        }
    }

    /**
     * The first visit to a tab hides every added fragment via hideShown and adds the target with
     * commitAllowingStateLoss; later visits hide the other four and show it, so each fragment
     * keeps its state. Example: the first press on tab 2 adds exchangeFragment, and the second
     * only toggles visibility.
     */
    private void gotoFragment(int tab) {
        if (tab == HOME_TAB_RECOMMEND) {
            MobclickAgent.onEvent(this, "TAB_DISCOVERY");
            if (!funnyHomeFragment.isAdded()) {
                hideShown();
                getSupportFragmentManager().beginTransaction().add(R.id.home_content, funnyHomeFragment).show(funnyHomeFragment).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .hide(accFragment)
                        .hide(videoChannelFragment)
                        .hide(exchangeFragment)
                        .hide(taskMainFragment)
                        .show(funnyHomeFragment).commit();
            }
        } else if (tab == HOME_TAB_ACCOUNT) {
            // In the two-tab mode the account position shows the video channel fragment instead of
            // the account page.
            if (VersionCheck.isCanShow()) {
                if (!videoChannelFragment.isAdded()) {
                    hideShown();
                    getSupportFragmentManager().beginTransaction().add(R.id.home_content, videoChannelFragment).show(videoChannelFragment).commitAllowingStateLoss();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .hide(funnyHomeFragment)
                            .hide(exchangeFragment)
                            .hide(accFragment)
                            .hide(taskMainFragment)
                            .show(videoChannelFragment).commit();
                }
            } else {
                if (!accFragment.isAdded()) {
                    hideShown();
                    getSupportFragmentManager().beginTransaction().add(R.id.home_content, accFragment).show(accFragment).commitAllowingStateLoss();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .hide(funnyHomeFragment)
                            .hide(exchangeFragment)
                            .hide(videoChannelFragment)
                            .hide(taskMainFragment)
                            .show(accFragment).commit();
                }
            }

        } else if (tab == HOME_TAB_EXCHANGE) {
            if (!exchangeFragment.isAdded()) {
                hideShown();
                getSupportFragmentManager().beginTransaction().add(R.id.home_content, exchangeFragment).show(exchangeFragment).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .hide(funnyHomeFragment)
                        .hide(accFragment)
                        .hide(videoChannelFragment)
                        .hide(taskMainFragment)
                        .show(exchangeFragment).commit();
            }
        } else if (tab == HOME_TAB_MORE) {
            // videoChannelFragment is set only once a config has been read, in onCreate or
            // CHECKCONFIG.
            if (videoChannelFragment != null) {
                if (!videoChannelFragment.isAdded()) {
                    hideShown();
                    getSupportFragmentManager().beginTransaction().add(R.id.home_content, videoChannelFragment).show(videoChannelFragment).commitAllowingStateLoss();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .hide(funnyHomeFragment)
                            .hide(accFragment)
                            .hide(exchangeFragment)
                            .hide(taskMainFragment)
                            .show(videoChannelFragment).commit();
                }
            }
        } else if (tab == HOME_TAB_TASK) {
            // taskMainFragment is created in onCreate, before initTab can run.
            if (taskMainFragment != null) {
                if (!taskMainFragment.isAdded()) {
                    hideShown();
                    getSupportFragmentManager().beginTransaction().add(R.id.home_content, taskMainFragment).show(taskMainFragment).commitAllowingStateLoss();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .hide(funnyHomeFragment)
                            .hide(accFragment)
                            .hide(exchangeFragment)
                            .hide(videoChannelFragment)
                            .show(taskMainFragment).commit();
                }
            }
        }
    }

    /** Hides the tabs' fragments already added, so that a tab added for the first time is shown alone. */
    private void hideShown() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only fragments already in the manager are hidden, and null entries are skipped because
        // videoChannelFragment can still be unset.
        for (Fragment fragment : new Fragment[]{funnyHomeFragment, accFragment, exchangeFragment, taskMainFragment, videoChannelFragment}) {
            if (fragment != null && fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    static int count = 0;

    /**
     * Runs from CHECKCONFIG: it adds two tabs or five depending on VersionCheck.isCanShow(), then
     * attaches the listener. The listener is set after the tabs exist, so the first page is opened
     * by calling gotoFragment directly and by marking the saved tab's view selected by hand.
     */
    private void initTab() {
        if (VersionCheck.isCanShow()) {
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(tabItemSide(getString(mTabTitles[0]), R.drawable.tab_selector_setting)));
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(tabItemSide(getString(mTabTitles[1]), R.drawable.tab_selector_master)));
        } else {
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(tabItemSide(getString(mTabTitles[0]), R.drawable.tab_selector_setting)));
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(tabItemSide(getString(mTabTitles[1]), R.drawable.tab_selector_master)));
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(tabItemSide(getString(mTabTitles[2]), R.drawable.tab_selector_exchange)));
             mTabLayout.addTab(mTabLayout.newTab().setCustomView(tabItemSide(getString(mTabTitles[3]), R.drawable.tab_selector_task)));
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(tabItemSide(getString(mTabTitles[4]), R.drawable.tab_selector_mine)));
        }

        tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.i(TAG, "Select tab:" + tab.getPosition());
                // tabSelected is what onSaveInstanceState stores and what the reselect check
                // reads.
                tabSelected = tab.getPosition();
                gotoFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.i(TAG, "Reselect tab:" + tab.getPosition());
                // Only reselecting position 0 posts HomeWebReloadEvent, so subscribers can reload
                // that page.
                if (tabSelected == 0 && tabSelected == tab.getPosition()) {
                    EventBus.getDefault().post(new HomeWebReloadEvent());
                }
            }
        };
        mTabLayout.setOnTabSelectedListener(tabListener);
        mTabLayout.getTabAt(mLastTab).getCustomView().setSelected(true);
        gotoFragment(mLastTab);
    }

    private View tabItemSide(String name, int icon) {
        // Inflated with no parent; TabLayout attaches and sizes the custom view when it is set on
        // a tab.
        View newTab = LayoutInflater.from(this).inflate(R.layout.home_tab_item_side, null);
        TextView title = ButterKnife.findById(newTab, R.id.tab_name);
        title.setText(name);
        ImageView image = ButterKnife.findById(newTab, R.id.tab_icon);
        image.setImageDrawable(getResources().getDrawable(icon));
        return newTab;
    }


    private UpdataRemindDialog mUpdateDialog;
    private String savePath;
    private DownloadManager downloadMgr;
    private String downloadLink;
    private DownloadDialog downloadDialog;
    /**
     * Created while the activity is constructed on the main thread, so every message below runs on
     * the UI thread; dialogs, events and config loading all route through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GOTO_BACKGROUND:
                    finish();
                    break;
                case UpdataRemindDialog.CLICKQUIT:
                    finish();
                    break;
                case JumpACC:
                    mTabLayout.getTabAt(HOME_TAB_ACCOUNT).select();
                    break;
                case JumpEXC:
                    mTabLayout.getTabAt(HOME_TAB_EXCHANGE).select();
                    break;
                // downloadLink was filled by checkUpdate during onResume. Progress callbacks
                // create one DownloadDialog on first use and reuse it, and completion closes the
                // update dialog.
                case UpdataRemindDialog.CLICKUPDATE:
                    // download the update apk
                    DownloadUtil.downloadFile(HomeActivity.this, downloadLink,
                            savePath + "/tempyy.apk", new DownloadUtil.OwnDownloadListener() {
                                @Override
                                public void onComplete() {
                                    if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                                        mUpdateDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onProgress(int progress) {
                                    Log.e("==progress==", progress + "***");

                                    if (downloadDialog == null) {
                                        downloadDialog = new DownloadDialog(HomeActivity.this);
                                    }
                                    downloadDialog.show();
                                    downloadDialog.updataPro(progress);
                                }

                                @Override
                                public void onFailed() {
                                    Toast.makeText(HomeActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                                }
                            });
                    break;
                case UpdataRemindDialog.CLICKBACK:
                    finish();
                    break;
                case MSG_OPEN_URL:
                    // The file is named by the current time in the public Downloads folder; the
                    // receiver is registered only here, after the id is saved, so it can match the
                    // finished download.
                    if (msg.arg1 == 1) {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse((String) msg.obj));
                        request.setMimeType("application/vnd.android.package-archive");
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, System.currentTimeMillis() + ".apk");
                        long myId = downloadMgr.enqueue(request);
                        // 保存下载任务Id
                        gPref.edit().putLong(KEY_DOWNLOAD_ID, myId).commit();
                        registerReceiver(receiver, new IntentFilter(
                                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    } else if (msg.arg1 == 2) {
                        GeneralWebViewActivity.enter(MyApplication.getInstance(), "", (String) msg.obj, 16948);
                    }
                    break;
                // Sent after the config fetch succeeds, returns null or fails, so it reads
                // whatever config is stored, fresh or from an earlier run, rebuilds the video
                // fragment and builds the tabs.
                case CHECKCONFIG:
                    final String config = gPref.getString("config_ads", "");
                    JSONObject objectConfig = JSONUtil.getJSON(config);
                    shipinLink = JSONUtil.getString(objectConfig, "shipin");
                    videoChannelFragment = VideoChannelFragment.newInstance(shipinLink);
                    initTab();
                    // In the two-tab mode a HideEvent tells subscribers that the reduced layout is
                    // in use.
                    if (VersionCheck.isCanShow()) {
                        EventBus.getDefault().post(new HideEvent());
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private boolean isCanInitTab = true;
    private final int CHECKCONFIG = 1664035;
    private MasterFragment funnyHomeFragment = MasterFragment.newInstance();
    private HomeAccountFragment accFragment = HomeAccountFragment.newInstance();
    private HomeSettingFragment setFragment = HomeSettingFragment.newInstance();
    private ExchangeFragment exchangeFragment = ExchangeFragment.newInstance();
    /**
     * Starts at tab 0 until the tab listener reports a selection.
     */
    private int tabSelected = HOME_TAB_MORE;
    private VideoChannelFragment videoChannelFragment;
    private int mLastTab = 0;
    /**
     * Indexed by tab position, matching the HOME_TAB constants.
     */
    private static int[] mTabTitles = new int[]{
            R.string.str_tab_home_video,
            R.string.str_tab_master,
            R.string.str_tab_exchange,
            R.string.str_tab_task,
            R.string.str_tab_account
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitEvent(ExitEvent event) {
        finish();
    }

    /**
     * The account tab is selected 200 ms later through the Handler; the exchange jump below is
     * sent with no delay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpAccEvent(JumpAccountFrgEvent event) {
        handler.sendEmptyMessageDelayed(JumpACC, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpExcEvent(JumpExchangeFrgEvent event) {
        handler.sendEmptyMessage(JumpEXC);
    }

    @Override
    public void onBackPressed() {
        // The exit dialog gets the Handler so its choices can post codes such as
        // MSG_GOTO_BACKGROUND or MSG_OPEN_URL; otherwise back closes the screen at once.
        if (isExitAdsShow()) {
            ExitAppDialog exitDialog = new ExitAppDialog(HomeActivity.this, handler);
            exitDialog.show();
        } else {
            finish();
        }
    }

    /**
     * Runs only with a non-empty device_tag; on success the returned config is handed to
     * AccountMgrImpl as a string, and errors or failures are ignored.
     */
    private void reloadConfig() {
        String userId = gPref.getString("device_tag", "");
        if (!"".equals(userId)) {
            YYVideoApi.getUser(
                    userId,
                    new ResultCallback<GetUserResponse>() {
                        @Override
                        public void onSuccess(Response response, GetUserResponse resp) {
                            if (resp != null) {
                                AccountMgrImpl.getInstance(HomeActivity.this).updateAppConfig(resp.config.toString());
                            }
                        }

                        @Override
                        public void onError(Response response, String message) {
                        }

                        @Override
                        public void onFailure(Call call, Exception e) {
                        }
                    });
        }
    }

    /**
     * True only when the stored config sets the force flag and its code exceeds 227; for example
     * code 230 with the flag true gives true, while code 227 gives false. It also sets
     * downloadLink as a side effect, which CLICKUPDATE later downloads.
     */
    private boolean checkUpdate() {
        boolean result = false;
        String strConfig = mShare.getString("config_ads", "");
        if (!"".equals(strConfig)) {
            JSONObject json = JSONUtil.getJSON(strConfig);
            int verCode = JSONUtil.getInt(json, "code");
            boolean isForce = JSONUtil.getBoolean(json, "codeqiangzhigengxin", false);
            downloadLink =  JSONUtil.getString(json, "codeurl");
            if(isForce && verCode > 227) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Volley delivers its callbacks on the main thread; a successful body is stored under
     * "config_ads" before CHECKCONFIG is sent, and every path sends CHECKCONFIG so the tabs are
     * built even when the fetch fails.
     */
    private void syncAdsConfig() {
        JsonObjectRequest request = new JsonObjectRequest("http://config.example/mp/yysp_config.txt", null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            Log.i(TAG, "onResponse" + response.toString());
                            gPref.edit().putString("config_ads", response.toString()).commit();
                            handler.sendEmptyMessage(CHECKCONFIG);
                        } else {
                            handler.sendEmptyMessage(CHECKCONFIG);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w(TAG, "onErrorResponse" + error.toString());
                handler.sendEmptyMessage(CHECKCONFIG);
            }
        });
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * True once the time since the first launch exceeds assist_show seconds; for example,
     * assist_show 86400 turns true a day after install. An empty or malformed config gives false.
     */
    private boolean isExitAdsShow(){
        String strConfig = gPref.getString("config_ads", "");
        try {
            if(!strConfig.equals("")) {
                JSONObject json = new JSONObject(strConfig);
                long installTime = gPref.getLong(KEY_INSTALL_TIME, 0);
                long assistShow = JSONUtil.getLong(json, "assist_show");
                if (System.currentTimeMillis() - installTime > assistShow * 1000) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each completed download on the device is broadcast, so only the id saved under
     * KEY_DOWNLOAD_ID triggers an install.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long completeDownloadId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                long myid = gPref.getLong(KEY_DOWNLOAD_ID, 0);
                if (myid == completeDownloadId) {
                    installFile(completeDownloadId);
                }
            }
        }
    };

    /**
     * Opens the finished file through the system's APK viewer using the content URI that
     * DownloadManager reports for that id; NEW_TASK starts it as its own task.
     */
    private void installFile(long downloadId) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        Uri desFileUri = downloadMgr.getUriForDownloadedFile(downloadId);
        install.setDataAndType(desFileUri, "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }
}
