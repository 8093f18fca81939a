/*
 * Plain stand-in for the Pangle ad SDK's loader (not served, not rebuilt). A load with a code id
 * answers on the main thread with one placeholder ad; an empty code id answers with the error.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import stub.AdPlaceholder;

/**
 * Unlike the Pangle SDK, which fetches ads over the network, this stub requests nothing: it fails
 * only on an empty code id and never calls onTimeout.
 */
public class TTAdNative {
    private static final int NO_AD = 20001;
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener) {
        AdPlaceholder.HANDLER.post(() -> {
            if (adSlot.getCodeId().isEmpty()) {
                listener.onError(NO_AD, "no ad");
            } else {
                listener.onSplashAdLoad(new TTSplashAd(context, adSlot));
            }
        });
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        AdPlaceholder.HANDLER.post(() -> {
            if (adSlot.getCodeId().isEmpty()) {
                listener.onError(NO_AD, "no ad");
            } else {
                listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, adSlot)));
            }
        });
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        AdPlaceholder.HANDLER.post(() -> {
            if (adSlot.getCodeId().isEmpty()) {
                listener.onError(NO_AD, "no ad");
            } else {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot));
                listener.onRewardVideoCached();
            }
        });
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
