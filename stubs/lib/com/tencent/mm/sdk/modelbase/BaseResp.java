/*
 * Stand-in for the WeChat SDK's BaseResp (old package com.tencent.mm.sdk; not served by any
 * registry): WeChat's answer, handed to IWXAPIEventHandler.onResp by IWXAPI.handleIntent. Written
 * from the app's calls.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /** 0 = OK. */
    public int errCode;
    public String errStr;
    /** The transaction of the request this answers. */
    public String transaction;

    /** 1 for SendAuth.Resp (sign-in). */
    public abstract int getType();
}
