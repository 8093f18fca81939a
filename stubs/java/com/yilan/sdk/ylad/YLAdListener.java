/*
 * Stand-in for the Yilan video SDK's feed-ad listener (not served), as SmallVideo implements it.
 * YLLittleVideoFragment's feed ads call onShow, onVideoStart, onClick, onVideoComplete and onClose.
 */
package com.yilan.sdk.ylad;

public interface YLAdListener {
    void onSuccess(String adType, String sourceType, String videoId, String adId);

    void onShow(String adType, String sourceType, String videoId, String adId);

    void onClick(String adType, String sourceType, String videoId, String adId);

    void onVideoStart(String adType, String sourceType, String videoId, String adId);

    void onClose(String adType, String sourceType, String videoId, String adId);

    void onVideoComplete(String adType, String sourceType, String videoId, String adId);

    void onVideoError(String adType, String sourceType, String videoId, String adId);

    void onTimeOver(String adType, String sourceType, String videoId, String adId);

    void onVideoResume(String adType, String sourceType, String videoId, String adId);

    void onVideoPause(String adType, String sourceType, String videoId, String adId);

    void onError(String adType, String sourceType, String videoId, int errorCode, String sourceId, String adId);

    void onAdEmpty(String adType, String sourceType, String videoId, String adId);

    void onSkip(String adType, String sourceType, String videoId, String adId);

    void onRenderError(String adType, String sourceType, String videoId, int errorCode, String adId, String message);
}
