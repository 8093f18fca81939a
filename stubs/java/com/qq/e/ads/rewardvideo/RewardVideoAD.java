/*
 * Plain stand-in for the GDT ad SDK's reward video ad (not served, not rebuilt). loadAD() answers
 * onADLoad for a code id, onError for an empty one; showAD() shows the placeholder in a dialog and
 * reports shown, then completed and the reward (its map carries a transId); a tap is the click,
 * which asks the download-confirm listener;
 * closing the dialog reports the close.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import stub.AdPlaceholder;

public class RewardVideoAD {
    private final Context context;
    private final String codeId;
    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions options;
    private DownloadConfirmListener downloadConfirmListener;

    public RewardVideoAD(Context context, String codeId, RewardVideoADListener listener) {
        this.context = context;
        this.codeId = codeId == null ? "" : codeId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        downloadConfirmListener = listener;
    }

    public void loadAD() {
        AdPlaceholder.HANDLER.post(() -> {
            if (codeId.isEmpty()) {
                listener.onError(new AdError(5004, "no ad"));
            } else {
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public void showAD() {
        AdPlaceholder.showReward((Activity) context, options, () -> {
            listener.onADShow();
            listener.onADExpose();
        }, () -> {
            listener.onADClick();
            AdPlaceholder.askDownload((Activity) context, downloadConfirmListener);
        }, () -> {
            listener.onVideoComplete();
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", UUID.randomUUID().toString());
            listener.onReward(reward);
        }, listener::onADClose);
    }
}
