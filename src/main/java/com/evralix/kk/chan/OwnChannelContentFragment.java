/*
 * A fragment whose whole view is a WebView created in code, loading its link from the arguments
 * with JavaScript enabled. Only instances made with TYPE_HOME register with EventBus, so only they
 * reload on HomeWebReloadEvent. Registration lasts from onCreateView to onDestroyView, so a reload
 * never reaches the WebView of a destroyed view.
 */
package com.evralix.kk.chan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evralix.kk.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A channel's web page, loaded from its link. The home tab's own page (type TYPE_HOME) reloads when
 * the home tab is selected again (HomeWebReloadEvent).
 */
public class OwnChannelContentFragment extends BaseFragment {

    public static final int TYPE_HOME = 12867;

    private WebView mWebView;

    public static OwnChannelContentFragment newInstance(String link) {
        // Type 0 is not TYPE_HOME, so channels made this way never reload on events.
        return newInstance(link, 0);
    }

    public static OwnChannelContentFragment newInstance(String link, int type) {
        Bundle args = new Bundle();
        args.putString("chan_link", link);
        args.putInt("chan_type", type);
        OwnChannelContentFragment f = new OwnChannelContentFragment();
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new WebView is built each time the view is created, so coming back to the fragment
        // loads the link afresh instead of keeping the old page state.
        mWebView = new WebView(getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getArguments().getString("chan_link", ""));
        // The guard prevents a second registration, which EventBus would reject, if onCreateView
        // runs again while still registered.
        if (getArguments().getInt("chan_type") == TYPE_HOME && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mWebView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReload(HomeWebReloadEvent event) {
        // Reloads the page currently shown, which may no longer be the original link if the user
        // navigated inside the WebView.
        mWebView.reload();
    }
}
