/*
 * Reads facts about the running app through the context that BaseApplication provides: its package
 * name, its version code and a channel string from manifest meta-data. Each method returns a
 * fallback value instead of letting an exception escape.
 */
package com.evralix.kk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evralix.kk.base.BaseApplication;

public class ApplicationUtil {
    public static String getPackageName() {
        String packageName = null;
        try {
            packageName = BaseApplication.context().getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown while reading the name gives this placeholder, so callers never
            // receive null.
            packageName = "package_unknown";
        }

        return packageName;
    }

    public static int getVersion() {
        Context context = BaseApplication.context();
        PackageManager manager = context.getPackageManager();
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // The code stays 0 when the package manager cannot find the package.
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return code;
    }

    public static String getUmengChannel() {
        String channel = "";
        try {
            Context context = BaseApplication.context();
            ApplicationInfo appInfo = null;
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // A missing meta-data bundle or key makes this line throw, and the catch below then
            // leaves the channel as the empty string.
            channel = appInfo.metaData.get("UMENG_CHANNEL").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return channel;
    }

}
