package com.talbebex.jz.util;

import androidx.appcompat.app.AlertDialog;

import com.qq.e.comm.compliance.DownloadConfirmListener;

public class DownloadConfirmHelper {
    /**
     * Asks the user before an ad downloads an app, and answers the ad SDK's callback.
     */
    public static final DownloadConfirmListener DOWNLOAD_CONFIRM_LISTENER = (activity, scenes, infoUrl, callBack) ->
            new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定下载此应用吗？")
                    .setPositiveButton("下载", (dialog, which) -> callBack.onConfirm())
                    .setNegativeButton("取消", (dialog, which) -> callBack.onCancel())
                    .setCancelable(false).show();
}
