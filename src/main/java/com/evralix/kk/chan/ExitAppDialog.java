/*
 * Exit confirmation dialog that also loads own ads through OwnAdMgr and shows one of them, picked
 * at random. showAd loads the poster, reports it to OwnAdMgr, and on a tap hands the ad to the
 * parent handler, reports again and dismisses. onButtonAction sends the close message only for the
 * confirm button; any other button only dismisses. Both paths dereference parentHandler, so the
 * dialog needs a non-null handler.
 */
package com.evralix.kk.chan;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evralix.kk.R;
import com.evralix.kk.home.HomeActivity;
import com.evralix.kk.sign.OwnAdMgr;
import com.evralix.kk.sign.OwnAdResponse;

import java.util.List;
import java.util.Random;

/**
 * Asks before the app closes and shows one own ad. Confirm tells the parent to close
 * (MSG_GOTO_BACKGROUND); a tap on the ad tells it to open the ad (MSG_OPEN_URL, arg1 1 = APK to
 * download, 2 = web page, obj = the ad's url).
 */
public class ExitAppDialog extends Dialog {

    private Handler parentHandler;
    private ImageView mAdPoster;

    public ExitAppDialog(Context context, Handler handler) {
        super(context, R.style.AppDialog);
        parentHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_exit_app);
        ButterKnife.bind(this);
        mAdPoster = (ImageView) findViewById(R.id.iv_exit_ad);
        OwnAdMgr.getInstance().loadAd(new OwnAdMgr.LoadAdCallback() {
            @Override
            public void onSuccess(List<OwnAdResponse> respList) {
                // nextInt(size) gives an index from 0 to size-1, e.g. with three ads it returns 0,
                // 1 or 2.
                showAd(respList.get(new Random().nextInt(respList.size())));
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void showAd(final OwnAdResponse ad) {
        mAdPoster.setVisibility(View.VISIBLE);
        Glide.with(getContext()).load(ad.getmIcon()).into(mAdPoster);
        OwnAdMgr.getInstance().exposeAd(String.valueOf(ad.getmId()), 1, 0);
        mAdPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An mType of 0 maps to arg1 1, and every other type maps to 2; the ad's url
                // travels as obj.
                Message msg = parentHandler.obtainMessage(HomeActivity.MSG_OPEN_URL, ad.getmType() == 0 ? 1 : 2, 0, ad.getmUrl());
                msg.sendToTarget();
                // The click is reported with the flags 0, 1, where the display above used 1, 0.
                OwnAdMgr.getInstance().exposeAd(String.valueOf(ad.getmId()), 0, 1);
                dismiss();
            }
        });
    }

    void onButtonAction(View view) {
        if (view.getId() == R.id.dlg_btn_confirm) {
            parentHandler.sendEmptyMessage(HomeActivity.MSG_GOTO_BACKGROUND);
        }
        dismiss();
    }
}
