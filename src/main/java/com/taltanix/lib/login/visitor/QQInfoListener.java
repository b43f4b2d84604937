/*
 * Receives the QQ avatar URL, nickname and openId when info-only authorization succeeds.
 */
package com.taltanix.lib.login.visitor;

public interface QQInfoListener extends InfoListener {
    void getInfoSuccess(String headImg, String nickName, String openId);
}
