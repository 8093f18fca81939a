package com.talbebex.jz.model;

/**
 * The WeChat ids of an authorized user, posted on EventBus for LoginActivity.
 */
public class WxBean {
    public String openid;
    public String unionid;

    public WxBean(String openid, String unionid) {
        this.openid = openid;
        this.unionid = unionid;
    }
}
