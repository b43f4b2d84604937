/*
 * Login response holding the requestToken and type that BaseLogin.requestLogin passes on unchanged
 * to loginAccess.
 */
package com.taltanix.lib.bean;

public class LoginRes {
    private String requestToken;
    private int type;

    public String getRequestToken() {
        return requestToken;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
