/*
 * Receives WeChat's callback intents, passes them to the WeChat SDK with itself as the handler,
 * and closes at once. In onResp, only sign-in answers are turned into a WechatLoginEvent on the
 * default EventBus; requests and other answers are ignored. wxApi must exist before onNewIntent
 * can use it, and onCreate creates it.
 */
package com.evralix.kk.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evralix.kk.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Started by WeChat with its answer: a sign-in answer is posted as a WechatLoginEvent.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String WXAPP_ID = "WECHAT_APP_ID";

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, WXAPP_ID, true);
        wxApi.handleIntent(getIntent(), this);
        // The activity has no screen of its own, so it closes right after handing the intent on.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The error code is forwarded even on failure, so subscribers must check err before using
        // the code.
        if (resp instanceof SendAuth.Resp) {
            EventBus.getDefault().post(new WechatLoginEvent(resp.errCode, ((SendAuth.Resp) resp).code));
        }
    }
}
