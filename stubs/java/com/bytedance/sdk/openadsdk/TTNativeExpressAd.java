/*
 * Plain stand-in for the Pangle ad SDK's express (banner) ad (not served, not rebuilt): render()
 * gives the placeholder view to the interaction listener; its 关闭 control is the dislike choice.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import stub.AdPlaceholder;

public class TTNativeExpressAd {
    private final AdSlot adSlot;
    private final View view;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        this.adSlot = adSlot;
        view = AdPlaceholder.withControl(AdPlaceholder.view(context, adSlot, this::clicked), "关闭", this::disliked);
    }

    private void disliked() {
        if (dislikeCallback != null) {
            dislikeCallback.onSelected(0, "不感兴趣");
        }
    }

    private void clicked() {
        if (listener != null) {
            listener.onAdClicked(view, 0);
        }
    }

    public void setSlideIntervalTime(int slideIntervalTime) {
        // One placeholder, which does not rotate.
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void render() {
        AdPlaceholder.HANDLER.post(() -> {
            listener.onRenderSuccess(view, adSlot.getExpressViewAcceptedWidth(), adSlot.getExpressViewAcceptedHeight());
            listener.onAdShow(view, 0);
        });
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String message, int code);
    }
}
