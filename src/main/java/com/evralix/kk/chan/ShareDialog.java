/*
 * Shows a centered share dialog whose two share buttons log an analytics event and forward a
 * message code to the Handler given by the caller, who performs the actual share. A close button
 * dismisses it and a help link opens a web page. Its click handlers are wired by ButterKnife in
 * onCreate, so the layout must be set before binding.
 */
package com.evralix.kk.chan;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;

public class ShareDialog extends Dialog {

    private static final String TAG = ShareDialog.class.getSimpleName();
    private Context mContext;
    public static final int TOWECHAT = 4488;
    public static final int TOTIMELINE = 4489;
    public static final int TOCOPY = 4497;
    public static final int TOMORE = 4496;
    /**
     * Receives TOWECHAT or TOTIMELINE; only the constructor taking a Handler sets it.
     */
    private Handler mHandler;

	public ShareDialog(Context context) {
		super(context,R.style.AppDialog);
        mContext = context;
	}
	
	public ShareDialog(Context context, int theme) {
		super(context, theme);
        mContext = context;
	}
	
	public ShareDialog(Context context, Handler handler) {
		super(context,R.style.AppDialog);
        mHandler = handler;
        mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_share_type2);
        ButterKnife.bind(this);

        // 获得对话框窗口的实例
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps the theme's settings, so only size and
        // gravity change.
        lp.copyFrom(getWindow().getAttributes());
        // 获得屏幕宽高像素
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // 设置窗口宽高
        lp.width = dm.widthPixels*9/10;
        // Width is 90% of the screen and height is 4/3 of that; on a 1080-pixel-wide screen this
        // gives 972 by 1296.
        lp.height = lp.width*4/3;
        lp.gravity = Gravity.CENTER;
        // 将设置好的属性set回去
        getWindow().setAttributes(lp);
	}

    @OnClick({R.id.share_to_wechat,R.id.share_to_timeline})
    public void onButtonAction(View v) {
        switch (v.getId()) {
            case R.id.share_to_wechat:
                // Both buttons log the same event id; the message code sent afterwards is what
                // tells them apart.
                MobclickAgent.onEvent(mContext,"20_013");
                mHandler.sendEmptyMessage(TOWECHAT);
                break;
            case R.id.share_to_timeline:
                MobclickAgent.onEvent(mContext,"20_013");
                mHandler.sendEmptyMessage(TOTIMELINE);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.iv_close)
    public void clickClose() {
        dismiss();
    }

    @OnClick(R.id.tv_help)
    public void clickHelp() {
        GeneralWebViewActivity.enter(MyApplication.getInstance(),"","http://www.app-help.example/yysp/yyspbangzhu.html");
    }
}
