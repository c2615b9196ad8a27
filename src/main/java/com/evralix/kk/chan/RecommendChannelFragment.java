/*
 * Shows a tabbed pager of content channels whose names and links come from a JSON configuration
 * cached in shared preferences under "config_ads". On view creation, initChannelData parses the
 * "neirong" array of that cache into two parallel lists, one of channel infos and one of content
 * fragments, then posts a message to the main-thread handler, which attaches the pager adapter and
 * the tabs. When the cache is empty, syncAdsConfig fetches the configuration with Volley, stores
 * it and runs initChannelData again. The fragment stays registered with EventBus from onCreate to
 * onDestroy so that VIP payment and hide events can change the header views. Clicks log analytics
 * events, open screens or set flags in gPref that onResume reads to keep reminders hidden.
 */
package com.evralix.kk.chan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.acc.model.AccountInfo;
import com.evralix.kk.base.BaseFragment;
import com.evralix.kk.util.JSONUtil;
import com.evralix.kk.util.VersionCheck;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class RecommendChannelFragment extends BaseFragment {

    private static final String TAG = RecommendChannelFragment.class.getSimpleName();
    /**
     * mShare reads the same preferences that mEditor writes, so a configuration stored by
     * syncAdsConfig is visible to initChannelData right after commit.
     */
    private SharedPreferences mShare = MyApplication.getPreferences();
    private SharedPreferences.Editor mEditor = MyApplication.getPreferences().edit();
    @BindView(R.id.share_gift) ImageView mBonusTask;// 分享好礼
    @BindView(R.id.tabs_funny_home) TabLayout mTabLayout;
    @BindView(R.id.vp_funny_home) ViewPager mPager;
    private FunnyHomeAdapter funnyHomeAdapter;
    @BindView(R.id.btn_sign) ImageView btnSign;
    @BindView(R.id.btn_help) ImageView btnHelp;
    /**
     * Parallel to ownChannelInfos: index i in both lists is the same channel, and the adapter
     * reads both by position, so they must be cleared and filled together.
     */
    private List<OwnChannelContentFragment> frags = new ArrayList<>();
    private AccountInfo acc;
    @BindView(R.id.iv_help_remind) GifImageView ivHelpRemind;
    @BindView(R.id.tv_remind_y) TextView tvRemindY;

    private Gson gson ;
    private final int GETDATASUCCESS = 74838;
    private final int GETDATAERROR = 74820;
    private final int GETDATAFAILURE = 74550;
    private int tabSeleted = 0;
    @BindView(R.id.vip_layer) ImageView vipLayer;

    public static final int REQUEST_FOR_LOCATION = 0xffff;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment, normally the main thread, so handleMessage may touch the pager and tabs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case GETDATASUCCESS:
                    // The adapter is only built when at least one channel was parsed. With an
                    // empty list the pager stays without an adapter and no tabs appear. A reply
                    // that comes after the view is gone is left to the next onCreateView.
                    if (ownChannelInfos.size()>0 && getView() != null){
                        // Each success message builds a fresh adapter that replaces any earlier
                        // one; its pages and titles are read from frags and ownChannelInfos at
                        // message time.
                        funnyHomeAdapter = new FunnyHomeAdapter(getChildFragmentManager());
                        mPager.setAdapter(funnyHomeAdapter);
                        mPager.setOffscreenPageLimit(0);
                        // setupWithViewPager makes one tab per adapter page and takes each tab's
                        // label from getPageTitle, which is the channel name.
                        mTabLayout.setupWithViewPager(mPager);
                        break;
                    }
                    break;
                default:break;
            }
        }
    };

    // 快看栏目
    private List<OwnChannelInfo> ownChannelInfos = new ArrayList<>();

    /**
     * The argument bundle is empty but is set before the fragment is attached, as setArguments
     * requires.
     */
    public static RecommendChannelFragment newInstance() {

        Bundle args = new Bundle();
        RecommendChannelFragment f = new RecommendChannelFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when an object is registered twice, so registration is guarded;
        // onDestroy undoes it with the matching check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_funny_home, container, false);
        ButterKnife.bind(this, view);
        // When isCanShow is true, the help button, sign button and help reminder are hidden;
        // onHide repeats this same branch, so the two must change together.
        if (VersionCheck.isCanShow()) {
            btnHelp.setVisibility(View.GONE);
            btnSign.setVisibility(View.GONE);
            ivHelpRemind.setVisibility(View.GONE);
        } else {
            btnHelp.setVisibility(View.VISIBLE);
            btnSign.setVisibility(View.VISIBLE);
            ivHelpRemind.setVisibility(View.VISIBLE);
        }
        // Gson must exist before initChannelData runs, and the network callback calls
        // initChannelData later using this same field.
        gson = new Gson();
        initChannelData();

        return view;
    }

    /**
     * An empty cached string means no configuration is stored yet, so it is fetched. If a
     * configuration exists but "neirong" is missing or empty, nothing is fetched and the lists
     * keep their earlier content. For example, three channel objects give three infos, three
     * fragments, one success message and three tabs.
     */
    private void initChannelData() {
        String configStr = mShare.getString("config_ads","");
        if (!"".equals(configStr)){
            JSONObject json = JSONUtil.getJSON(configStr);
            JSONObject[] chanInfos = JSONUtil.getJSONArray(json,"neirong");
            if (chanInfos!=null&& chanInfos.length>0){
                // Clearing both lists first keeps them the same length and stops a second run,
                // such as one from a recreated view, from adding duplicate tabs.
                ownChannelInfos.clear();
                frags.clear();
                for (JSONObject chanInfo : chanInfos) {
                    // Each element is turned back into a string and mapped by Gson onto
                    // OwnChannelInfo; its channel link becomes the argument of that page's content
                    // fragment.
                    OwnChannelInfo info = gson.fromJson(chanInfo.toString(), OwnChannelInfo.class);
                    ownChannelInfos.add(info);
                    frags.add(OwnChannelContentFragment.newInstance(info.getmChanLink()));
                }
                // Adapter setup goes through the handler instead of happening here, so the pager
                // is configured on a later pass of the main loop.
                mHandler.sendEmptyMessage(GETDATASUCCESS);
            }
        }else {
            // A successful fetch caches the reply and reruns initChannelData, which then takes the
            // cached branch; a failed fetch leaves the cache empty, so the next onCreateView tries
            // again.
            syncAdsConfig();
        }
    }

    /**
     * One method serves five views: the switch picks the action by view id, and the account and
     * gift views only log an analytics event.
     */
    @OnClick({R.id.btn_account, R.id.share_gift, R.id.btn_sign, R.id.btn_help,R.id.tv_remind_y})
    public void openShareGift(View view) {
        Intent intent ;
        switch (view.getId()) {
            case R.id.btn_account:
                MobclickAgent.onEvent(getContext(), "TAB_DISCOVERY_ACC");
                break;
            case R.id.share_gift:
                MobclickAgent.onEvent(getContext(), "ONLINE_VIDEO_GIFT_RMB5");
                break;
            case R.id.btn_sign:
                intent = new Intent(getContext(),HomeSignActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_help:
                // The help page opens with the application instance as context; the flag below
                // then marks the reminder as seen.
                GeneralWebViewActivity.enter(
                        MyApplication.getInstance(),
                        "",
                        "http://help.example/yysp/yyspbangzhu.html",
                        16948);
                // commit writes synchronously, so the flag is stored before onResume reads it when
                // the user returns.
                gPref.edit().putBoolean("help_go", true).commit();
                break;
            case R.id.tv_remind_y:
                // The reminder is hidden at once, and the flag keeps it hidden after the view is
                // recreated, because onResume checks it.
                tvRemindY.setVisibility(View.GONE);
                gPref.edit().putBoolean("tv_y_go", true).commit();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        upDateUnread();
        // Only vip_level 1 hides the VIP overlay; a missing account or any other level leaves it
        // as the layout set it.
        if (accMgr.getAccount()!=null&&accMgr.getAccount().vip_level == 1){
            vipLayer.setVisibility(View.GONE);
        }
        // onCreateView may have made the help reminder visible again, and onResume runs after it,
        // so the stored flag decides the final state.
        if (gPref.getBoolean("help_go", false)) {
            ivHelpRemind.setVisibility(View.GONE);
        }
        if (gPref.getBoolean("tv_y_go", false)) {
            tvRemindY.setVisibility(View.GONE);
        }
    }

    class FunnyHomeAdapter extends FragmentPagerAdapter {

        public FunnyHomeAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return frags.get(position);
        }

        @Override
        public int getCount() {
            return frags.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ownChannelInfos.get(position).getmChanName();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class creates or reattaches the page; it is shown explicitly because
            // destroyItem only hides pages.
            Fragment fragment =  (Fragment) super.instantiateItem(container, position);
            getChildFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Without a call to super, the page stays attached to the child FragmentManager and is
            // only hidden. It is looked up in frags by position, which relies on the list keeping
            // its indices. commitAllowingStateLoss lets the change run after state is saved, at
            // the cost of losing it on restore.
            Fragment fragment = frags.get(position);
            getChildFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void upDateUnread() {
    }

    /**
     * 请求网络配置
     */
    private void syncAdsConfig(){

        // With a null body, Volley sends this JsonObjectRequest as a GET; the reply must parse as
        // a JSON object to reach onResponse.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest("http://config.example/mp/yysp_config.txt", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (jsonObject!=null){
                            Log.i(TAG, "onResponse"+jsonObject.toString());
                            // The raw reply text is cached synchronously so that the
                            // initChannelData call right after it finds it through mShare.
                            mEditor.putString("config_ads",jsonObject.toString()).commit();
                            initChannelData();
                        }else {
                            mHandler.sendEmptyMessage(GETDATAERROR);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.w(TAG, "onErrorResponse"+volleyError.toString());
                mHandler.sendEmptyMessage(GETDATAFAILURE);
            }
        });

        // The request joins the application-wide queue; Volley delivers both callbacks on the main
        // thread, where the handler and views live.
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the overlay can be hidden
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipPaySuccessEvent(VipPaySuccessEvent event)
    {
        vipLayer.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHide(HideEvent event)
    {
        // Same visibility rule as in onCreateView, applied again when a hide event arrives.
        if (VersionCheck.isCanShow()) {
            btnHelp.setVisibility(View.GONE);
            btnSign.setVisibility(View.GONE);
            ivHelpRemind.setVisibility(View.GONE);
        } else {
            btnHelp.setVisibility(View.VISIBLE);
            btnSign.setVisibility(View.VISIBLE);
            ivHelpRemind.setVisibility(View.VISIBLE);
        }
    }

}
