/*
 * Shows a centered reminder dialog that tapping outside does not close; its share button notifies
 * the caller's Handler with CLICKSHARE and then closes, and its close button just closes.
 */
package com.evralix.kk.chan;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evralix.kk.R;

public class ShareRemind10Dialog extends Dialog {
    public static final int CLICKSHARE = 4657;

    private Context mContext;
    private Handler parentHandler;

	public ShareRemind10Dialog(Context context) {
		super(context,R.style.AppDialog);
        mContext = context;
	}
	
	public ShareRemind10Dialog(Context context, Handler handler) {
		super(context,R.style.AppDialog);
        mContext = context;
        parentHandler = handler;
	}
	
	public ShareRemind10Dialog(Context context, int theme) {
		super(context,theme);
        mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tapping outside the window does not close this dialog.
		setCanceledOnTouchOutside(false);
        setContentView(R.layout.dlg_share_remind_10);
        ButterKnife.bind(this);

		// 获得对话框窗口的实例
        android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        // 获得屏幕宽高像素
        DisplayMetrics metric = getContext().getResources().getDisplayMetrics();
        // 设置窗口宽高
        lp.width = metric.widthPixels*8/10;
        // Width is 80% of the screen and height is 37/28 of that with integer division: a
        // 1080-pixel screen gives 864 by 1141.
        lp.height = lp.width*37/28;
        lp.gravity = Gravity.CENTER;
        // 将设置好的属性set回去
        getWindow().setAttributes(lp);
	}

    @OnClick(R.id.btn_close)
    public void clickQuit () {
        dismiss();
    }

    @OnClick(R.id.btn_share)
    public void clickShare () {
        // The handler is optional here, so the dialog also works when built without one; it closes
        // either way.
        if (parentHandler != null) parentHandler.sendEmptyMessage(CLICKSHARE);
        dismiss();
    }
}
