/*
 * Shows a full-width strip at the bottom of the screen with two share targets; tapping one sends
 * SHAREFRIENDS or SHARETIMELINE to the caller's Handler and dismisses the dialog. Tapping outside
 * also dismisses it without sending anything.
 */
package com.evralix.kk.chan;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evralix.kk.R;

public class ShareToDialog extends Dialog {
    public static final int SHAREFRIENDS = 1192499;
    public static final int SHARETIMELINE = 1192500;

    private Context mContext;
    /**
     * Set only by the constructor taking a Handler; the two click methods post their codes to it.
     */
    private Handler mHandler;

	public ShareToDialog(Context context) {
		super(context, R.style.AppDialog);
        mContext = context;
	}
	
	public ShareToDialog(Context context, int theme) {
		super(context, theme);
        mContext = context;
	}
	
	public ShareToDialog(Context context, Handler handler) {
		super(context,R.style.AppDialog);
        mHandler = handler;
        mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(true);
        setContentView(R.layout.dlg_share_to);
        ButterKnife.bind(this);

        // 获得对话框窗口的实例
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        // 获得屏幕宽高像素
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // 设置窗口宽高
        lp.width = dm.widthPixels;
        // Height comes from DensityUtil.dip2px with 70, while width spans the whole screen and
        // gravity pins the window to the bottom edge.
        lp.height = DensityUtil.dip2px(mContext, 70);
        lp.gravity = Gravity.BOTTOM;
        // 将设置好的属性set回去
        getWindow().setAttributes(lp);
	}

    @OnClick (R.id.ll_share_friend)
    public void shareFriend() {
        // The message is sent before dismiss, so the caller receives the choice even though the
        // dialog closes at once.
        mHandler.sendEmptyMessage(SHAREFRIENDS);
        dismiss();
    }

    @OnClick (R.id.ll_share_timeline)
    public void shareTimeline() {
        mHandler.sendEmptyMessage(SHARETIMELINE);
        dismiss();
    }
}
