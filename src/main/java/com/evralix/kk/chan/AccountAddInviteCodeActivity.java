/*
 * Invite-code entry screen: the commit button checks that the field is not empty, then posts the
 * code through Volley to FvcRequestUtils.URL_BASE_SHARE, with parameters from
 * FvcRequestUtils.getCommitCodeParams. A "result" of 0 logs an analytics event, shows the coin
 * "amount" granted and closes the screen. Any other result shows a notice that the reward was
 * already claimed and keeps the screen open, and a network error shows a connection notice.
 * initWidget sets the status bar to the theme orange colour.
 */
package com.evralix.kk.chan;

import android.support.v4.content.ContextCompat;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.githang.statusbar.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.base.BaseActivity;
import com.evralix.kk.base.MyJSONObjectRequest;
import com.evralix.kk.util.FvcRequestUtils;
import com.evralix.kk.util.JSONUtil;

import java.util.Map;

import org.json.JSONObject;

public class AccountAddInviteCodeActivity extends BaseActivity {

    @BindView(R.id.et_invite_code)
    EditText etCode;
    @Override
    protected int getContentView() {
        return R.layout.act_acc_add_code;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        StatusBarCompat.setStatusBarColor(this,
                ContextCompat.getColor(this,R.color.them_orange));
    }

    @OnClick(R.id.btn_page_back)
    public void clickBack(){
        finish();
    }

    @OnClick(R.id.btn_commit)
    public void clickCommit(){
        // Rejects a null or empty entry with an "invite code cannot be empty" toast before any
        // request is made; an entry of only whitespace still passes.
        if(etCode.getText() == null || "".equals(String.valueOf(etCode.getText()))){
            Toast.makeText(this,"邀请码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        commitInviteCode(String.valueOf(etCode.getText()));
    }

    private void commitInviteCode(String code){
        Map<String,String> reqParams = FvcRequestUtils.getCommitCodeParams(code);
        MyJSONObjectRequest objRequest = new MyJSONObjectRequest(Request.Method.POST,
                FvcRequestUtils.URL_BASE_SHARE,
                reqParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObj) {
                        // Only 0 counts as success; every other result value, whatever its cause,
                        // is reported to the user as already claimed.
                        int result = JSONUtil.getInt(jsonObj,"result");
                        if(result==0){
                            MobclickAgent.onEvent(AccountAddInviteCodeActivity.this,"20_009");
                            int amount = JSONUtil.getInt(jsonObj,"amount");
                            Toast.makeText(AccountAddInviteCodeActivity.this,
                                    "您成功领取"+amount+"金币",
                                    Toast.LENGTH_LONG).show();
                            finish();
                        }else{
                            Toast.makeText(AccountAddInviteCodeActivity.this,
                                    "您已成功领取过",
                                    Toast.LENGTH_LONG).show();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(volleyError instanceof TimeoutError){

                }
                // Every Volley error, timeout included, ends in the same check-your-connection
                // toast.
                Toast.makeText(AccountAddInviteCodeActivity.this,
                        "请检查您的网络连接......",
                        Toast.LENGTH_LONG).show();
            }
        });
        // Queued on the application-wide request queue under the "commit_code" tag.
        MyApplication.getInstance().addToRequestQueue(objRequest,"commit_code");
    }
}
