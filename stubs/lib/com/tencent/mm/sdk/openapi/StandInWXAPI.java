/*
 * Stand-in for the WeChat app as the WeChat SDK reaches it (old package com.tencent.mm.sdk; not
 * served by any registry). Sign-in is a service that is not rebuilt: a SendAuth.Req is answered the
 * way the WeChat app answers it, by starting the app's <package>.wxapi.WXEntryActivity with the
 * answer in its extras; handleIntent turns them back into a SendAuth.Resp. The code handed out is
 * "wxcode_<user>_<random>", <user> being the WeChat user signed in on this phone: the system property
 * wechat.user when set, else a name made once per process. A SendMessageToWX.Req (share) is
 * recorded in WXAPIFactory.sentRequests().
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

class StandInWXAPI implements IWXAPI {

    static final String EXTRA_TYPE = "_wxapi_resp_type";
    static final String EXTRA_ERR_CODE = "_wxapi_resp_errcode";
    static final String EXTRA_ERR_STR = "_wxapi_resp_errstr";
    static final String EXTRA_TRANSACTION = "_wxapi_resp_transaction";
    static final String EXTRA_CODE = "_wxapi_sendauth_resp_code";
    static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";

    /** The user on this phone when wechat.user is not set; each process (test run) gets its own. */
    private static final String PROCESS_USER = "u" + randomHex();

    private final Context mContext;
    private String mAppId;

    StandInWXAPI(Context context, String appId) {
        mContext = context;
        mAppId = appId;
    }

    private static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    static String currentUser() {
        String user = System.getProperty("wechat.user");
        return user != null && !user.isEmpty() ? user : PROCESS_USER;
    }

    @Override
    public boolean registerApp(String appId) {
        mAppId = appId;
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req instanceof SendAuth.Req) {
            SendAuth.Req auth = (SendAuth.Req) req;
            String pkg = mContext.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_TYPE, auth.getType());
            intent.putExtra(EXTRA_ERR_CODE, 0);
            intent.putExtra(EXTRA_TRANSACTION, auth.transaction);
            intent.putExtra(EXTRA_CODE, "wxcode_" + currentUser() + "_" + randomHex());
            intent.putExtra(EXTRA_STATE, auth.state);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                return false;
            }
            return true;
        }
        if (req instanceof SendMessageToWX.Req) {
            WXAPIFactory.sentRequests().add((SendMessageToWX.Req) req);
            return true;
        }
        return false;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
            return false;
        }
        if (intent.getIntExtra(EXTRA_TYPE, 0) != new SendAuth.Resp().getType()) {
            return false;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
        resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        resp.code = intent.getStringExtra(EXTRA_CODE);
        resp.state = intent.getStringExtra(EXTRA_STATE);
        handler.onResp(resp);
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }
}
