/*
 * Builds its whole layout in code; setTitle and setMessage fill it and return this for chaining,
 * and both buttons report to one OnClickBottomListener.
 */
package com.talbebex.jz.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The terms dialog: a title, a message whose links work, and the buttons 同意 and 不同意.
 */
public class ToDialog extends Dialog {
    private final TextView title;
    private final TextView message;
    /**
     * While this is null, both buttons do nothing.
     */
    private OnClickBottomListener onClickBottomListener;

    public ToDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 20);
        title = new TextView(context);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        message = new TextView(context);
        message.setPadding(0, 30, 0, 30);
        // Lets taps on ClickableSpan links in the message run their handlers.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        LinearLayout buttons = new LinearLayout(context);
        Button negtive = new Button(context);
        negtive.setText("不同意");
        // Neither button dismisses the dialog; the listener must do that if the dialog should
        // close.
        negtive.setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onNegtiveClick();
            }
        });
        Button positive = new Button(context);
        positive.setText("同意");
        positive.setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onPositiveClick();
            }
        });
        // 不同意 sits on the left and 同意 on the right, each taking half the row.
        buttons.addView(negtive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(title);
        root.addView(message);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * A String argument picks this overload over Dialog.setTitle(CharSequence), so the text goes
     * to the title view rather than the window title; a CharSequence argument still reaches
     * Dialog's own method.
     */
    public ToDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    /**
     * Takes a CharSequence so spans, and with them links, are kept.
     */
    public ToDialog setMessage(CharSequence text) {
        message.setText(text);
        return this;
    }

    public void setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
