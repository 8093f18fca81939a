/*
 * Plain stand-in for the Pangle ad SDK's splash ad (not served, not rebuilt): a placeholder view
 * that reports shown, then its end after SPLASH_SECONDS.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import stub.AdPlaceholder;

public class TTSplashAd {
    public static final int SPLASH_SECONDS = 3;
    private final View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context, AdSlot adSlot) {
        view = AdPlaceholder.view(context, adSlot, this::clicked);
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
        AdPlaceholder.HANDLER.postDelayed(listener::onAdTimeOver, SPLASH_SECONDS * 1000L);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
