/*
 * Shared base for Robolectric tests that talk to a local stub server. startServer loads and starts
 * the server through its own class loader. await drives the main looper until a condition holds.
 * awaitDeviceTag waits until start-up registration has stored the device tag. admin sends HTTP
 * requests to the stub server's admin endpoint, so tests can set up and read back server state.
 * Subclasses call awaitDeviceTag before their first server request.
 */
package com.evralix.kk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.BeforeClass;

/**
 * Base of the app's tests: brings up stubs/server (once per JVM, outside Robolectric's sandbox)
 * and waits for replies while the main looper delivers them.
 */
public abstract class ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // A static field would be reset by each sandbox's class loading, so the flag is a system
        // property and the lock is on System.class, which every loader shares.
        synchronized (System.class) {
            if (System.getProperty("stub.started") != null) {
                return;
            }
            // Prefers surefire's test class path, which under surefire can differ from
            // java.class.path.
            String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
            List<URL> urls = new ArrayList<>();
            for (String entry : classPath.split(File.pathSeparator)) {
                urls.add(new File(entry).toURI().toURL());
            }
            // With the platform loader as parent, the server's classes are loaded apart from
            // Robolectric's instrumenting loader.
            ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
            loader.loadClass("stubserver.StubServer").getMethod("start").invoke(null);
            System.setProperty("stub.started", "true");
        }
    }

    /** Runs the main looper until condition holds; fails after timeoutMs of real time. */
    public static void await(String what, Callable<Boolean> condition, long timeoutMs) throws Exception {
        // The deadline is in nanoseconds: the default 10_000 ms becomes 10_000_000_000 ns from
        // now.
        long end = System.nanoTime() + timeoutMs * 1_000_000L;
        while (true) {
            // Runs the tasks queued on the main looper first, so replies posted from network
            // threads reach their callbacks before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The condition is always tried at least once. The test fails only after a check fails
            // past the deadline; polls are 20 ms apart.
            assertTrue("timed out waiting for " + what, System.nanoTime() < end);
            Thread.sleep(20);
        }
    }

    public static void await(String what, Callable<Boolean> condition) throws Exception {
        await(what, condition, 10_000);
    }

    /** Waits until the start-up registration has stored the device tag, and returns it. */
    public static String awaitDeviceTag() throws Exception {
        await("device_tag", () -> !"".equals(MyApplication.getPreferences().getString("device_tag", "")));
        return MyApplication.getPreferences().getString("device_tag", "");
    }

    /** Calls the stub server's admin endpoint (http://stub.admin/path) and returns its JSON reply. */
    public static JSONObject admin(String path, String formBody) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://stub.admin/" + path).openConnection();
        // A null body leaves the request as a GET; a body makes it a form-encoded POST.
        if (formBody != null) {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(formBody.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, so the loop stops at any count that is not
            // positive.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            // The reply must be a JSON object; any other text makes the constructor throw and
            // fails the test.
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    public static JSONObject admin(String path) throws Exception {
        return admin(path, null);
    }
}
