/*
 * Stand-in for ThinDownloadManager (com.thin.downloadmanager; not served by any registry): the
 * members this app calls, written from its calls. add() downloads on a background thread with
 * HttpURLConnection (so the JVM's proxy settings apply), writes the file to the destination (through
 * a ".part" file beside it, renamed when complete) and reports progress, completion or failure to
 * the request's listener on the main thread.
 */
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {

    private static final AtomicInteger sNextId = new AtomicInteger(1);

    public ThinDownloadManager() {
    }

    /** Starts the download and returns its id, the one the listener's calls carry. */
    public int add(final DownloadRequest request) {
        final int id = sNextId.getAndIncrement();
        final Handler main = new Handler(Looper.getMainLooper());
        // Each add() starts its own daemon thread, so downloads run at once with no queue and the
        // priority is ignored; the real ThinDownloadManager hands requests to a fixed pool of
        // dispatcher threads that take them from a queue.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                download(id, request, main);
            }
        }, "ThinDownloadManager-" + id);
        t.setDaemon(true);
        t.start();
        return id;
    }

    private static void download(final int id, final DownloadRequest request, Handler main) {
        final DownloadStatusListener listener = request.listener;
        int attempts = request.retryPolicy.maxRetries + 1;
        int errorCode = -1;
        String errorMessage = "no destination";
        for (int attempt = 0; attempt < attempts && request.destinationUri != null; attempt++) {
            HttpURLConnection conn = null;
            File dest = new File(request.destinationUri.getPath());
            File part = new File(dest.getPath() + ".part");
            try {
                conn = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
                conn.setConnectTimeout(request.retryPolicy.timeoutMs);
                conn.setReadTimeout(request.retryPolicy.timeoutMs);
                int status = conn.getResponseCode();
                if (status < 200 || status > 299) {
                    // The server answered: trying again would get the same answer.
                    errorCode = status;
                    errorMessage = "HTTP " + status + " " + conn.getResponseMessage();
                    break;
                }
                final long total = conn.getContentLengthLong();
                File dir = dest.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                long done = 0;
                int lastProgress = -1;
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            postProgress(main, listener, id, total, done, progress);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (total > 0 && done != total) {
                    throw new IOException("got " + done + " of " + total + " bytes");
                }
                if (dest.exists() && !dest.delete() || !part.renameTo(dest)) {
                    throw new IOException("cannot write " + dest);
                }
                if (listener != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadComplete(id);
                        }
                    });
                }
                return;
            } catch (IOException | RuntimeException e) {
                // RuntimeException: for example a Uri that is not http(s).
                part.delete();
                errorCode = -1;
                errorMessage = e.toString();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        if (listener != null) {
            final int code = errorCode;
            final String message = errorMessage;
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadFailed(id, code, message);
                }
            });
        }
    }

    private static void postProgress(Handler main, final DownloadStatusListener listener, final int id,
                                     final long total, final long done, final int progress) {
        if (listener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(id, total, done, progress);
            }
        });
    }
}
