package com.evralix.kk.chan;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.evralix.kk.R;

/**
 * Asks a user who is not logged in to log in before withdrawing. "去登录" sends MSG_GOTO_LOGIN to the
 * caller's handler, which opens the WeChat login; "取消" only closes.
 */
public class ExchangeLoginRemindDialog extends Dialog {

    public static final int MSG_GOTO_LOGIN = 9285;

    private Handler parentHandler;

    public ExchangeLoginRemindDialog(Context context, Handler handler) {
        super(context, R.style.AppDialog);
        parentHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_exchange_login_remind);
        findViewById(R.id.btn_remind_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parentHandler != null) {
                    parentHandler.sendEmptyMessage(MSG_GOTO_LOGIN);
                }
                dismiss();
            }
        });
        findViewById(R.id.btn_remind_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
