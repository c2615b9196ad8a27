/*
 * Holds the app's shared networking objects and runs start-up registration. onCreate stores the
 * instance in a static field, creates the account manager, and registers the device when the
 * stored device_tag preference is empty. The Volley queue and the image loader are built on first
 * use, and the image loader is built on that same queue. Requests added here get a tag (the
 * caller's, or the class name when the tag is empty), and cancelPendingRequests matches on that
 * tag.
 */
package com.evralix.kk;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evralix.kk.acc.model.AccountMgrImpl;
import com.evralix.kk.base.BaseApplication;

/**
 * The application: the Volley request queue and image loader shared by all screens, and the
 * device registration at start-up.
 */
public class MyApplication extends BaseApplication {

    private static final String TAG = MyApplication.class.getSimpleName();

    private static MyApplication mInstance;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    /** Out trade number of the last Alipay order. */
    public String tmpOutTradeNoAli;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set early in onCreate so getInstance can hand this object to screens; it stays null
        // until onCreate runs.
        mInstance = this;
        // The account manager must be created with the application before any screen asks for it.
        AccountMgrImpl accMgr = AccountMgrImpl.getInstance(this);
        // A missing device_tag reads as the empty default, so any start where the tag is still
        // empty calls register.
        if ("".equals(getPreferences().getString("device_tag", ""))) {
            accMgr.register();
        }
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getVolleyImageLoader() {
        if (mImageLoader == null) {
            // sizeOf is not overridden, so the cache counts entries: it keeps at most 20 bitmaps
            // and drops the least recently used on overflow.
            final LruCache<String, Bitmap> cache = new LruCache<>(20);
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) also cancels those
        // requests.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Before the first getRequestQueue call there is nothing to cancel; reading the field
        // avoids building a queue just to cancel on it.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
