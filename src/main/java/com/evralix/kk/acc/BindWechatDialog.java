/*
 * Dialog that asks the user to bind a WeChat account and, on confirm, sends a WeChat login
 * authorization request. onCreate sets the layout, binds the buttons and stretches the window to
 * the full screen width, centered. The confirm click creates and registers the WeChat API, sends
 * an auth request for user info, posts an empty message to the host handler if there is one, then
 * closes. Cancel only closes. The back key is swallowed, so the two buttons are the only way out.
 */
package com.evralix.kk.acc;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evralix.kk.R;

/**
 * <pre>
 *     
 *     新版微信登陆绑定窗口
 *     
 * </pre>
 */

public class BindWechatDialog extends Dialog {

    @BindView(R.id.btn_bind_confirm)
    TextView btnConfirm;
    /**
     * Set only by the three-argument constructor with a type; it stays 0 otherwise.
     */
    private int mType;
    private Context mContext;
    /**
     * Host handler told when confirm is pressed; null when a constructor without a handler was
     * used.
     */
    private Handler parentHandler;
    private IWXAPI wxApi;
    private static final String WXAPP_ID = "WECHAT_APP_ID";
    public static final int JUSTWECHAT = 0x1235;

    /**
     * Uses the caller's theme, while the other constructors use R.style.AppDialog.
     */
    public BindWechatDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public BindWechatDialog(Context context) {
        super(context, R.style.AppDialog);
        mContext = context;
    }

    public BindWechatDialog(Context context, Handler handler) {
        super(context, R.style.AppDialog);
        parentHandler = handler;
        mContext = context;
    }

    public BindWechatDialog(Context context, Handler handler, int type) {
        super(context, R.style.AppDialog);
        parentHandler = handler;
        mContext = context;
        mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_bind_wechat_type2);
        ButterKnife.bind(this);

        WindowManager.LayoutParams lp=new WindowManager.LayoutParams();
        // Starts from the window's current attributes so only the width and gravity change.
        lp.copyFrom(getWindow().getAttributes());

        DisplayMetrics metric = getContext().getResources().getDisplayMetrics();
        lp.width = metric.widthPixels; // 宽度
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    @OnClick({
            R.id.btn_bind_confirm,
            R.id.btn_bind_cancel,
    })
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_bind_confirm:
                // The API is created and registered on each confirm, right before the request is
                // sent.
                wxApi = WXAPIFactory.createWXAPI(getContext(), WXAPP_ID, true);
                wxApi.registerApp(WXAPP_ID);

                SendAuth.Req req = new SendAuth.Req();
                // The userinfo scope asks for profile access, and WeChat returns the state string
                // with its reply.
                req.scope = "snsapi_userinfo";
                req.state = "evralix_fvc";
                wxApi.sendReq(req);

                if(parentHandler != null) {
                    // The message has what 0 and no payload, so its arrival alone signals that
                    // confirm was pressed.
                    Message msg = parentHandler.obtainMessage();
                    msg.sendToTarget();
                }
                dismiss();
                break;
            case R.id.btn_bind_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
