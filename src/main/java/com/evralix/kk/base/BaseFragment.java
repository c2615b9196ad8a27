/*
 * Gives each fragment that extends it shared helpers: the application instance, its preferences
 * and a Gson instance, all taken when the fragment object is built. The account manager is only
 * set in onCreate, so subclasses must call super.onCreate before using accMgr, which is null until
 * then.
 */
package com.evralix.kk.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.evralix.kk.MyApplication;
import com.evralix.kk.acc.model.AccountMgr;
import com.evralix.kk.acc.model.AccountMgrImpl;

/**
 * Base class for all fragment
 */
public class BaseFragment extends Fragment {

    protected MyApplication app = MyApplication.getInstance();
    protected AccountMgr accMgr;
    protected SharedPreferences gPref = MyApplication.getPreferences();
    protected Gson gson = new Gson();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accMgr = AccountMgrImpl.getInstance(app);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
