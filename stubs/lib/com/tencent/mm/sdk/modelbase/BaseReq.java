/*
 * Stand-in for the WeChat SDK's BaseReq (old package com.tencent.mm.sdk; not served by any
 * registry): a request the app sends to WeChat through IWXAPI.sendReq. Written from the app's calls.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** The app's own tag for the request; a response to it carries the same value. */
    public String transaction;

    /** 1 for SendAuth.Req (sign-in), 2 for SendMessageToWX.Req (share). */
    public abstract int getType();
}
