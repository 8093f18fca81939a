/*
 * Stand-in for the Yilan video SDK's player callback (not served), as SmallVideo implements it.
 */
package com.yilan.sdk.player.ylplayer.callback;

public interface OnPlayerCallBack {
    void onStart(String sourceType, String videoId, String adId);

    void onPause(String sourceType, String videoId, String adId);

    void onResume(String sourceType, String videoId, String adId);

    void onComplete(String sourceType, String videoId, String adId);

    void onError(String sourceType, String videoId, String adId);

    void onStop(String sourceType, String videoId, String adId);

    void onLoopComplete(String sourceId, String sceneId, String adId, int count);

    void onStuckStart(String sourceType, String videoId, String adId);

    void onStuckEnd(String sourceType, String videoId, String adId);
}
