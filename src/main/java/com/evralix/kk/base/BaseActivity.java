package com.evralix.kk.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.evralix.kk.MyApplication;
import com.evralix.kk.acc.model.AccountMgr;
import com.evralix.kk.acc.model.AccountMgrImpl;

/**
 * Base class of the activities. With a layout from getContentView() it sets the content, binds the
 * views, then calls initWidget() and initData(); without one (0) the subclass sets its own content.
 */
public class BaseActivity extends AppCompatActivity {

    protected MyApplication gApp;
    protected SharedPreferences gPref;
    protected AccountMgr accMgr;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gApp = MyApplication.getInstance();
        gPref = MyApplication.getPreferences();
        accMgr = AccountMgrImpl.getInstance(gApp);
        initWindow();
        if (getContentView() != 0) {
            setContentView(getContentView());
            ButterKnife.bind(this);
            initWidget();
            initData();
        }
    }

    protected void initWindow() {
    }

    protected int getContentView() {
        return 0;
    }

    protected void initWidget() {
    }

    protected void initData() {
    }
}
