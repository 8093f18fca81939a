/*
 * Plain stand-in for the Pangle ad SDK's reward video ad (not served, not rebuilt): shown as the
 * placeholder in a dialog; reports shown, then completed with a verified reward; a tap on it is the
 * bar click; closing the dialog reports the close.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import stub.AdPlaceholder;

public class TTRewardVideoAd {
    private final AdSlot adSlot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener l = listener;
        AdPlaceholder.showReward(activity, adSlot, l::onAdShow, l::onAdVideoBarClick, () -> {
            l.onVideoComplete();
            l.onRewardVerify(true, 1, "奖励", 0, "");
        }, l::onAdClose);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
