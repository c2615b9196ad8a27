/*
 * Stand-in for the WeChat SDK's IWXAPI (old package com.tencent.mm.sdk; not served by any registry):
 * the members this app calls (and its WXEntryActivity is to call), written from those calls.
 * WXAPIFactory.createWXAPI makes one.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Sends a request to WeChat; true when it was taken. */
    boolean sendReq(BaseReq req);

    /** Turns WeChat's answer in intent into a response for handler.onResp; false if it carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean isWXAppInstalled();
}
