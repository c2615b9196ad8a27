/*
 * Inflates the subclass's layout without attaching it to the container, binds its annotated views,
 * then calls initWidget so subclasses set up views that are already bound.
 */
package com.evralix.kk.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base class of the list fragments: inflates getContentView(), binds its views, then initWidget().
 */
public class BaseFragmentNew extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The default getContentView of 0 names no layout, so each subclass must override it with
        // a real layout id.
        View view = inflater.inflate(getContentView(), container, false);
        ButterKnife.bind(this, view);
        initWidget();
        return view;
    }

    protected int getContentView() {
        return 0;
    }

    protected void initWidget() {
    }

    public String getTitle() {
        return "";
    }
}
