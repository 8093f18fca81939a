package com.talbebex.jz.util;

import android.content.Context;

import java.util.ArrayList;

public class PhoneUtil {
    /** The app server's URL. */
    public static String androidURL = "http://app.server.example/Service/Server.ashx";
    /** Ids of the short videos that have played to the end. */
    public static ArrayList<String> tasklist = new ArrayList<>();

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
