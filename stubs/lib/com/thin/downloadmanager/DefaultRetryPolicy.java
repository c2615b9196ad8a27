/*
 * Stand-in for ThinDownloadManager's DefaultRetryPolicy (com.thin.downloadmanager; not served by any
 * registry): the members this app calls, written from its calls. A broken connection is tried once
 * more; connect and read time out after 10 seconds.
 */
package com.thin.downloadmanager;

public class DefaultRetryPolicy {
    final int timeoutMs = 10000;
    final int maxRetries = 1;

    public DefaultRetryPolicy() {
    }
}
