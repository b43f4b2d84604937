/*
 * Data for a logged-in user: id, nickname, avatar, phone, token, open id and login type.
 * BaseLogin.accessToken sets loginType from the type that loginAccess received, and does so before
 * it saves the user through the account manager.
 */
package com.taltanix.lib.bean;

public class User {
    private String userId;
    private String nickName;
    private String headImg;
    private String phone;
    private String token;
    private String openId;
    /**
     * Not filled from the profile fields: the login code sets it after the user object has
     * arrived.
     */
    private int loginType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
