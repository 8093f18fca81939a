/*
 * Shows a single centered 20sp TextView on a white background, holding the title given to
 * newInstance.
 */
package com.talbebex.jz.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A page that shows only its title.
 */
public class PlainFragment extends BaseFragment {
    public static PlainFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        PlainFragment fragment = new PlainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // _mActivity is set in onAttach, which runs before onCreateView.
        TextView title = new TextView(_mActivity);
        // Expects the arguments set by newInstance or SelfMain.newInstance; without them
        // getArguments() is null.
        title.setText(getArguments().getString("title"));
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        title.setBackgroundColor(Color.WHITE);
        return title;
    }
}
