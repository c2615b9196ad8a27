/*
 * Exercises three utility classes through their public calls against the test server. UserManager
 * loads a known user, an unknown one, a seeded user whose Parcel round trip must match, and a user
 * while the proxy is unreachable; failures report -1. HttpUtil fetches text, posts form
 * parameters, downloads a file with progress callbacks and loads an image. ImageUtil takes a video
 * frame through a counting retriever shadow and saves a JPEG. unreachable swaps the proxy port for
 * one that refuses connections and restores it afterwards.
 */
package com.evralix.kk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Parcel;

import com.evralix.kk.MyApplication;
import com.evralix.kk.ServerTest;
import com.evralix.kk.acc.model.AccountMgrImpl;
import com.evralix.kk.acc.model.UserInfo;
import com.evralix.kk.acc.model.UserManager;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** UserManager, HttpUtil and ImageUtil: called by nothing in the app, their public calls work. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest extends ServerTest {

    @Test
    public void userManagerLoadsAUserOrSaysThereIsNoneOrThatItFailed() throws Exception {
        String tag = awaitDeviceTag();
        // Both callbacks append to one list in order, a UserInfo on success and the error code on
        // failure, so each await waits for the list to grow by one.
        final List<Object> answers = new ArrayList<>();
        UserManager.Callback callback = new UserManager.Callback() {
            @Override
            public void onSuccess(UserInfo info) {
                answers.add(info);
            }

            @Override
            public void onFailure(int errCode, String msg) {
                answers.add(errCode);
            }
        };
        UserManager users = UserManager.getInstance(MyApplication.getInstance());
        users.loadUser(tag, callback);
        await("the user", () -> answers.size() == 1);
        assertEquals(AccountMgrImpl.getInstance(MyApplication.getInstance()).getAccount().invitecode,
                ((UserInfo) answers.get(0)).invitecode);
        // An unknown user answers through onFailure with code -1, not with an empty success.
        users.loadUser("no-such-user", callback);
        await("the answer for a missing user", () -> answers.size() == 2);
        assertEquals(-1, answers.get(1));

        // A user passed on in a Parcel (an Intent's extra) arrives whole, its openid included.
        users.loadUser("seed-user-1", callback);
        await("a seeded user", () -> answers.size() == 3);
        UserInfo seeded = (UserInfo) answers.get(2);
        Parcel parcel = Parcel.obtain();
        seeded.writeToParcel(parcel, 0);
        // The position is rewound to 0 so that createFromParcel reads from the start of what
        // writeToParcel wrote.
        parcel.setDataPosition(0);
        assertEquals("wxopenid_seed1", seeded.openid);
        // The two are compared through toString, so every field it prints must survive the Parcel.
        assertEquals(seeded.toString(), UserInfo.CREATOR.createFromParcel(parcel).toString());

        // With the proxy unreachable, the same user that loaded at first now fails with -1.
        unreachable(() -> {
            users.loadUser(tag, callback);
            await("the answer with the server unreachable", () -> answers.size() == 4);
            return null;
        });
        assertEquals(-1, answers.get(3));
    }

    /** Runs body with the proxy, the app's way to every server, on a closed port: requests fail. */
    public static void unreachable(Callable<?> body) throws Exception {
        String stub = System.getProperty("http.proxyPort");
        // Port 0 asks the system for a free port; the socket closes at the end of the try, so the
        // port then refuses connections.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            body.call();
        } finally {
            // Restored in finally, so later tests reach the server even if body throws.
            System.setProperty("http.proxyPort", stub);
        }
    }

    @Test
    public void httpUtilFetchesAndPostsThroughTheServer() throws Exception {
        String tag = awaitDeviceTag();
        String url = "http://config.example/mp/yysp_config.txt";
        // The expected text is what the admin endpoint reports for that URL.
        assertEquals(admin("config?url=" + url).getString("content"), HttpUtil.getString(url));

        Map<String, String> params = new HashMap<>();
        params.put("cmd", "load_config");
        params.put("user_id", tag);
        // The parameters go to the info URL as a form request; the reply's user_info key "13" must
        // match this device's invite code.
        JSONObject reply = new JSONObject(HttpUtil.getString(FvcRequestUtils.URL_BASE_INFO, params));
        assertEquals(AccountMgrImpl.getInstance(MyApplication.getInstance()).getAccount().invitecode,
                reply.getJSONObject("config").getJSONObject("user_info").getString("13"));

        File file = new File(MyApplication.getInstance().getCacheDir(), "dl/invite.png");
        final List<Long> progress = new ArrayList<>();
        assertTrue(HttpUtil.downloadFile("http://img.example/share/invite.png", file.getPath(), new HttpUtil.DownloadListener() {
            @Override
            public void onOk() {
                progress.add(-1L);
            }

            @Override
            public void load(long length) {
                progress.add(length);
            }
        }));
        // Only the last two entries are checked: the final load call reports 100 and onOk is
        // recorded as -1 after it.
        assertEquals(asLongs(100, -1), progress.subList(progress.size() - 2, progress.size()));
        assertTrue(file.length() > 0);
        assertNotNull(HttpUtil.getImage("http://img.example/share/invite.png"));
    }

    /** Counts the retrievers released. */
    @Implements(MediaMetadataRetriever.class)
    public static class CountingRetriever extends ShadowMediaMetadataRetriever {
        /**
         * Static, so it is reset before counting; each shadowed release() adds one.
         */
        static int released;

        @Implementation
        protected void release() {
            released++;
        }
    }

    @Test
    @Config(shadows = CountingRetriever.class)
    public void imageUtilTakesAVideoFrameAndSavesAJpeg() throws Exception {
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // A frame is registered only for this path at 2,000,000, so the other path has no frame
        // and yields null.
        ShadowMediaMetadataRetriever.addFrame("/sdcard/clip.mp4", 2_000_000L, frame);
        CountingRetriever.released = 0;
        Bitmap thumb = ImageUtil.extractThumbFromMp4("/sdcard/clip.mp4", 2_000_000);
        assertArrayEquals(new int[]{64, 48}, new int[]{thumb.getWidth(), thumb.getHeight()});
        assertNull(ImageUtil.extractThumbFromMp4("/sdcard/none.mp4", 2_000_000));
        ImageUtil.extractThumbFromMp4("/sdcard/clip.mp4");
        // Three calls, the failing one included, each release their retriever: 3.
        assertEquals("each retriever released", 3, CountingRetriever.released);

        File file = new File(MyApplication.getInstance().getCacheDir(), "crop.jpg");
        ImageUtil.saveCroppedImage(frame, file);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the bounds are decoded, enough to compare the saved size with the 64x48 frame.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), size);
        assertArrayEquals(new int[]{64, 48}, new int[]{size.outWidth, size.outHeight});
    }

    /**
     * Boxes to Long, because a list of Integer values would never equal the List<Long> of progress
     * values.
     */
    private static List<Long> asLongs(long... values) {
        List<Long> list = new ArrayList<>();
        for (long v : values) list.add(v);
        return list;
    }
}
