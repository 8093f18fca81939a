/*
 * Stand-in for com.jungly:gridpasswordview (not served): a six-digit password input that layouts
 * can hold; getPassWord() gives what was typed.
 */
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class GridPasswordView extends AppCompatEditText {
    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        setLetterSpacing(0.5f);
    }

    public String getPassWord() {
        return getText().toString();
    }
}
