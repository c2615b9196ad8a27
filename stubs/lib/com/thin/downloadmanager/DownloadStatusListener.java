/*
 * Stand-in for ThinDownloadManager's listener (com.thin.downloadmanager; not served by any
 * registry): the members this app calls, written from its calls. All calls come on the main thread.
 */
package com.thin.downloadmanager;

public interface DownloadStatusListener {
    void onDownloadComplete(int id);

    /** errorCode: the HTTP status of a reply that is not 2xx, or -1 when the download broke off. */
    void onDownloadFailed(int id, int errorCode, String errorMessage);

    /** progress is 0..100; it stays 0 while the reply names no length. */
    void onProgress(int id, long totalBytes, long downloadedBytes, int progress);
}
