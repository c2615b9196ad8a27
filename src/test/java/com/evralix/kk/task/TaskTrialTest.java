/*
 * Drives the sponsored trial flow against the test server and Robolectric's package manager. The
 * list loads and a row opens the detail page. Its button downloads an APK and hands it to the
 * installer, waits until the app has been installed for three minutes, then claims a coin prize
 * and locks for a day. Other tests cover refusing an app installed before this one and a failed
 * list load. packages, install and coins fake installs and read the server-side balance for these
 * steps.
 */
package com.evralix.kk.task;

import static com.evralix.kk.task.TaskSpecialTest.awaitStarted;
import static com.evralix.kk.task.TaskSubmitTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskTrialTest extends TaskTestBase {

    @Test
    public void installTryThreeMinutesAndClaimThePrize() throws Exception {
        String tag = awaitDeviceTag();
        AppCompatActivity host = host(new TaskSponsorMainFragment());
        PullToRefreshListView ptr = host.findViewById(R.id.ptr_sponsor_content);
        await("trial tasks", () -> rows(ptr) == 3);
        assertEquals("600金币", text(data(ptr.getRefreshableView()).getView(0, null, ptr), R.id.tv_money));
        // ListView positions count header views, unlike the unwrapped adapter index 0 used just
        // above.
        ptr.getRefreshableView().performItemClick(null, 1, 0);
        // Robolectric only records the started Intent, so the detail activity is built from it
        // here.
        ActivityController<TaskSponsorDetatilActivity> page = Robolectric.buildActivity(
                TaskSponsorDetatilActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        TaskSponsorDetatilActivity detail = page.get();
        Button get = detail.findViewById(R.id.btn_get_reward);
        assertEquals("注册试用3分钟", get.getText().toString());

        // not installed: the APK is downloaded into the cache folder and handed to the installer
        get.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownloadDialog && progress.isShowing());
        Intent install = awaitStarted(detail);
        String apk = "http://dl.example/apk/trial-1.apk";
        // The expected name is the MD5 of the APK URL with 201 appended as text, plus ".apk",
        // inside the external cache folder.
        File file = new File(detail.getExternalCacheDir(), StringUtil.getMd5Value(apk + 201) + ".apk");
        assertEquals("file://" + file.getPath(), install.getDataString());
        assertTrue(file.length() > 0);

        // installed just now: try it for three minutes first; three minutes on: claim
        long now = System.currentTimeMillis();
        // The install time is now, which is under three minutes, so after pause/resume makes the
        // page check again the label stays unchanged.
        install("com.example.kuaidu", now);
        page.pause().resume();
        assertEquals("注册试用3分钟", get.getText().toString());
        // Backdating the first install by exactly 180000 ms reaches the three-minute mark, so the
        // next resume switches the label.
        packages().getInternalMutablePackageInfo("com.example.kuaidu").firstInstallTime = now - 3 * 60_000L;
        page.pause().resume();
        assertEquals("领取红包", get.getText().toString());
        // The balance is read before the click so that the prize can be checked as a difference of
        // 100.
        int coins = coins(tag);
        get.performClick();
        await("gift", () -> ShadowDialog.getLatestDialog() instanceof SponsorGiftDialog);
        assertEquals("100", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_money));
        assertEquals(coins + 100, coins(tag));

        // the 24-hour lockout, also on the page opened again
        assertFalse(get.isEnabled());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_chronoscope).getVisibility());
        // Right after claiming, less than 24 hours remain, so the hours field shows 23.
        assertEquals("23", text(detail.getWindow().getDecorView(), R.id.tv_ms_main_hours));
        // A fresh activity built from the same Intent is disabled too, so the lockout outlives the
        // page instance.
        TaskSponsorDetatilActivity again = Robolectric.buildActivity(TaskSponsorDetatilActivity.class, detail.getIntent()).setup().get();
        assertFalse(again.findViewById(R.id.btn_get_reward).isEnabled());
    }

    @Test
    public void anAppInstalledBeforeThisOneIsRefused() throws Exception {
        long now = System.currentTimeMillis();
        // This app's first install is set to now and the trial app's to one day earlier, so the
        // trial app counts as installed before it.
        packages().getInternalMutablePackageInfo(MyApplication.getInstance().getPackageName()).firstInstallTime = now;
        install("com.example.xiaoxiao", now - 86_400_000L);
        // The task info is built by hand, so the detail page opens without the list or the server.
        SponsorTaskInfo info = new SponsorTaskInfo("试玩", "", "", 150, 250, 400, "", "com.example.xiaoxiao",
                "http://dl.example/apk/trial-2.apk", 202);
        TaskSponsorDetatilActivity detail = Robolectric.buildActivity(TaskSponsorDetatilActivity.class,
                new Intent(MyApplication.getInstance(), TaskSponsorDetatilActivity.class).putExtra("info", info)).setup().get();
        detail.findViewById(R.id.btn_get_reward).performClick();
        idleFor(0); // ButterKnife's click debouncing is reset on the main looper
        assertEquals("您已安装,请先卸载后再来", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNetworkErrorEndsTheListsRefreshAndAPullUpWithoutPages() throws Exception {
        // pullUpWithoutPages opens the list while the share server's URL fails, then pulls up
        // twice and expects each pull to end.
        pullUpWithoutPages(() -> host(new TaskSponsorMainFragment()).findViewById(R.id.ptr_sponsor_content));
    }

    static ShadowPackageManager packages() {
        return shadowOf(MyApplication.getInstance().getPackageManager());
    }

    /**
     * The package name is set on both PackageInfo and its ApplicationInfo before the shadow
     * package manager registers it.
     */
    static void install(String pkg, long firstInstallTime) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = firstInstallTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        packages().installPackage(info);
    }

    static int coins(String tag) throws Exception {
        // The balance is the integer under key "2" of config.user_info in the admin account reply.
        return admin("account?user=" + tag).getJSONObject("config").getJSONObject("user_info").getInt("2");
    }
}
