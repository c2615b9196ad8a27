package com.evralix.kk.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Base application: holds the application context and the one SharedPreferences store that every
 * screen reads and writes.
 */
public class BaseApplication extends Application {

    private static BaseApplication _context;

    @Override
    public void onCreate() {
        super.onCreate();
        _context = this;
    }

    public static Context context() {
        return _context;
    }

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(_context);
    }

    public static String get(String key, String def) {
        return getPreferences().getString(key, def);
    }
}
