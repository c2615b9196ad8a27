package com.evralix.kk.chan;

import com.evralix.kk.base.BaseFragment;

/**
 * The home screen's settings page.
 */
public class HomeSettingFragment extends BaseFragment {

    public static HomeSettingFragment newInstance() {
        return new HomeSettingFragment();
    }
}
