/*
 * Builds the bottom bar from TABS and routes each selection to showTab, which looks tab fragments
 * up by their label in the child fragment manager. startBrotherFragment instead acts in the
 * manager that holds this fragment.
 */
package com.talbebex.jz.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talbebex.jz.R;
import com.talbebex.jz.view.BottomBar;

/**
 * The main screen: the bottom bar and its four tabs (0 HomeFragment, 3 SmallVideo). A tab's fragment
 * is made when it is first selected, then shown and hidden.
 */
public class MainFragment extends BaseFragment {
    /**
     * A tab's position is its index here, and its label is also its fragment tag, so labels must
     * stay distinct.
     */
    private static final String[] TABS = {"首页", "商城", "我的", "小视频"};
    public BottomBar mBottomBar;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        mBottomBar = view.findViewById(R.id.bottomBar);
        for (String tab : TABS) {
            mBottomBar.addItem(tab);
        }
        // The listener is set before selecting tab 0; BottomBar starts at -1, so setCurrentItem(0)
        // fires it and adds the home tab.
        mBottomBar.setOnTabSelectedListener(this::showTab);
        mBottomBar.setCurrentItem(0);
        return view;
    }

    private void showTab(int position) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Example: showTab(0) then showTab(2) hides tab 0, adds tab 2 and skips tabs 1 and 3,
        // which were never made.
        for (int i = 0; i < TABS.length; i++) {
            Fragment tab = manager.findFragmentByTag(TABS[i]);
            if (i == position && tab == null) {
                transaction.add(R.id.tabContainer, newTab(i), TABS[i]);
            } else if (i == position) {
                transaction.show(tab);
            } else if (tab != null) {
                transaction.hide(tab);
            }
        }
        // Does not throw if the activity state was already saved; the change may then be lost on
        // restore.
        transaction.commitAllowingStateLoss();
    }

    private Fragment newTab(int position) {
        switch (position) {
            case 0:
                return HomeFragment.newInstance();
            case 3:
                return SmallVideo.newInstance();
            default:
                return PlainFragment.newInstance(TABS[position]);
        }
    }

    /**
     * Shows fragment over the main screen; back returns to it.
     */
    public void startBrotherFragment(Fragment fragment) {
        // getId() is the container this fragment sits in, so the new fragment takes its place;
        // back pops it and shows this fragment again.
        getParentFragmentManager().beginTransaction().hide(this).add(getId(), fragment)
                .addToBackStack(null).commit();
    }
}
