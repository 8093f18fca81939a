/*
 * Plain stand-in for the Yilan video SDK's user (not served, not rebuilt): login keeps the user.
 */
package com.yilan.sdk.data.user;

public class YLUser {
    private static final YLUser instance = new YLUser();
    private String nickname;
    private String avatar;
    private String phone;
    private String id;

    public static YLUser getInstance() {
        return instance;
    }

    public void login(String nickname, String avatar, String phone, String id) {
        this.nickname = nickname;
        this.avatar = avatar;
        this.phone = phone;
        this.id = id;
    }
}
