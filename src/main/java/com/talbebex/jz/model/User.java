package com.talbebex.jz.model;

/**
 * A user as the app server answers it (login, WeChat login and GetUserInfo).
 */
public class User {
    public int UID;
    public int HYH;
    public YLUserInfo YLUser;
    public String loginCode;
    public String openid2;
    public String gold;
    public String activegold;
    public String loginMsg;
    public double CanUseMoney;
    public double PayMoney;

    public static class YLUserInfo {
        public int HYH;
        public boolean ejmm;
        public String nickname;
        public String phone;
    }
}
