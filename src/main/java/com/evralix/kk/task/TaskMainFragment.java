/*
 * Fragment form of the task tabs, with three pages: special, trial and daily. onCreateView
 * inflates the same layout that TaskMainActivity uses, binds the views, then builds the fragment
 * list and the pager adapter. The pages are nested inside this fragment, so they go through the
 * child fragment manager.
 */
package com.evralix.kk.task;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evralix.kk.R;
import com.evralix.kk.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TaskMainFragment extends BaseFragment {

    @BindView(R.id.tabs_task_main)
    TabLayout mTabLayout;
    @BindView(R.id.vp_task_main)
    ViewPager mPager;
    private List<Fragment> frags;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_task_main, container, false);
        // Binding has to come before initWidget; otherwise mPager and mTabLayout are still null
        // when the adapter is attached.
        ButterKnife.bind(this, view);
        initWidget();
        return view;
    }

    private void initWidget() {
        initDate();

        // The child manager ties the page fragments to this fragment's lifecycle rather than to
        // the activity's.
        TaskMainAdapter adapter = new TaskMainAdapter(getChildFragmentManager());
        mPager.setAdapter(adapter);
        // With three pages and a limit of 1, the page two steps from the current one can lose its
        // view and has it recreated on return.
        mPager.setOffscreenPageLimit(1);
        mTabLayout.setupWithViewPager(mPager);
    }

    private void initDate() {
        frags = new ArrayList<>();
        // List order sets the tab order and must stay in step with the labels in getPageTitle.
        frags.add(new TaskSpecialFragment());
        frags.add(new TaskSponsorMainFragment());
        frags.add(new TaskDailyFragment());
    }


    class TaskMainAdapter extends FragmentPagerAdapter {

        public TaskMainAdapter(FragmentManager fm) {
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
            // Labels by position: 0 special, 1 trial, 2 daily. Other positions get the base
            // class's null.
            return position == 0 ? "特工任务" :
                    position == 1 ? "试玩任务" :
                            position == 2 ? "日常任务"
                                    : super.getPageTitle(position);
        }
    }

}
