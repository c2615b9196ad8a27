/*
 * Two-button prompt: open starts the system notification settings for this package and closes the
 * dialog, and cancel only closes it.
 */
package com.evralix.kk.chan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.evralix.kk.R;

/**
 * Asks the user to allow the app's notifications; "open" leads to the app's notification settings.
 */
public class NotificationRemindDialog extends Dialog {

    public NotificationRemindDialog(Context context) {
        super(context, R.style.AppDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_notification_remind);
        findViewById(R.id.btn_notify_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This platform action, with EXTRA_APP_PACKAGE, opens one app's notification page
                // and was added in Android 8.0 (API 26).
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
                // NEW_TASK because the dialog's context need not be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                dismiss();
            }
        });
        findViewById(R.id.btn_notify_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
