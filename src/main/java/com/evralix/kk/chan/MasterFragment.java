/*
 * Fragment form of the invite screen. It inflates the same act_master layout, hides the back
 * button and gives the title bar an orange background. On each resume it closes any progress
 * dialog, fetches the user by the stored device tag, saves the returned config and refreshes the
 * counters from accMgr's account. Invite taps open a ShareToDialog, whose choice arrives in the
 * handler, which shows a progress dialog and starts the share with the current invite code.
 */
package com.evralix.kk.chan;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.acc.model.AccountInfo;
import com.evralix.kk.acc.model.AccountMgrImpl;
import com.evralix.kk.api.ResultCallback;
import com.evralix.kk.api.remote.YYVideoApi;
import com.evralix.kk.api.resp.GetUserResponse;
import com.evralix.kk.base.BaseFragment;
import com.evralix.kk.util.ShareToTimelineUtil;

import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Response;

public class MasterFragment extends BaseFragment {

    @BindView(R.id.btn_page_back)
    ImageButton btnBack;
    @BindView(R.id.tv_page_title)
    TextView tvTitle;
    @BindView(R.id.rl_title)
    RelativeLayout rlTop;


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
     * Prints at least one integer digit and exactly two decimals: 7 gives "7.00".
     */
    private DecimalFormat df = new DecimalFormat("##0.00");

    /**
     * The latest dialog from showProgressBar; onResume closes it.
     */
    private AlertDialog progressDialog;

    /**
     * msg.what selects the share target, and other values are ignored. getContext() must be
     * non-null when a message arrives, which holds only while the fragment is attached.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ShareToDialog.SHAREFRIENDS:
                    showProgressBar();
                    ShareToTimelineUtil.shareToFriendsImg(getContext(), accMgr.getAccount().invitecode);
                    break;
                case ShareToDialog.SHARETIMELINE:
                    showProgressBar();
                    ShareToTimelineUtil.shareToBitampWithText(getContext(), accMgr.getAccount().invitecode);
                    break;
            }
        }
    };

    /**
     * Attaches an empty argument Bundle; the fragment needs no arguments.
     */
    public static MasterFragment newInstance() {
        Bundle args = new Bundle();
        MasterFragment f = new MasterFragment();
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.act_master, container, false);
        // Binding must happen before initWidget, because initWidget uses the bound views.
        ButterKnife.bind(this, view);
        initWidget();
        return view;
    }

    private void initWidget() {
        // The status bar belongs to the host activity, so this colour applies to the whole window.
        StatusBarCompat.setStatusBarColor(getActivity(), ContextCompat.getColor(getContext(), R.color.them_orange));
        // Requires accMgr to already hold an account; a null account throws here.
        tvCode.setText(accMgr.getAccount().invitecode);
        // The back button is hidden, and this fragment binds no click handler to it.
        btnBack.setVisibility(View.GONE);
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        rlTop.setBackgroundColor(getResources().getColor(R.color.them_orange));
        tvTitle.setText("收徒");
    }

    @OnClick({R.id.tv_invite, R.id.iv_invite})
    public void clickInvite() {
        this.shareToTimeLine();
    }

    @OnClick(R.id.tv_help)
    public void clickHelp() {
        // Opens the help page through GeneralWebViewActivity, using the application instance as
        // the context.
        GeneralWebViewActivity.enter(MyApplication.getInstance(), "", "http://www.help-site.example/yysp/shoutu.html", 16948);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the wait indicator left open by a share before reloading the data.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        reloadConfig();
    }

    private void reloadConfig() {
        // With no stored device_tag, no request is made and the counters keep their current text.
        String userId = gPref.getString("device_tag", "");
        if (!"".equals(userId)) {
            YYVideoApi.getUser(userId, new ResultCallback<GetUserResponse>() {
                @Override
                public void onSuccess(Response response, GetUserResponse result) {
                    if (result != null) {
                        // getActivity() is null if the fragment is detached when the response
                        // arrives. The config is saved before updateConfig reads the account back,
                        // and result.config must be non-null.
                        AccountMgrImpl.getInstance(getActivity()).updateAppConfig(result.config.toString());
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
            // mTotalCash is divided by 100 before formatting, so 250 is shown as "2.50".
            totalCash.setText(df.format(info.mTotalCash / 100.0f));
            totalJb.setText(String.valueOf(info.mTotalJb));
        }

    }

    private void shareToTimeLine() {
        // The handler is passed in so that the dialog's choice comes back to handleMessage.
        ShareToDialog dialog = new ShareToDialog(getActivity(), handler);
        dialog.show();
    }

    private void showProgressBar() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_progressbar, null);
        ((TextView)v.findViewById(R.id.tv_progress_info)).setText("请稍侯");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Each call creates a new dialog and replaces the reference, so only the latest one is
        // dismissed in onResume.
        progressDialog = builder.create();
        progressDialog.show();
        // The custom view is set only after show(), once the window content exists, so it replaces
        // the default content.
        progressDialog.getWindow().setContentView(v);
        WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        params.gravity = Gravity.CENTER;
        // The width is 260 dp in pixels: density 2.0 gives 520 px.
        params.width = (int) (dm.density * 260);
        progressDialog.getWindow().setAttributes(params);
    }
}
