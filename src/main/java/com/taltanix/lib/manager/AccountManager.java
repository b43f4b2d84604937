package com.taltanix.lib.manager;

import com.taltanix.lib.login.RefreshInfoListener;

// SKELETON: to be written
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public static boolean isLogin() {
        return false;
    }

    public String getToken() {
        return null;
    }

    public void logOut() {
    }

    public String getJsonUser() {
        return null;
    }

    public String getSingleToken() {
        return null;
    }

    public void setSingleToken(String token) {
    }

    public void updateHeadImage(String headImg) {
    }

    public void updateNickName(String nickName) {
    }

    public void updateTokenAndUserInfo(RefreshInfoListener listener) {
    }
}
