/*
 * Drives task submission. The detail page's submit button opens TaskSpecialSubmitActivity, and
 * screenshots are supplied by answering the intents started by the picker dialog's album and
 * camera buttons. Results are read from toasts and from the submission the server recorded. After
 * a submit, the my-tasks screen and a reopened detail page must show the task under review with a
 * 23-hour countdown, and "done" once the server marks it reviewed. Helpers build the detail and
 * submit screens from a TaskNewInfo extra, so each refusal case can be rerun with a different task
 * id.
 */
package com.evralix.kk.task;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.chan.QCodeDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskSubmitTest extends TaskTestBase {

    @Test
    public void screenshotsAndSummaryAreUploadedAndMyTasksShowTheTaskUnderReview() throws Exception {
        String tag = awaitDeviceTag();
        Activity detail = detail(102);
        Button btnSubmit = detail.findViewById(R.id.btn_submit);
        assertTrue(btnSubmit.isEnabled());
        btnSubmit.performClick();
        Activity submit = Robolectric.buildActivity(TaskSpecialSubmitActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();

        pick(submit, R.id.img_ss_1, R.id.btn_album);
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        Intent camera = pick(submit, R.id.img_ss_2, R.id.btn_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // An image file is written at the camera's output path before the result is delivered.
        jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(submit).receiveResult(camera, Activity.RESULT_OK, null);
        ((EditText) submit.findViewById(R.id.et_number)).setText("13800001111");
        submit.findViewById(R.id.btn_commit).performClick();
        await("submitted", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(submit.isFinishing());
        JSONObject sent = admin("account?user=" + tag).getJSONArray("submissions").getJSONObject(0);
        // The server must have stored both screenshots and the summary text.
        assertEquals(2, sent.getInt("images"));
        assertEquals("13800001111", sent.getString("summary"));

        Intent toMine = shadowOf(submit).getNextStartedActivity();
        Activity mine = Robolectric.buildActivity(TaskSpecialMineActivity.class, toMine).setup().get();
        // Opening the my-tasks page must show a QCodeDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof QCodeDialog);
        ListView records = ((PullToRefreshListView) mine.findViewById(R.id.ptr_task_record)).getRefreshableView();
        await("my tasks", () -> data(records).getCount() == 1);
        View row = data(records).getView(0, null, records);
        // Idling lets the row's countdown tick before it is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("审核中", text(row, R.id.tv_reward));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_chronoscope).getVisibility());
        // A fresh submission is moments into its window, so the hours field reads "23".
        assertEquals("23", text(row, R.id.tv_ms_main_hours));

        // The controller is kept so the page can be paused, stopped and destroyed below.
        ActivityController<TaskSpecialDetailActivity> page = detailPage(102);
        Button underReview = page.get().findViewById(R.id.btn_submit);
        await("under review", () -> underReview.getText().toString().startsWith("任务审核中 23:"));
        assertFalse(underReview.isEnabled());
        String left = underReview.getText().toString();
        page.pause().stop().destroy();
        idleFor(2000); // a left page's countdown stands still
        assertEquals(left, underReview.getText().toString());
        // Status 3 is what TaskMineTest shows as passed; a new detail page must then read "done"
        // and stay disabled.
        admin("review?user=" + tag + "&task=102&status=3");
        Button done = detail(102).findViewById(R.id.btn_submit);
        await("done", () -> "已完成".contentEquals(done.getText()));
        assertFalse(done.isEnabled());
    }

    @Test
    public void eachRefusalGivesItsMessage() throws Exception {
        String tag = awaitDeviceTag();
        // The order matters. First comes a refusal without a screenshot, then unknown task 999,
        // then a success and a repeat for 101. Next, 102 to 105 use up the day's count so 106 is
        // refused. Last, an unknown device tag is refused.
        assertEquals("上传失败,请将数据填写完整", commit(101, false));
        assertEquals("任务不存在", commit(999, true));
        assertEquals("提交成功", commit(101, true));
        assertEquals("请不要重复提交", commit(101, true));
        for (int id = 102; id <= 105; id++) {
            submitDirect(tag, id);
        }
        assertEquals("今日次数已用完,请明日再来", commit(106, true));
        // Overwriting the stored device tag changes the user id that later requests carry.
        MyApplication.getPreferences().edit().putString("device_tag", "unknown").commit();
        assertEquals("用户不存在", commit(107, true));
    }

    @Test
    public void aNetworkErrorEndsTheWaitWithAMessage() throws Exception {
        awaitDeviceTag();
        // shareMissing returns the inner result; afterwards the waiting dialog must be closed.
        assertEquals("网络异常,请稍后再试", shareMissing(() -> commit(101, true)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The media store's file scan, which the platform asks for a camera's file:// output. */
    public static class MediaScan extends ContentProvider {
        /**
         * call ignores method and extras and returns EXTRA_STREAM as a file URI of the path in
         * arg. The other overrides are no-ops.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Gives a task with the id and one diagram URL; detail and submit screens are built from it.
     */
    static TaskNewInfo task(int id) {
        TaskNewInfo info = new TaskNewInfo();
        info.setId(id);
        info.setDiagram(Arrays.asList("http://img.example/task/2/diagram-1.png"));
        return info;
    }

    /** The detail page as the special task list opens it. */
    static Activity detail(int id) {
        return detailPage(id).get();
    }

    static ActivityController<TaskSpecialDetailActivity> detailPage(int id) {
        // VipStatus 0 is passed with the task, as the list does when it opens a detail page.
        return Robolectric.buildActivity(TaskSpecialDetailActivity.class, new Intent(MyApplication.getInstance(),
                TaskSpecialDetailActivity.class).putExtra("TaskInfo", task(id)).putExtra("VipStatus", 0)).setup();
    }

    /** Taps a screenshot slot, then a button of the picker dialog; a gallery pick is answered with a JPEG. */
    static Intent pick(Activity submit, int slot, int button) throws Exception {
        // Storage is marked mounted before the slot is tapped, so each pick runs with storage
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        submit.findViewById(slot).performClick();
        idleFor(100); // the dialog is laid out before it is tapped
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Idling lets the button's posted work start the picker intent before it is read.
        shadowOf(getMainLooper()).idle();
        // The intent is taken off the queue. An album pick is answered here with a JPEG, while a
        // camera intent is returned for the caller to answer.
        Intent intent = shadowOf(submit).getNextStartedActivityForResult().intent;
        if (button == R.id.btn_album) {
            assertEquals(Intent.ACTION_GET_CONTENT, intent.getAction());
            Uri picked = Uri.fromFile(jpeg(new File(submit.getCacheDir(), "picked.jpg")));
            shadowOf(submit).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(picked));
        }
        return intent;
    }

    /** Submits the task (with or without a screenshot) and returns the message shown. */
    static String commit(int id, boolean screenshot) throws Exception {
        Activity submit = Robolectric.buildActivity(TaskSpecialSubmitActivity.class, new Intent(MyApplication.getInstance(),
                TaskSpecialSubmitActivity.class).putExtra("info", task(id))).setup().get();
        if (screenshot) {
            pick(submit, R.id.img_ss_1, R.id.btn_album);
        }
        ((EditText) submit.findViewById(R.id.et_number)).setText("summary");
        // The reset makes the wait and the return value come only from this commit's reply.
        ShadowToast.reset();
        submit.findViewById(R.id.btn_commit).performClick();
        await("reply", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Also imported by TaskMineTest to read row labels.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
