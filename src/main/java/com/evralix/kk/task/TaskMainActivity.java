/*
 * Shows a two-tab task screen. initWidget first fills the fragment list, then gives it to a pager
 * adapter, then links the tab strip to the pager so tab labels come from getPageTitle. initDate
 * must run before the adapter is set, because getItem and getCount read frags directly. The back
 * button closes the activity.
 */
package com.evralix.kk.task;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.evralix.kk.R;
import com.evralix.kk.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TaskMainActivity extends BaseActivity {

    @BindView(R.id.tabs_task_main)
    TabLayout mTabLayout;
    @BindView(R.id.vp_task_main)
    ViewPager mPager;
    /**
     * Filled by initDate. Its indexes match tab positions: 0 is the daily page and 1 is the
     * special page.
     */
    private List<Fragment> frags;

    @Override
    protected int getContentView() {
        return R.layout.act_task_main;
    }

    @Override
    protected void initWidget() {
        super.initWidget();

        initDate();

        TaskMainAdapter adapter = new TaskMainAdapter(getSupportFragmentManager());
        mPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive, so with only two pages both stay
        // created.
        mPager.setOffscreenPageLimit(1);
        mTabLayout.setupWithViewPager(mPager);
    }

    private void initDate() {
        frags = new ArrayList<>();
        frags.add(new TaskDailyFragment());
        frags.add(new TaskSpecialFragment());
    }


    class TaskMainAdapter extends FragmentPagerAdapter {

        public TaskMainAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for an item only when it has no fragment at that position,
            // so the instances built in initDate are handed out as they are.
            return frags.get(position);
        }

        @Override
        public int getCount() {
            return frags.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 and 1 get fixed labels. Any other position falls back to the base
            // PagerAdapter, which returns null.
            return position == 0 ? "日常任务" :
                    position == 1 ? "特工任务" : super.getPageTitle(position);
        }
    }

    @OnClick(R.id.btn_page_back)
    public void clickBack() {
        finish();
    }
}
