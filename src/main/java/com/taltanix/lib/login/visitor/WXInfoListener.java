/*
 * Receives the WeChat authorization code when info-only authorization succeeds.
 */
package com.taltanix.lib.login.visitor;

public interface WXInfoListener extends InfoListener {
    void getInfoSuccess(String code);
}
