package com.talbebex.jz;

import android.os.Bundle;

/**
 * Shows the page that the extra "number" selects: 1 the service agreement, 2 the instructions,
 * 3 the privacy policy.
 */
public class ShowSome extends PlainActivity {
    private static final String[] PAGES = {"", "乐聚宝服务协议", "使用说明", "隐私政策"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle(PAGES[getIntent().getIntExtra("number", 1)]);
        super.onCreate(savedInstanceState);
    }
}
