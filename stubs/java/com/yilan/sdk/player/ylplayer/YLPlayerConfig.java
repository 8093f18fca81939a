/*
 * Plain stand-in for the Yilan video SDK's player settings (not served, not rebuilt): keeps the one
 * registered player callback that YLLittleVideoFragment tells.
 */
package com.yilan.sdk.player.ylplayer;

import com.yilan.sdk.player.ylplayer.callback.OnPlayerCallBack;

public class YLPlayerConfig {
    private static final YLPlayerConfig config = new YLPlayerConfig();
    private OnPlayerCallBack playerCallBack;

    public static YLPlayerConfig config() {
        return config;
    }

    public void registerPlayerCallBack(OnPlayerCallBack playerCallBack) {
        this.playerCallBack = playerCallBack;
    }

    public void unRegisterPlayerCallback() {
        playerCallBack = null;
    }

    public OnPlayerCallBack getPlayerCallBack() {
        return playerCallBack;
    }
}
