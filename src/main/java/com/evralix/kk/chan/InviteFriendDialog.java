/*
 * Invite prompt sized to 80% of the screen width and centred; the invite button starts
 * MasterActivity from the context passed in, then closes the dialog.
 */
package com.evralix.kk.chan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evralix.kk.R;

/**
 * Asks the user to invite friends; the invite button opens the invite page (MasterActivity).
 */
public class InviteFriendDialog extends Dialog {

    private Context mContext;

    public InviteFriendDialog(Context context) {
        super(context, R.style.AppDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_invite_friend);
        ButterKnife.bind(this);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first means only width and gravity change.
        lp.copyFrom(getWindow().getAttributes());
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Multiplying before dividing keeps integer precision, e.g. a 1080 px screen gives 1080 *
        // 8 / 10 = 864 px.
        lp.width = dm.widthPixels * 8 / 10;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    @OnClick(R.id.btn_invite)
    public void clickInvite() {
        mContext.startActivity(new Intent(mContext, MasterActivity.class));
        dismiss();
    }
}
