/*
 * Creating the dialog posts a shake draw, so each new instance draws once, and the reply fills the
 * title and amount views. The request is built by hand: cmd=submit_shake plus the app's common
 * parameters, sent to the shake endpoint rather than the shared base url. A refusal or a network
 * error is written into the title only. The OK button just closes the dialog and does not wait for
 * or cancel the draw.
 */
package com.evralix.kk.sign;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.acc.model.AccountMgrImpl;
import com.evralix.kk.base.MyJSONObjectRequest;
import com.evralix.kk.util.FvcRequestUtils;
import com.evralix.kk.util.JSONUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The shake's red packet: while it shows it draws a prize from the server (shake.jsp
 * cmd=submit_shake) and shows what was won, or why nothing was (e.g. still cooling down).
 */
public class SignGiftNewDialog extends Dialog {
    private static final String TAG = "[LM-ShakeGift]";
    private static final String URL_SHAKE = "http://service.example/shake.jsp";
    private int mType;
    private Context mContext;
    private TextView tvTitle;
    private TextView tvMoney;

    public SignGiftNewDialog(Context context) {
        super(context, R.style.AppDialog);
        mContext = context;
    }

    public SignGiftNewDialog(Context context, int type) {
        this(context);
        mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_sign_gift_new);
        // Looked up before drawPrize runs, because the response listener writes into these views.
        tvTitle = (TextView) findViewById(R.id.tv_gift_title);
        tvMoney = (TextView) findViewById(R.id.tv_gift_money);
        findViewById(R.id.btn_gift_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        drawPrize();
    }

    private void drawPrize() {
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("cmd", "submit_shake");
        // Adds the app-wide request parameters to the same map before it is handed to the request.
        FvcRequestUtils.extendCommonParams(MyApplication.getInstance(), reqParams);
        MyJSONObjectRequest request = new MyJSONObjectRequest(Request.Method.POST, URL_SHAKE, reqParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (JSONUtil.getInt(jsonObject, "result") == 0) {
                            JSONObject config = JSONUtil.getJSON(jsonObject, "config");
                            if (config != null) {
                                AccountMgrImpl.getInstance(mContext).updateAppConfig(config.toString());
                            }
                            // Example: prize_name X and amount 50 show the title 恭喜获得X红包 and the
                            // amount +50金币.
                            tvTitle.setText("恭喜获得" + JSONUtil.getString(jsonObject, "prize_name") + "红包");
                            tvMoney.setText("+" + JSONUtil.getInt(jsonObject, "amount") + "金币");
                        } else {
                            // On a refusal, the amount view keeps whatever the layout put there,
                            // so only the title explains why nothing was won.
                            tvTitle.setText(JSONUtil.getString(jsonObject, "error_info"));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                tvTitle.setText("网络异常，请稍后再试");
            }
        });
        MyApplication.getInstance().addToRequestQueue(request, "shake_gift");
    }
}
