/*
 * Downloads a file to a given path with the thin download manager library and, once the download
 * completes, opens the system package installer on it. Progress, completion and failure are
 * forwarded to the caller's listener. downloadFile builds the request and hands it to a new
 * manager. The library's callbacks then run installApp before onComplete, so the installer is
 * launched before the caller hears of success.
 */
package com.evralix.kk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

public class DownloadUtil {

    /**
     * Progress, completion and failure callbacks passed on from the library's listener. onProgress
     * receives the percentage value the library reports.
     */
    public interface OwnDownloadListener {
        void onProgress(int progress);

        void onComplete();

        void onFailed();
    }

    public static void installApp(Uri contentUri, Context context) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

        // The context may not be an Activity, and starting an activity from a non-Activity context
        // requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void downloadFile(final Context context, String downloadstring,
                                    String destinationstr, final OwnDownloadListener listener) {

        final Uri downloadUri = Uri.parse(downloadstring);
        final Uri destinationUri = Uri.parse(destinationstr);
        final Uri installUri = Uri.parse("file://" + destinationstr);

        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                .setRetryPolicy(new DefaultRetryPolicy()).setDestinationURI(destinationUri)
                .setPriority(DownloadRequest.Priority.HIGH).setDownloadContext(context).setDownloadListener(
                        new DownloadStatusListener() {

                            @Override
                            public void onDownloadComplete(int id) {

                                // The installer is launched before the listener hears onComplete.
                                installApp(installUri, context);
                                listener.onComplete();
                            }

                            @Override
                            public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                                listener.onFailed();
                                Log.e("==progress==", errorMessage + "***error" + errorCode);
                            }

                            @Override
                            public void onProgress(int id, long totalBytes, long downlaodedBytes, int progress) {
                                listener.onProgress(progress);
                            }
                        });
        // Each call creates a new manager. The request is queued on it, so this method returns
        // before the download ends.
        ThinDownloadManager downloadManager = new ThinDownloadManager();
        downloadManager.add(downloadRequest);
    }
}
