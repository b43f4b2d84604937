/*
 * Hook called to verify a password; it reports success back through the nested
 * VerifyPasswordListener.
 */
package com.taltanix.lib.login;

/**
 * 第三方登录要求验证密码时调用
 */
public interface LoginVerifyPasswordListener {
    void verifyPassword(VerifyPasswordListener verifyPasswordListener);

    interface VerifyPasswordListener {
        void verifySuccess(String msg);
    }
}
