/*
 * Answers device and package questions through the platform's system services and PackageManager,
 * launches other installed apps and writes bitmaps to the shared pictures folder. The getters
 * catch their expected failures and return "", 0 or false instead of throwing. The three save
 * methods share one implementation. startApp and getAppInstallTime use the application-wide
 * context from BaseApplication, not a caller's context.
 */
package com.evralix.kk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.evralix.kk.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Device and package information, app start and gallery saving.
 */
public class AndroidUtil {

    /**
     * A missing permission surfaces as a SecurityException, which is a RuntimeException, so it
     * lands in the catch like any other failure; a null id also becomes "".
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Uses the application context for the Wi-Fi service. A null connection info throws inside the
     * try and a null address is mapped, so both return "".
     */
    public static String getMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The UMENG_CHANNEL meta-data of the manifest, "" when absent. */
    public static String getUmengChannel(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, hence the check. toString
            // also covers values the manifest parser stored as numbers.
            Object channel = appInfo.metaData == null ? null : appInfo.metaData.get("UMENG_CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Returns 0 when the package manager cannot find this package. VersionCheck compares this
     * value with the configured code.
     */
    public static int getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** First install time (epoch ms) of the package, 0 when it is not installed. */
    public static long getAppInstallTime(String pkg) {
        try {
            return BaseApplication.context().getPackageManager().getPackageInfo(pkg, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Does nothing when the package is not installed or has no launcher activity. NEW_TASK is
     * needed because an application context, not an activity, starts it.
     */
    public static void startApp(String pkg) {
        Context context = BaseApplication.context();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Saves the bitmap as a JPEG in the public pictures folder and announces it to the gallery. */
    public static boolean saveToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result of mkdirs is ignored: if the folder is missing, opening the stream fails and
        // the method returns false.
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG quality. try-with-resources closes the stream before
            // the broadcast, so the scanner sees a complete file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
        // Asks the media scanner to index this one file so that the gallery lists it.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }

    /**
     * Has the same behaviour as saveToGallery, to which it delegates.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        return saveToGallery(context, bitmap);
    }

    /**
     * Has the same behaviour as saveToGallery and saveImageToGallery.
     */
    public static boolean saveImageToGallery2(Context context, Bitmap bitmap) {
        return saveToGallery(context, bitmap);
    }
}
