/*
 * Shows a centred dialog with the dlg_acc_like layout, sized to 80% of the screen width, that
 * dismisses itself when its confirm button is tapped.
 */
package com.evralix.kk.chan;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evralix.kk.R;

public class LikeDialog extends Dialog {

    private Handler parentHandler;

    public LikeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public LikeDialog(Context context) {
        super(context, R.style.AppDialog);
    }

    public LikeDialog(Context context, Handler handler) {
        super(context, R.style.AppDialog);
        this.parentHandler = handler;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_acc_like);
        // Binding must come after setContentView, because the confirm button exists only once the
        // layout is inflated.
        ButterKnife.bind(this);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current window attributes first keeps the theme's values; only width and
        // gravity are overridden.
        lp.copyFrom(getWindow().getAttributes());
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // The width is 80% of the screen width, truncated: a screen 1080 px wide gives 864 px.
        lp.width = (int) (dm.widthPixels * 0.8);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

    }

    @OnClick(R.id.dlg_btn_confirm)
    public void onActionConfirm() {
        this.dismiss();
    }


}
