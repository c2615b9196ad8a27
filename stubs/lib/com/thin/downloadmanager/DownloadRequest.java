/*
 * Stand-in for ThinDownloadManager's DownloadRequest (com.thin.downloadmanager; not served by any
 * registry): the members this app calls, written from its calls. It holds what to fetch and where
 * to write it; ThinDownloadManager.add runs it.
 */
package com.thin.downloadmanager;

import android.content.Context;
import android.net.Uri;

public class DownloadRequest {

    /** Requests run as they come; the priority is kept only. */
    public enum Priority {
        HIGH
    }

    final Uri uri;
    Uri destinationUri;
    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy();
    Priority priority = Priority.HIGH;
    Context context;
    DownloadStatusListener listener;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    /** A plain path or a file:// Uri. */
    public DownloadRequest setDestinationURI(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setDownloadContext(Context context) {
        this.context = context;
        return this;
    }

    public DownloadRequest setDownloadListener(DownloadStatusListener listener) {
        this.listener = listener;
        return this;
    }
}
