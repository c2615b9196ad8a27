/*
 * Runs a two-step phone registration screen: the phone number is checked against a mobile-number
 * pattern and passed to accMgr to request a verification code, then the entered four-digit code
 * and the phone are passed to accMgr to bind the phone. ButterKnife.bind in onCreate fills the
 * view fields, and both buttons route to onUserAction, which dispatches by view id. The top-right
 * image button serves as a spinner: networkLoading shows and animates it before each request, and
 * networkDone hides it in every callback. On a successful bind the activity stores a preference
 * flag, posts a PhoneLoginEvent on the default EventBus and finishes.
 */
package com.evralix.kk.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evralix.kk.R;
import com.evralix.kk.acc.model.AccountMgr;
import com.evralix.kk.base.BaseActivity;
import com.evralix.kk.chan.PhoneLoginEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends BaseActivity {

    private final static String TAG = RegisterActivity.class.getSimpleName();

    @BindView(R.id.page_title)
    TextView mTitle;
    @BindView(R.id.action_right)
    ImageButton mRight;

    @BindView(R.id.register_et_phone)
    EditText mPhone;
    @BindView(R.id.register_et_verify_code)
    EditText mVerifyCode;
    @BindView(R.id.register_button_get_code)
    Button mGetCode;
    @BindView(R.id.register_button_confirm)
    Button mConfirm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_act_register);
        // This must run after setContentView so the @BindView fields resolve against the inflated
        // layout, and any field used before this call is still null.
        ButterKnife.bind(this);

        mTitle.setText(R.string.register_phone_title);

        mRight.setImageResource(R.mipmap.img_loading);
        // The image is set once here and stays hidden until networkLoading makes it visible.
        mRight.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick({R.id.register_button_get_code,
            R.id.register_button_confirm})
    public void onUserAction(View v) {
        if(v.getId() == R.id.register_button_get_code) {
            Log.i(TAG, "get code clicked");
            getVerifyCode();
        } else if(v.getId() == R.id.register_button_confirm) {
            Log.i(TAG, "confirm clicked");
            bindUserPhone();
        }
    }

    private void getVerifyCode() {
        final String strPhoneInput = mPhone.getEditableText().toString();
        // For example, "13812345678" passes, while "12812345678" fails on its second digit and the
        // method returns before any request is sent.
        if (strPhoneInput.equals("")
                || !isMobile(strPhoneInput)) {
            Toast.makeText(this, "手机号码有误", Toast.LENGTH_SHORT).show();
            return;
        }
        // This locks the number while a code request is in flight: onFail unlocks it, while
        // onSuccess leaves it locked and enables mConfirm instead.
        mPhone.setEnabled(false);

        Log.i(TAG, "get verify code ");
        networkLoading();
        accMgr.getVerifyCode(strPhoneInput, new AccountMgr.Callback() {
            @Override
            public void onSuccess() {
                mConfirm.setEnabled(true);
                networkDone();
            }

            @Override
            public void onFail() {
                networkDone();
                mPhone.setEnabled(true);
            }
        });
    }

    private void bindUserPhone() {
        final String strPhoneInput = mPhone.getEditableText().toString();
        final String strVerifyCode = mVerifyCode.getEditableText().toString();
        if (strVerifyCode.equals("")
                || !isVerifyCode(strVerifyCode)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.i(TAG, "verify and bind");
        networkLoading();
        accMgr.bindUserMobile(strPhoneInput, strVerifyCode, new AccountMgr.Callback() {
            @Override
            public void onSuccess() {
                networkDone();
                Log.w(TAG, "Register success, Enter HomeActivity.");
                // commit writes the flag synchronously, so it is stored before the event is posted
                // and the activity closes.
                gPref.edit().putBoolean("phone_register", true).commit();
                EventBus.getDefault().post(new PhoneLoginEvent(0, ""));
                finish();
            }

            @Override
            public void onFail() {
                networkDone();
                mPhone.setEnabled(true);
            }
        });
    }

    public static boolean isMobile(final String str) {
        Pattern p = null;
        Matcher m = null;
        boolean b = false;
        // The pattern takes eleven digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more
        // digits, and matches() requires the whole string to fit.
        p = Pattern.compile("^[1][34578][0-9]{9}$"); // 验证手机号
        m = p.matcher(str);
        b = m.matches();
        return b;
    }

    public static boolean isVerifyCode(final String str) {
        Pattern p = null;
        Matcher m = null;
        boolean b = false;
        // The pattern takes exactly four digits, so "0420" passes while "123" and "12345" fail.
        p = Pattern.compile("^[0-9]{4}$"); // 验证验证码
        m = p.matcher(str);
        b = m.matches();
        return b;
    }

    private void networkLoading() {
        // The animation is reloaded on each call, and clearAnimation in networkDone stops it.
        Animation transAnim = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        mRight.setVisibility(View.VISIBLE);
        mRight.startAnimation(transAnim);
    }

    private void networkDone() {
        mRight.clearAnimation();
        mRight.setVisibility(View.GONE);
    }
}
