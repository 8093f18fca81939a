/*
 * Stand-in for the CustomPopwindow library (com.example.zhouwei.library, not served): the builder
 * chain the app calls, a real PopupWindow that dims the window behind it while shown, and dissmiss().
 */
package com.example.zhouwei.library;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class CustomPopWindow {
    private final Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private boolean focusable;
    private boolean outsideTouchable;
    private boolean backgroundDark;
    private float bgDarkAlpha = 1f;
    private int width;
    private int height;
    private int animationStyle = -1;

    private CustomPopWindow(Context context) {
        this.context = context;
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
        popupWindow.showAsDropDown(anchor, xOff, yOff, gravity);
        setWindowAlpha(backgroundDark ? bgDarkAlpha : 1f);
        return this;
    }

    public void dissmiss() {
        popupWindow.dismiss();
    }

    private void setWindowAlpha(float alpha) {
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = alpha;
            window.setAttributes(params);
        }
    }

    public static class PopupWindowBuilder {
        private final CustomPopWindow window;

        public PopupWindowBuilder(Context context) {
            window = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View contentView) {
            window.contentView = contentView;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            window.focusable = focusable;
            return this;
        }

        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            window.bgDarkAlpha = alpha;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean dark) {
            window.backgroundDark = dark;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
            window.outsideTouchable = touchable;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            window.width = width;
            window.height = height;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int animationStyle) {
            window.animationStyle = animationStyle;
            return this;
        }

        public CustomPopWindow create() {
            PopupWindow popup = new PopupWindow(window.contentView, window.width, window.height, window.focusable);
            popup.setOutsideTouchable(window.outsideTouchable);
            if (window.animationStyle != -1) {
                popup.setAnimationStyle(window.animationStyle);
            }
            popup.setOnDismissListener(() -> window.setWindowAlpha(1f));
            window.popupWindow = popup;
            return window;
        }
    }
}
