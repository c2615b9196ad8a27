package com.evralix.kk.chan;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evralix.kk.R;

/**
 * Centered square update prompt. It reports the user's choice to the parent Handler and never
 * dismisses itself.
 */
public class UpdataRemindDialog extends Dialog {
    private Handler parentHandler;
    private Context mContext;
    public static final int CLICKQUIT=96001;
    public static final int CLICKUPDATE=96002;
    public static final int CLICKBACK=96003;


    public UpdataRemindDialog(Context context) {
        super(context, R.style.AppDialog);
        mContext = context;
    }

    /**
     * Only this constructor sets parentHandler. Both clicks and the back key send to it; with the
     * other constructors the clicks do nothing and back cancels the dialog.
     */
    public UpdataRemindDialog(Context context, Handler handler){
        super(context, R.style.AppDialog);
        mContext=context;
        parentHandler=handler;
    }

    public UpdataRemindDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dlg_update_remind_type2);
        ButterKnife.bind(this);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        DisplayMetrics matric = getContext().getResources().getDisplayMetrics();
        // 90% of the screen width, with the height equal to the width. Example: a 1080 px wide
        // screen gives 972 x 972.
        lp.width=matric.widthPixels*9/10;
        lp.height=lp.width;
        lp.gravity= Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    @OnClick(R.id.btn_quit)
    public void clickQuit(){
        if (parentHandler != null) parentHandler.sendEmptyMessage(CLICKQUIT);
    }
    @OnClick(R.id.btn_update)
    public void clickUpdate(){
        if (parentHandler != null) parentHandler.sendEmptyMessage(CLICKUPDATE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a parent, back is consumed by returning true, so Dialog's default cancel does not
        // run; the parent decides what to do via CLICKBACK.
        if (keyCode==KeyEvent.KEYCODE_BACK && parentHandler != null){
            parentHandler.sendEmptyMessage(CLICKBACK);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
