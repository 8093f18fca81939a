/*
 * Plain stand-in for the Yilan video SDK's MediaInfo (not served): the shared video's page URL.
 */
package com.yilan.sdk.data.entity;

public class MediaInfo {
    private final String share_url;

    public MediaInfo(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_url() {
        return share_url;
    }
}
