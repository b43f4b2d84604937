/*
 * Request body carrying only the nickname to set.
 */
package com.taltanix.lib.bean;

public class NickNameParams {
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
