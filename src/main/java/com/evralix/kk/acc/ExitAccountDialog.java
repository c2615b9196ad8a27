/*
 * Bottom-anchored dialog that asks the user to confirm logging out. onCreate sets the layout,
 * binds the clicks and pins a full-width window to the bottom of the screen. Confirm posts an
 * empty message to the host handler before dismissing, which leaves any logout work to whoever
 * handles that message. Cancel just dismisses.
 */
package com.evralix.kk.acc;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evralix.kk.R;

/**
 * <pre>
 *     
 *     退出登录二次确认窗口
 *     
 * </pre>
 */

public class ExitAccountDialog extends Dialog {

    private Handler parentHandler;

    /**
     * handler may be null. Confirm then only dismisses.
     */
    public ExitAccountDialog(Context context, Handler handler) {
        super(context, R.style.AppDialog);
        parentHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_exit_account);
        ButterKnife.bind(this);

        // Copies the current attributes so only the width and gravity are overridden.
        WindowManager.LayoutParams lp=new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());

        DisplayMetrics metric = getContext().getResources().getDisplayMetrics();
        lp.width = metric.widthPixels; // 宽度
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
    }

    @OnClick({
            R.id.btn_exit_confirm,
            R.id.btn_exit_cancel,
    })
    public void onClick(TextView view) {
        switch (view.getId()){
            case R.id.btn_exit_confirm:
                // 发送消息给宿主
                if(parentHandler != null) {
                    // The message has what 0 and no payload; its arrival is the whole signal.
                    Message msg = parentHandler.obtainMessage();
                    msg.sendToTarget();
                }
                dismiss();
                break;
            case R.id.btn_exit_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

}
