package com.evralix.kk;

import android.content.SharedPreferences;

import butterknife.internal.DebouncingOnClickListener;

import com.evralix.kk.acc.model.AccountMgrImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app as a new process starts it: Robolectric keeps the app's classes loaded from one test to
 * the next, so the singletons and statics that a process start would create afresh (the account
 * manager, the ad managers, the pay helper, the default EventBus) are dropped or pointed at this
 * application; the last test's Volley queue is stopped.
 */
public class TestApplication extends MyApplication {

    private static final String[] SINGLETONS = {
            "com.evralix.kk.acc.model.UserManager",
            "com.evralix.kk.sign.OwnAdMgr", "com.evralix.kk.ads.OwnAdMgr", "com.evralix.kk.pay.PayUtil",
            "org.greenrobot.eventbus.EventBus"};

    @Override
    public void onCreate() {
        if (MyApplication.getInstance() != null) {
            MyApplication.getInstance().getRequestQueue().stop();
        }
        AccountMgrImpl._INSTANCE = null;
        // ButterKnife turns clicks off until the looper runs again; a test may end before it does
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        super.onCreate();
        restatic();
    }

    /** Singletons dropped; fields that hold the application or its preferences re-pointed. */
    private void restatic() {
        try {
            // ButterKnife turns clicks back on by a message, which the last test's looper may have dropped
            Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
            for (String name : SINGLETONS) {
                Class<?> type = Class.forName(name);
                for (Field field : type.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (!Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (field.getType() == type && type != AccountMgrImpl.class) {
                        field.set(null, null);
                    } else if (field.getType() == MyApplication.class) {
                        field.set(null, this);
                    } else if (field.getType() == SharedPreferences.class) {
                        field.set(null, getPreferences());
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
