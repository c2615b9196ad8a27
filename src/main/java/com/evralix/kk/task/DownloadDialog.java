/*
 * Bottom-anchored, full-width dialog that shows download progress as a bar on a 0 to 100 scale.
 * The owner creates it, shows it, and then pushes progress values through updataPro. A value sent
 * before onCreate has inflated the layout is dropped, not queued. The back key closes the dialog,
 * and every key-down is reported as handled.
 */
package com.evralix.kk.task;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.evralix.kk.R;

public class DownloadDialog extends Dialog implements View.OnClickListener {

    /**
     * Set only by the constructor that takes a Handler; the other two constructors leave it null.
     */
    private Handler parentHandler;
    private ProgressBar progressBar;
    public DownloadDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public DownloadDialog(Context context) {
        super(context, R.style.AppDialog);
    }

    public DownloadDialog(Context context, Handler handler){
        super(context, R.style.AppDialog);
        parentHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_task_special_download);
        // Copying the current window attributes first means only width and gravity change; on a
        // 1080-pixel-wide screen the dialog becomes 1080 pixels wide and sits at the bottom edge.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        DisplayMetrics metric = getContext().getResources().getDisplayMetrics();
        lp.width = metric.widthPixels;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        progressBar = (ProgressBar) findViewById(R.id.pb_download);
        // Progress values are read as percentages, so 50 fills half the bar.
        progressBar.setMax(100);
    }

    public void updataPro(int progress){
        // A call made before onCreate has found the bar does nothing, so that value is lost rather
        // than stored.
        if (progressBar!=null){
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            this.dismiss();
        }
        // Returning true for every key marks each key-down as handled here; only the back key has
        // an effect.
        return true;
    }
}
