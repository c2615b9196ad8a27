/*
 * Lets the user submit an invite code to the share endpoint and reports the outcome in a toast.
 * onCreate inflates and sizes the window and binds the views, and the bound commit button calls
 * clickCommit. clickCommit rejects empty input and otherwise hands the text to commitInviteCode,
 * which queues a Volley POST on the application's request queue. Both its success and error
 * listeners dismiss the dialog, so each submission ends the dialog whatever the reply.
 */
package com.evralix.kk.invitcode;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.base.MyJSONObjectRequest;
import com.evralix.kk.util.FvcRequestUtils;
import com.evralix.kk.util.JSONUtil;

import java.util.Map;

import org.json.JSONObject;

public class AccountAddCodeDialog extends Dialog {

	private static final String TAG = "[LM-ShakeGift]";
	private Context mContext;

	/**
	 * Package-private rather than private so the binding class in this package can assign it; it
	 * stays null until ButterKnife.bind runs in onCreate.
	 */
	@BindView(R.id.et_invite_code)
	EditText etCode;

	private Handler parentHandler;
	private Handler mHandler = new Handler();

	public AccountAddCodeDialog(Context ctx) {
		super(ctx, R.style.style_dialog_general);
		mContext = ctx;
	}

	public AccountAddCodeDialog(Context ctx, Handler handler) {
		super(ctx, R.style.style_dialog_general);
		parentHandler = handler;
		mContext = ctx;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_account_add_code);
		// Binding must come after setContentView, since the views it looks up only exist once the
		// layout is inflated.
		ButterKnife.bind(this);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(getWindow().getAttributes());
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// On a 1080x1920 screen this gives an 810x1152 window: 75% of the width and 60% of the
		// height, truncated to int.
		params.width = (int) (dm.widthPixels * .75);
		params.height = (int) (dm.heightPixels * .6);

		params.gravity = Gravity.CENTER;
		getWindow().setAttributes(params);

		initView();
	}

	private void initView() {
	}

	@OnClick(R.id.btn_commit)
	public void clickCommit() {
		// Only null or zero-length text is refused; a code made only of spaces passes this check
		// and is sent as is.
		if (etCode.getText() == null || "".equals(String.valueOf(etCode.getText()))) {
			Toast.makeText(mContext, "邀请码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			commitInviteCode(String.valueOf(etCode.getText()));
		}
	}

	private void commitInviteCode(String code) {
		Map<String, String> reqParams = FvcRequestUtils.getCommitCodeParams(code);

		MyJSONObjectRequest objRequest = new MyJSONObjectRequest(com.android.volley.Request.Method.POST, FvcRequestUtils.URL_BASE_SHARE, reqParams,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {

						int result = JSONUtil.getInt(obj, "result");
						// Any non-zero result, not just one specific code, falls to the
						// already-claimed message below.
						if (0 == result) {
							MobclickAgent.onEvent(mContext, "20_009");
							// The amount is in coins, as the server grants it: 100 shows as "100金币".
							int amount = JSONUtil.getInt(obj, "amount");
							Toast.makeText(mContext,
									"您成功领取" + amount + "金币", Toast.LENGTH_LONG).show();

						} else {
							// 您已成功领取过
							Toast.makeText(mContext, "您已成功领取过", Toast.LENGTH_LONG).show();
						}

						// Runs after either branch, so the dialog closes on success and refusal
						// alike.
						AccountAddCodeDialog.this.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {

						if (volleyError instanceof TimeoutError) {
						}
						// Every network error, timeout or not, shows the same message and closes
						// the dialog.
						Toast.makeText(mContext, "请检查您的网络连接......", Toast.LENGTH_LONG).show();
						AccountAddCodeDialog.this.dismiss();
					}
				});

		MyApplication.getInstance().addToRequestQueue(objRequest, "AccountFragment");
	}
}
