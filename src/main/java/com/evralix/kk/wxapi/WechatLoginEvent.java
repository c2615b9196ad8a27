package com.evralix.kk.wxapi;

/**
 * The answer of WeChat to a sign-in request: err 0 with the authorization code in msg, or the
 * WeChat error code.
 */
public class WechatLoginEvent {
    public int err;
    public String msg;

    public WechatLoginEvent(int err, String msg) {
        this.err = err;
        this.msg = msg;
    }
}
