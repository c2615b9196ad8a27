/*
 * Creating the dialog is what sends the sign-in, so each instance submits exactly once. A refusal
 * shows the server's error_info in a toast instead of opening the result screen, and still
 * notifies the parent and closes. A network failure shows a toast and closes the dialog without
 * notifying the parent, so the parent's streak is not reloaded in that case.
 */
package com.evralix.kk.sign;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.acc.model.AccountMgrImpl;
import com.evralix.kk.base.MyJSONObjectRequest;
import com.evralix.kk.util.FvcRequestUtils;
import com.evralix.kk.util.JSONUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Submits today's sign-in while it shows. On the reply it opens SignResultActivity with the coins
 * earned ("amount", 0 when today was already signed) and the streak ("persistent_day"), and asks
 * the parent (chan/SignDialog) to reload the streak with message 19075875.
 */
public class SignGiftDialog extends Dialog {
    private static final String TAG = SignGiftDialog.class.getSimpleName();
    private static final int RELOADSIGN = 19075875;
    private int mType;
    private Handler parentHandler;
    private Context mContext;

    public SignGiftDialog(Context context, int type, Handler handler) {
        super(context, R.style.AppDialog);
        mContext = context;
        mType = type;
        parentHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_sign_gift);
        // Keeps the dialog up while the request is pending. Both listeners close it themselves
        // once the reply or the error arrives.
        setCanceledOnTouchOutside(false);
        // Runs from onCreate, which a Dialog calls once per instance, so showing the same instance
        // again does not resend the sign-in.
        submitSign();
    }

    private void submitSign() {
        Map<String, String> reqParams = FvcRequestUtils.getSignSubmitParams();
        MyJSONObjectRequest request = new MyJSONObjectRequest(Request.Method.POST,
                FvcRequestUtils.URL_BASE_SHARE, reqParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (JSONUtil.getInt(jsonObject, "result") == 0) {
                    // A reply may carry an updated app config. It is stored only when present.
                    JSONObject config = JSONUtil.getJSON(jsonObject, "config");
                    if (config != null) {
                        AccountMgrImpl.getInstance(mContext).updateAppConfig(config.toString());
                    }
                    Intent intent = new Intent(mContext, SignResultActivity.class);
                    intent.putExtra("amount", JSONUtil.getInt(jsonObject, "amount"));
                    intent.putExtra("persistent_day", JSONUtil.getInt(jsonObject, "persistent_day"));
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, JSONUtil.getString(jsonObject, "error_info"), Toast.LENGTH_SHORT).show();
                }
                // Sent after both a success and a refusal, so the parent refreshes its streak
                // either way.
                parentHandler.sendEmptyMessage(RELOADSIGN);
                dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Unlike the reply path, this closes without messaging the parent handler.
                Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
        MyApplication.getInstance().addToRequestQueue(request, "submit_sign");
    }
}
