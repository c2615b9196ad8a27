/*
 * Checks the special task list and the steps on the detail screen. The list pages from 5 to 7
 * rows, and tapping position 1 opens TaskSpecialDetailActivity. There, the three steps are an APK
 * download, a sample image and a web link, each checked by the intent it starts and the files it
 * leaves. Other tests build the detail screen straight from a TaskNewInfo extra for the no-steps
 * and failed-download cases.
 */
package com.evralix.kk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.android.volley.toolbox.NetworkImageView;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskSpecialTest extends TaskTestBase {

    @Test
    public void listPagesAndATapOpensTheDetailWhoseStepsDoWhatTheirTypeSays() throws Exception {
        awaitDeviceTag();
        AppCompatActivity host = host(new TaskSpecialFragment());
        PullToRefreshListView ptr = host.findViewById(R.id.ptr_task_content);
        await("first page", () -> rows(ptr) == 5);
        pull(ptr, true);
        await("second page", () -> rows(ptr) == 7);

        // The tap at position 1 must start the detail activity, which is then built from that
        // intent.
        ptr.getRefreshableView().performItemClick(null, 1, 0);
        Intent toDetail = shadowOf(host).getNextStartedActivity();
        assertEquals(TaskSpecialDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(TaskSpecialDetailActivity.class, toDetail).setup().get();
        ListView steps = detail.findViewById(R.id.lv_step);
        assertEquals(3, steps.getAdapter().getCount());

        // step 1: an APK, downloaded into the cache folder with the progress dialog, then installed
        step(steps, 0).performClick();
        // The progress dialog shows at once on the tap, before the download ends.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownloadDialog && progress.isShowing());
        Intent install = awaitStarted(detail);
        String apk = "http://dl.example/apk/task-1.apk";
        // The APK is saved in the external cache dir, named by the MD5 of its URL plus ".apk"; the
        // test works the path out the same way.
        File file = new File(detail.getExternalCacheDir(), StringUtil.getMd5Value(apk) + ".apk");
        assertEquals("file://" + file.getPath(), install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // By the time the installer starts, the file has content and the progress dialog has been
        // dismissed.
        assertTrue(file.length() > 0 && !progress.isShowing());

        // step 2: a sample image, shown full size, where it can be saved
        step(steps, 1).performClick();
        Intent image = shadowOf(detail).getNextStartedActivity();
        assertEquals("http://img.example/task/1/sample-2.png", image.getStringExtra("url_to_load"));
        Activity full = Robolectric.buildActivity(ImageGeneralTaskActivity.class, image).setup().get();
        NetworkImageView img = full.findViewById(R.id.img_fullscreen);
        // Volley's image loader hands its replies on 100 ms later
        await("full-size image", () -> idleFor(100) && img.getDrawable() != null);
        View save = full.findViewById(R.id.btn_save);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(full.isFinishing());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // The public Pictures folder must hold exactly one non-empty file after the save.
        assertTrue(saved != null && saved.length == 1 && saved[0].length() > 0);

        // step 3: a web link, opened in the browser
        step(steps, 2).performClick();
        Intent link = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://tasks.example/t/1/step-3.html", link.getDataString());
    }

    @Test
    public void aTaskWithoutStepsOpens() throws Exception {
        // Only the id is set and no steps, yet the screen must open with an empty step list.
        TaskNewInfo info = new TaskNewInfo();
        info.setId(104);
        Activity detail = Robolectric.buildActivity(TaskSpecialDetailActivity.class,
                new Intent(MyApplication.getInstance(), TaskSpecialDetailActivity.class).putExtra("TaskInfo", info)).setup().get();
        assertEquals(0, ((ListView) detail.findViewById(R.id.lv_step)).getAdapter().getCount());
    }

    @Test
    public void aFailedDownloadClosesItsProgress() throws Exception {
        TaskNewStepUrl apk = new TaskNewStepUrl();
        // The same step type that downloads an APK above, here pointed at a URL whose download
        // fails; the test expects the progress dialog to close.
        apk.setType(3);
        apk.setUrl("http://dl.example/apk/missing.bin");
        TaskNewStep step = new TaskNewStep();
        step.setUrls(Arrays.asList(apk));
        TaskNewInfo info = TaskSubmitTest.task(104);
        info.setSteps(Arrays.asList(step));
        Activity detail = Robolectric.buildActivity(TaskSpecialDetailActivity.class,
                new Intent(MyApplication.getInstance(), TaskSpecialDetailActivity.class).putExtra("TaskInfo", info)).setup().get();
        step(detail.findViewById(R.id.lv_step), 0).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        await("download failed", () -> !progress.isShowing());
    }

    @Test
    public void aPullUpBeforeAnyPageEnds() throws Exception {
        pullUpWithoutPages(() -> host(new TaskSpecialFragment()).findViewById(R.id.ptr_task_content));
    }

    /** The first link view of a step row, as the step list builds it. */
    static View step(ListView steps, int i) {
        // Builds a fresh row (convertView null) and returns its iv_task1 view.
        return steps.getAdapter().getView(i, null, steps).findViewById(R.id.iv_task1);
    }

    static Intent awaitStarted(Activity activity) throws Exception {
        // The array keeps the intent taken by the successful check, since getNextStartedActivity
        // removes it.
        Intent[] started = new Intent[1];
        await("started activity", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
