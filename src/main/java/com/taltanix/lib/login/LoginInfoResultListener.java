/*
 * Adds QQ and WX credential callbacks and an interruptLogin flag to the login result listener.
 */
package com.taltanix.lib.login;

public interface LoginInfoResultListener extends LoginResultLisenter{

    void getQQInfo(String openId, String accessToken, String expires);

    void getWXInfo(String wxCode);

    boolean interruptLogin();

}
