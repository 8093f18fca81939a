package com.talbebex.jz.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class HuaweiUtil {
    /**
     * The package of an installed app that opens http links, "" when there is none.
     */
    public static String hasBrowser(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        return list.isEmpty() ? "" : list.get(0).activityInfo.packageName;
    }
}
