package com.evralix.kk.chan;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evralix.kk.R;

/**
 * Shows the official account's QR code and asks the user to follow it: to withdraw cash, or, after
 * a task is submitted (type FORMTASK), to hear about its review.
 */
public class QCodeDialog extends Dialog {

    /** TaskSpecialMineActivity.FORMTASK: opened after a task was submitted. */
    private static final int FORMTASK = 82465;

    private int mType;

    public QCodeDialog(Context context) {
        super(context, R.style.AppDialog);
    }

    public QCodeDialog(Context context, int type) {
        this(context);
        mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_qcode);
        TextView tip = (TextView) findViewById(R.id.tv_qcode_tip);
        tip.setText(mType == FORMTASK
                ? "任务已提交，关注公众号及时获取审核结果" : "请先关注公众号，再来提现");
        findViewById(R.id.btn_qcode_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
