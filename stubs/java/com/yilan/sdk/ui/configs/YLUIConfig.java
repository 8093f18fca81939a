/*
 * Plain stand-in for the Yilan video SDK's UI settings (not served, not rebuilt): the chained
 * settings SmallVideo makes, and the share and ad listeners it registers. YLLittleVideoFragment
 * shows its share button when littleShareShow is on.
 */
package com.yilan.sdk.ui.configs;

import com.yilan.sdk.ui.configs.callback.ShareCallback;
import com.yilan.sdk.ylad.YLAdListener;

public class YLUIConfig {
    private static final YLUIConfig instance = new YLUIConfig();
    private boolean likeShow;
    private boolean shareShow;
    private boolean showGuide;
    private CommentConfig.CommentType commentType;
    private boolean follow;
    private boolean followChannel;
    private ShareCallback shareCallback;
    private YLAdListener adListener;

    public static YLUIConfig getInstance() {
        return instance;
    }

    public YLUIConfig littleLikeShow(boolean show) {
        likeShow = show;
        return this;
    }

    public YLUIConfig littleShareShow(boolean show) {
        shareShow = show;
        return this;
    }

    public YLUIConfig littleShowGuide(boolean show) {
        showGuide = show;
        return this;
    }

    public YLUIConfig littleComment(CommentConfig.CommentType type) {
        commentType = type;
        return this;
    }

    public YLUIConfig followAvailable(boolean available) {
        follow = available;
        return this;
    }

    public YLUIConfig followChannelAvailable(boolean available) {
        followChannel = available;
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
}
