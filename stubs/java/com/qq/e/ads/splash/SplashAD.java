/*
 * Plain stand-in for the GDT ad SDK's splash ad (not served, not rebuilt): fetchAdOnly() answers
 * onADLoaded for a code id, onNoAD for an empty one; showAd(container) puts the placeholder in the
 * container, ticks once a second for SPLASH_SECONDS, then reports dismissed.
 */
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import stub.AdPlaceholder;

public class SplashAD {
    public static final int SPLASH_SECONDS = 3;
    private final Context context;
    private final String codeId;
    private final SplashADListener listener;

    public SplashAD(Context context, String codeId, SplashADListener listener) {
        this.context = context;
        this.codeId = codeId == null ? "" : codeId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        AdPlaceholder.HANDLER.post(() -> {
            if (codeId.isEmpty()) {
                listener.onNoAD(new AdError(5004, "no ad"));
            } else {
                listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
            }
        });
    }

    public void showAd(ViewGroup container) {
        container.removeAllViews();
        container.addView(AdPlaceholder.view(context, codeId, listener::onADClicked));
        listener.onADPresent();
        listener.onADExposure();
        for (int second = 0; second < SPLASH_SECONDS; second++) {
            long left = (SPLASH_SECONDS - second) * 1000L;
            AdPlaceholder.HANDLER.postDelayed(() -> listener.onADTick(left), second * 1000L);
        }
        AdPlaceholder.HANDLER.postDelayed(listener::onADDismissed, SPLASH_SECONDS * 1000L);
    }
}
