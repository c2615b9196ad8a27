/*
 * Hosts a tabbed pager of child pages above a header that shows the account's coin count, balance
 * and previous balance. When the view is built, initView fills the shared page list and hands it
 * to the inner adapter, which pages over that same list. The list holds a channel page only when a
 * link argument exists, followed by a reading page. Each resume fetches a remote ads config, saves
 * it to preferences and only then refreshes the header from the account. Header taps open the
 * account screen, a sign page or a help web page.
 */
package com.evralix.kk.chan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.acc.AccountBalanceActivityXRV;
import com.evralix.kk.acc.model.AccountInfo;
import com.evralix.kk.base.BaseFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoChannelFragment extends BaseFragment {

    @BindView(R.id.recommend_home_tabs)
    TabLayout mRecommendTabs;

    @BindView(R.id.recommend_home_vp)
    ViewPager mRecommendVp;

    @BindView(R.id.tv_total_coin)
    TextView tvCoin;

    @BindView(R.id.tv_balance)
    TextView tvBalance;

    @BindView(R.id.tv_yesbalance)
    TextView tvYesBalance;

    private OwnChannelContentFragment ownFrag;

    private RecommendFragAdapter mRecommendAdapter;

    private AccountInfo acc;

    private SharedPreferences mShare = MyApplication.getPreferences();

    /**
     * The editor is created once with the fragment and reused by every config save.
     */
    private SharedPreferences.Editor mEditor = MyApplication.getPreferences().edit();

    /**
     * Always two decimals and at least one integer digit, so 0.5 prints as 0.50.
     */
    private DecimalFormat df = new DecimalFormat("##0.00");

    /**
     * RecommendFragAdapter reads this list directly, so its order decides which page each tab
     * shows.
     */
    private List<Fragment> mRecommendFrags = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The link is stored under video_link, the key initView reads back with an empty default.
     */
    public static VideoChannelFragment newInstance(String link) {
        Bundle args = new Bundle();
        args.putString("video_link", link);
        VideoChannelFragment f = new VideoChannelFragment();
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_channel_video, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        // The view can be rebuilt for the same fragment instance; clearing first stops the list
        // gaining duplicate pages on each rebuild.
        mRecommendFrags.clear();
        if (getArguments() != null) {
            ownFrag = OwnChannelContentFragment.newInstance(getArguments().getString("video_link", ""), OwnChannelContentFragment.TYPE_HOME);
            mRecommendFrags.add(ownFrag);
        }
        mRecommendFrags.add(RecommendReadingFragment.newInstance());
        mRecommendAdapter = new RecommendFragAdapter(getChildFragmentManager());
        mRecommendVp.setAdapter(mRecommendAdapter);
        // The list never holds more than two pages, so a limit of two keeps every page alive while
        // swiping.
        mRecommendVp.setOffscreenPageLimit(2);
        mRecommendTabs.setupWithViewPager(mRecommendVp);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but the header only refreshes once the config request succeeds.
        syncAdsConfig();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.ll_acc)
    public void clickAcc() {
        AccountBalanceActivityXRV.enter(getContext());
    }


    private void syncAdsConfig() {
        JsonObjectRequest request = new JsonObjectRequest("http://config.example/mp/ads_config.txt", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    // commit writes synchronously before the header update; on an error response
                    // nothing is saved and the header keeps its old values.
                    mEditor.putString("config_ads", jsonObject.toString()).commit();
                    updateAcc();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        MyApplication.getInstance().addToRequestQueue(request);
    }

    private void updateAcc() {
        AccountInfo acc = accMgr.getAccount();
        if (acc != null) {
            tvCoin.setText(String.valueOf(acc.mCoin));
            // Stored amounts are divided by 100, so 12345 shows as 123.45 and 5 shows as 0.05.
            tvBalance.setText(df.format(acc.mBalance / 100f));
            tvYesBalance.setText(df.format(acc.mYesBalance / 100f));
        }
    }

    @OnClick({R.id.btn_help, R.id.btn_sign})
    public void openShareGift(View view) {
        switch (view.getId()) {
            case R.id.btn_sign:
                Intent intent = new Intent(getContext(), HomeSignActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_help:
                // Opened with the application context, and help_go is saved as true every time the
                // help page is opened.
                GeneralWebViewActivity.enter(MyApplication.getInstance(), "", "http://help.example/help.html", 16948);
                gPref.edit().putBoolean("help_go", true).commit();
                break;
        }
    }

    class RecommendFragAdapter extends FragmentPagerAdapter {

        public RecommendFragAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mRecommendFrags.get(position);
        }

        @Override
        public int getCount() {
            return mRecommendFrags.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow position, not the page there: with a link the two pages take the first
            // two labels, without one the reading page takes the first label, and the third label
            // is never reached.
            return position == 0 ? "阅读赚" : position == 1 ? "分享赚" : position == 2 ? "视频赚" : "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Because destroyItem only hides a page, a page that comes back must be shown again;
            // commitAllowingStateLoss lets this run even after the host's state was saved.
            getChildFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }

        // Pages are hidden rather than destroyed so they keep their state
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // super is not called, so the fragment stays attached to the child manager and
            // instantiateItem finds it again instead of creating a new one.
            Fragment fragment = mRecommendFrags.get(position);
            getChildFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }
}
