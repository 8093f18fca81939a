/*
 * Stand-in for the GDT ad SDK's download-confirm listener type (not served): the SDK asks it before
 * an ad downloads an app, and the listener answers the callback.
 */
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack);
}
