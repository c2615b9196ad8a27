/*
 * Opens a web page in its own activity. enter stores the title and URL as intent extras, and
 * initWidget reads them back to set the title and load the page with JavaScript enabled.
 */
package com.evralix.kk.chan;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evralix.kk.R;
import com.evralix.kk.base.BaseActivity;

/**
 * Shows a web page with a title bar and a back button.
 */
public class GeneralWebViewActivity extends BaseActivity {

    private static final String KEY_TITLE = "title";
    private static final String KEY_URL = "url_to_load";

    /**
     * These views are used in initWidget but are not assigned in this class, so they must be set
     * before initWidget runs.
     */
    ImageButton mPageBack;
    TextView mPageTitle;
    WebView mContent;

    public static void enter(Context context, String title, String url) {
        Intent intent = new Intent(context, GeneralWebViewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** code is the caller's page code (0x4234 everywhere); the page does not depend on it. */
    public static void enter(Context context, String title, String url, int code) {
        enter(context, title, url);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_general_webview;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mPageTitle.setText(getIntent().getStringExtra(KEY_TITLE));
        mContent.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        mContent.setWebViewClient(new WebViewClient());
        mContent.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    /**
     * Finishes the page at once, without first stepping back through the WebView's history.
     */
    void onPageBack() {
        finish();
    }
}
