/*
 * Plain stand-in for the GDT ad SDK's banner view (not served, not rebuilt): loadAD() shows the
 * placeholder ad inside this view for a code id, or reports no ad for an empty one; a tap is the
 * click, which asks the download-confirm listener.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import stub.AdPlaceholder;

public class UnifiedBannerView extends FrameLayout {
    private final String codeId;
    private final UnifiedBannerADListener listener;
    private DownloadConfirmListener downloadConfirmListener;

    public UnifiedBannerView(Activity activity, String codeId, UnifiedBannerADListener listener) {
        super(activity);
        this.codeId = codeId == null ? "" : codeId;
        this.listener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        downloadConfirmListener = listener;
    }

    public void setRefresh(int seconds) {
        // One placeholder, which does not rotate.
    }

    public void loadAD() {
        AdPlaceholder.HANDLER.post(() -> {
            if (codeId.isEmpty()) {
                listener.onNoAD(new AdError(5004, "no ad"));
                return;
            }
            removeAllViews();
            addView(AdPlaceholder.view(getContext(), codeId, () -> {
                listener.onADClicked();
                AdPlaceholder.askDownload((Activity) getContext(), downloadConfirmListener);
            }));
            listener.onADReceive();
            listener.onADExposure();
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
