/*
 * Centered dialog offering camera, album or back. A photo or album choice is reported to the
 * owner's Handler as a Message, and then the dialog closes. The message's what is CLICKPHOTO or
 * CLICKALUMB, and its obj is the number given at construction. Clicks arrive through ButterKnife
 * bindings made in onCreate, so the layout must be set before binding.
 */
package com.evralix.kk.task;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evralix.kk.R;

public class ImgSelectDialog extends Dialog {

    /**
     * The owner's handler compares msg.what against these codes to tell the two choices apart.
     */
    public static final int CLICKPHOTO = 74649;
    public static final int CLICKALUMB = 135715;
    private Handler parentHandler;
    /**
     * Echoed back unchanged, boxed as an Integer, in each message's obj.
     */
    private int numImg;

    public ImgSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public ImgSelectDialog(Context context) {
        super(context, R.style.AppDialog);
    }

    public ImgSelectDialog(Context context, Handler handler, int num){
        super(context, R.style.AppDialog);
        parentHandler = handler;
        numImg = num;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_img_select);
        // Binding has to follow setContentView, because the buttons are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        DisplayMetrics metric = getContext().getResources().getDisplayMetrics();
        // Width is 90% of the screen width and height is two thirds of that, using integer
        // division: on a 1080-pixel screen, 1080*9/10 = 972 wide and 972*2/3 = 648 high.
        lp.width= metric.widthPixels*9/10;
        lp.height= lp.width*2/3;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    @OnClick({R.id.btn_photo, R.id.btn_album,R.id.btn_back})
    public void clickBtn(View view){
        switch (view.getId()){
            case R.id.btn_photo:
                // Message.obtain takes a pooled message; sendMessage enqueues it, so the owner
                // handles the choice after this click returns.
                Message msg = Message.obtain();
                msg.what = CLICKPHOTO;
                msg.obj = numImg;
                parentHandler.sendMessage(msg);
                dismiss();
                break;
            case R.id.btn_album:
                Message msgal = Message.obtain();
                msgal.what = CLICKALUMB;
                msgal.obj = numImg;
                parentHandler.sendMessage(msgal);
                dismiss();
                break;
            // Back only closes the dialog; no message is sent.
            case R.id.btn_back:
                dismiss();
                break;
        }
    }

}
