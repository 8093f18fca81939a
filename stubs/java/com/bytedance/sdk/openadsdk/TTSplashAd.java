/*
 * Plain stand-in for the Pangle ad SDK's splash ad (not served, not rebuilt): a placeholder view
 * that reports shown, then its end after SPLASH_SECONDS, or its skip once 跳过 is tapped before.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import stub.AdPlaceholder;

public class TTSplashAd {
    public static final int SPLASH_SECONDS = 3;
    private final View view;
    private AdInteractionListener listener;
    private boolean ended;
    private final Runnable timeOver = () -> end(false);

    TTSplashAd(Context context, AdSlot adSlot) {
        view = AdPlaceholder.withControl(AdPlaceholder.view(context, adSlot, this::clicked), "跳过", () -> end(true));
    }

    private void end(boolean skipped) {
        if (ended) {
            return;
        }
        ended = true;
        AdPlaceholder.HANDLER.removeCallbacks(timeOver);
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }

    private void clicked() {
        if (listener != null) {
            listener.onAdClicked(view, 0);
        }
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        AdPlaceholder.HANDLER.post(() -> listener.onAdShow(view, 0));
        AdPlaceholder.HANDLER.postDelayed(timeOver, SPLASH_SECONDS * 1000L);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
