/*
 * Shows the user's invite code and invite counters, and lets the user share the code. Each time
 * the screen resumes, it closes any progress dialog still open. It then fetches the user from the
 * server, stores the returned config through AccountMgrImpl and fills the four counters from
 * accMgr's account. Tapping an invite view opens a ShareToDialog, which reports the chosen target
 * through the handler; the handler then shows a progress dialog and starts the share with the
 * current invite code.
 */
package com.evralix.kk.chan;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.acc.model.AccountInfo;
import com.evralix.kk.acc.model.AccountMgrImpl;
import com.evralix.kk.api.ResultCallback;
import com.evralix.kk.api.remote.YYVideoApi;
import com.evralix.kk.api.resp.GetUserResponse;
import com.evralix.kk.base.BaseActivity;
import com.evralix.kk.util.ShareToTimelineUtil;

import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Response;

public class MasterActivity extends BaseActivity {

    @BindView(R.id.tv_invite_code)
    TextView tvCode;
    @BindView(R.id.tv_today_num)
    TextView todayNum;
    @BindView(R.id.tv_total_num)
    TextView totalNum;
    @BindView(R.id.tv_total_cash)
    TextView totalCash;
    @BindView(R.id.tv_total_jb)
    TextView totalJb;

    /**
     * Prints at least one integer digit and exactly two decimals, without grouping: 5 gives "5.00"
     * and 1234.5 gives "1234.50".
     */
    private DecimalFormat df = new DecimalFormat("##0.00");

    /**
     * Holds the most recent dialog from showProgressBar; onResume dismisses it when the screen
     * comes back to the front, for example after sharing.
     */
    private AlertDialog progressDialog;

    /**
     * The no-argument Handler is tied to the looper of the thread that creates the activity, so
     * handleMessage runs on that thread. A msg.what matching neither share constant is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ShareToDialog.SHAREFRIENDS:
                    showProgressBar();
                    ShareToTimelineUtil.shareToFriendsImg(MasterActivity.this, accMgr.getAccount().invitecode);
                    break;
                case ShareToDialog.SHARETIMELINE:
                    showProgressBar();
                    ShareToTimelineUtil.shareToBitampWithText(MasterActivity.this, accMgr.getAccount().invitecode);
                    break;
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.act_master;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.gray_dark));

        // Requires accMgr to already hold an account, because getAccount() is dereferenced without
        // the null check that updateConfig performs.
        tvCode.setText(accMgr.getAccount().invitecode);

    }

    @OnClick(R.id.btn_page_back)
    public void clickBack() {
        finish();
    }

    @OnClick({R.id.tv_invite, R.id.iv_invite})
    public void clickInvite() {
        this.shareToTimeLine();
    }

    @OnClick(R.id.tv_help)
    public void clickHelp() {
        // Opens the help page through GeneralWebViewActivity, passing the application instance as
        // the context.
        GeneralWebViewActivity.enter(MyApplication.getInstance(), "", "http://www.help-site.example/yysp/shoutu.html", 16948);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the wait indicator before reloading, because the share started from the handler
        // leaves it open.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Runs on every resume, so the counters are fetched again each time the screen returns.
        reloadConfig();
    }

    private void reloadConfig() {
        // An empty device_tag means no user id is stored; no request is made and the counters keep
        // their current text.
        String userId = gPref.getString("device_tag", "");
        if (!"".equals(userId)) {
            YYVideoApi.getUser(userId, new ResultCallback<GetUserResponse>() {
                @Override
                public void onSuccess(Response response, GetUserResponse result) {
                    if (result != null) {
                        // Order matters: the config is saved first and updateConfig then reads the
                        // account back. result.config must be non-null, or toString() throws.
                        AccountMgrImpl.getInstance(MasterActivity.this).updateAppConfig(result.config.toString());
                        updateConfig();
                    }
                }

                @Override
                public void onFailure(Call call, Exception e) {

                }

                @Override
                public void onError(Response response, String message) {

                }
            });
        }
    }

    private void updateConfig() {
        AccountInfo info = accMgr.getAccount();
        if (info != null) {
            todayNum.setText(String.valueOf(info.mTodayChildNum));
            totalNum.setText(String.valueOf(info.mTotalChildNum));
            // mTotalCash is divided by 100 before formatting, so 12345 is shown as "123.45".
            totalCash.setText(df.format(info.mTotalCash / 100.0f));
            totalJb.setText(String.valueOf(info.mTotalJb));
        }

    }

    private void shareToTimeLine() {
        // The handler is passed in so that the dialog's choice arrives in handleMessage.
        ShareToDialog dialog = new ShareToDialog(this, handler);
        dialog.show();
    }

    /**
     * Each call builds a new dialog and overwrites progressDialog, so only the latest one can be
     * dismissed in onResume.
     */
    private void showProgressBar() {
        View v = LayoutInflater.from(this).inflate(R.layout.layout_dialog_progressbar, null);
        ((TextView)v.findViewById(R.id.tv_progress_info)).setText("请稍侯");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        progressDialog = builder.create();
        progressDialog.show();
        // The custom view is set after show(), once the dialog's window content has been set up,
        // so it replaces the default AlertDialog content.
        progressDialog.getWindow().setContentView(v);
        WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        params.gravity = Gravity.CENTER;
        // The width is 260 dp converted to pixels: density 3.0 gives 780 px.
        params.width = (int) (dm.density * 260);
        progressDialog.getWindow().setAttributes(params);
    }
}
