package com.evralix.kk.task;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.evralix.kk.ServerTest;
import com.evralix.kk.base.MultipartEntity;
import com.evralix.kk.util.FvcRequestUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Helpers of the task tests (a tall screen: a short list shows its last row without scrolling): a host activity for fragments, the pull gesture, server set-up calls. */
@Config(qualifiers = "w360dp-h800dp")
abstract class TaskTestBase extends ServerTest {

    static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Lets the main looper's clock run on by ms (for use inside await conditions). */
    static boolean idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return true;
    }

    /** Data rows of a pull-to-refresh list (its header and footer left out). */
    static int rows(PullToRefreshListView ptr) {
        ListView lv = ptr.getRefreshableView();
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Drags the list down (refresh) or up (load more) with the finger and lets go. */
    static void pull(PullToRefreshListView ptr, boolean up) {
        shadowOf(Looper.getMainLooper()).idle();
        float x = ptr.getWidth() / 2f, y = up ? ptr.getHeight() - 10 : 10;
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            y += up ? -30 : 30;
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs call while the share server's URL leads nowhere, so that each request to it fails. */
    static <T> T shareMissing(Callable<T> call) throws Exception {
        String share = FvcRequestUtils.URL_BASE_SHARE;
        FvcRequestUtils.URL_BASE_SHARE = "http://share.service.example/missing.json";
        try {
            return call.call();
        } finally {
            FvcRequestUtils.URL_BASE_SHARE = share;
        }
    }

    /** The list's first load fails, so a pull up has no page to ask for and only ends (twice: a late failed first load may end the first). */
    static void pullUpWithoutPages(Callable<PullToRefreshListView> open) throws Exception {
        shareMissing(() -> {
            PullToRefreshListView ptr = open.call();
            await("load failed", () -> !ptr.isRefreshing());
            for (int i = 0; i < 2; i++) {
                pull(ptr, true);
                await("pull ended", () -> idleFor(500) && !ptr.isRefreshing());
            }
            return ptr;
        });
    }

    /** A form POST to the share server (set-up of server state for a test). */
    static void post(String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        send("application/x-www-form-urlencoded", body.toString().getBytes("UTF-8"));
    }

    /** A special task submission with one screenshot, sent straight to the server (set-up). */
    static void submitDirect(String tag, int taskId) throws Exception {
        MultipartEntity entity = new MultipartEntity();
        entity.addStringPart("cmd", "submit_task_apply");
        entity.addStringPart("user_id", tag);
        entity.addStringPart("task_id", String.valueOf(taskId));
        entity.addStringPart("summary", "summary");
        entity.addBinaryPart("file1", new byte[]{(byte) 0xFF, (byte) 0xD8, 0});
        send(entity.getContentType(), entity.getBody());
    }

    private static void send(String type, byte[] body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://share.service.example/cmd.jsp").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", type);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body);
        }
        conn.getInputStream().close();
    }

    /** The list's own adapter (without the pull-to-refresh header). */
    static BaseAdapter data(ListView lv) {
        return (BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    /** A small JPEG file, as a gallery or the camera leaves it. */
    static File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }
}
