package com.evralix.kk.chan;

import android.content.DialogInterface;
import android.os.Bundle;

import com.evralix.kk.base.BaseActivity;

/**
 * The daily sign-in page: shows the seven-day streak popup (SignDialog), which loads the streak and
 * today's state and signs in through SignGiftDialog. Closing the popup closes the page.
 */
public class HomeSignActivity extends BaseActivity {

    private SignDialog mSignDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSignDialog = new SignDialog(this);
        mSignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        mSignDialog.show();
    }

    @Override
    protected void onDestroy() {
        // The page may go first (e.g. the system finishes it): drop the popup without finishing again.
        mSignDialog.setOnDismissListener(null);
        mSignDialog.dismiss();
        super.onDestroy();
    }
}
