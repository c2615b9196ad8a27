/*
 * Shows the result of a withdrawal. enter packs a result type and an amount into the intent, and
 * initWidget picks the success or no-balance text from them. Both the back button and the OK
 * button close the page.
 */
package com.evralix.kk.chan;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evralix.kk.R;
import com.evralix.kk.base.BaseActivity;

/**
 * The outcome of a withdrawal from the exchange tab: done, with the amount in yuan, or refused for
 * too little balance.
 */
public class ExchangeResultActivity extends BaseActivity {

    public static final int TYPE_SUCCESS = 135460;
    public static final int TYPE_NO_BALANCE = 135461;

    private static final String KEY_TYPE = "type";
    private static final String KEY_AMOUNT = "amount";

    public static void enter(Context context, int type, int amount) {
        Intent intent = new Intent(context, ExchangeResultActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_AMOUNT, amount);
        // NEW_TASK lets callers start the page from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_exchange_result;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        ((TextView) findViewById(R.id.page_title)).setText("提现结果");
        TextView tvResult = (TextView) findViewById(R.id.tv_result);
        TextView tvAmount = (TextView) findViewById(R.id.tv_result_amount);
        // A missing or unknown type defaults to TYPE_NO_BALANCE here, so only an exact
        // TYPE_SUCCESS shows the success text.
        if (getIntent().getIntExtra(KEY_TYPE, TYPE_NO_BALANCE) == TYPE_SUCCESS) {
            tvResult.setText("提现成功");
            // The amount is shown as passed, in whole yuan, e.g. 5 gives "5元已提现到微信…"; a missing
            // amount shows 0.
            tvAmount.setText(getIntent().getIntExtra(KEY_AMOUNT, 0) + "元已提现到微信，请在微信中查收");
        } else {
            tvResult.setText("余额不足");
            tvAmount.setText("您的零钱不足，请选择其它金额");
        }
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.action_left).setOnClickListener(close);
        findViewById(R.id.btn_result_ok).setOnClickListener(close);
    }
}
