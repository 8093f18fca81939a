/*
 * Plain stand-in for the Yilan video SDK's UI settings (not served, not rebuilt): the chained
 * settings SmallVideo makes (only littleShareShow has an effect: YLLittleVideoFragment shows its
 * share button when it is on), and the share and feed-ad listeners it registers, which
 * YLLittleVideoFragment tells.
 */
package com.yilan.sdk.ui.configs;

import com.yilan.sdk.ui.configs.callback.ShareCallback;
import com.yilan.sdk.ylad.YLAdListener;

public class YLUIConfig {
    private static final YLUIConfig instance = new YLUIConfig();
    private boolean shareShow;
    private ShareCallback shareCallback;
    private YLAdListener adListener;

    public static YLUIConfig getInstance() {
        return instance;
    }

    public YLUIConfig littleLikeShow(boolean show) {
        return this;
    }

    public YLUIConfig littleShareShow(boolean show) {
        shareShow = show;
        return this;
    }

    public YLUIConfig littleShowGuide(boolean show) {
        return this;
    }

    public YLUIConfig littleComment(CommentConfig.CommentType type) {
        return this;
    }

    public YLUIConfig followAvailable(boolean available) {
        return this;
    }

    public YLUIConfig followChannelAvailable(boolean available) {
        return this;
    }

    public void registerShareCallBack(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    public void registerAdListener(YLAdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLittleShareShow() {
        return shareShow;
    }

    public ShareCallback getShareCallback() {
        return shareCallback;
    }

    public YLAdListener getAdListener() {
        return adListener;
    }
}
