/*
 * Plain data holder for an account's binding state: a numeric status plus the bound account's open
 * id, avatar, nickname and phone, each with a getter and a setter. Nothing here interprets the
 * status values; callers compare them themselves.
 */
package com.taltanix.lib.bean;

public class BindStatus {
    private int status;
    private String openId;
    private String headImg;
    private String nickName;
    private String phone;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
