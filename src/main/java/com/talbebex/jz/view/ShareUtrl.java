/*
 * Builds its dialog once in the constructor; a subclass implements onbtnclick, and show can open
 * the same dialog again.
 */
package com.talbebex.jz.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The share choice: 微信好友 (tag "friend") or 朋友圈 (tag "timeline"); a tap calls onbtnclick with
 * the tag and closes.
 */
public abstract class ShareUtrl {
    private final Dialog dialog;

    public ShareUtrl(Context context) {
        dialog = new Dialog(context);
        dialog.setTitle("分享到");
        LinearLayout root = new LinearLayout(context);
        // Both buttons share the row equally, each at width 0 with weight 1.
        root.addView(button(context, "微信好友", "friend"), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(button(context, "朋友圈", "timeline"), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        dialog.setContentView(root);
    }

    private Button button(Context context, String text, String tag) {
        Button button = new Button(context);
        button.setText(text);
        button.setTag(tag);
        // The tag passed to onbtnclick is the captured string, not one read back from the view.
        button.setOnClickListener(v -> {
            // onbtnclick runs before dismiss, so it runs while the dialog is still open.
            onbtnclick(tag);
            dialog.dismiss();
        });
        return button;
    }

    protected abstract void onbtnclick(String btntag);

    public void show() {
        dialog.show();
    }
}
