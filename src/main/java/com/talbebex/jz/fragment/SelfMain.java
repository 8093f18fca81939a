package com.talbebex.jz.fragment;

import android.os.Bundle;

/**
 * The product page that the shop list opens; it keeps the product id.
 */
public class SelfMain extends PlainFragment {
    public static SelfMain newInstance(String pid) {
        Bundle args = new Bundle();
        args.putString("title", "商品详情");
        args.putString("pid", pid);
        SelfMain fragment = new SelfMain();
        fragment.setArguments(args);
        return fragment;
    }
}
