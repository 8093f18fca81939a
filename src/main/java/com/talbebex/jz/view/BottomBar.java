/*
 * Holds one equal-width TextView per added label; a click or setCurrentItem marks that tab in the
 * primary color and calls the listener with its position.
 */
package com.talbebex.jz.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbebex.jz.R;

/**
 * The main screen's row of tabs; setCurrentItem selects a tab and tells the listener, which shows
 * its fragment.
 */
public class BottomBar extends LinearLayout {
    private OnTabSelectedListener onTabSelectedListener;
    /**
     * Starts at -1 so the first setCurrentItem(0) is not dropped as a repeat.
     */
    private int currentItem = -1;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBar addItem(String text) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, 24, 0, 24);
        // Taken before addView, so tabs get positions 0, 1, 2 in the order they are added.
        int position = getChildCount();
        tab.setOnClickListener(v -> setCurrentItem(position));
        // Width 0 with weight 1 splits the bar evenly among the tabs.
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int position) {
        // Reselecting the current tab does nothing, and the listener is not called.
        if (position == currentItem) {
            return;
        }
        currentItem = position;
        // Every child must be a TextView, so children should be added only through addItem.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position
                    ? getResources().getColor(R.color.colorPrimary) : Color.DKGRAY);
        }
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelected(position);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }
}
