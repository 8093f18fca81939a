/*
 * Stand-in for the GDT ad SDK's download-confirm callback (not served).
 */
package com.qq.e.comm.compliance;

public interface DownloadConfirmCallBack {
    void onConfirm();

    void onCancel();
}
