/*
 * Callbacks for a bind flow: success with a message, failure with the throwable, cancel, and a
 * loading message.
 */
package com.taltanix.lib.login;

public interface BindResultLisenter {
    void loginSuccess(String msg);

    void loginFailed(Throwable throwable);

    void loginCancel();

    void loginLoading(String message);
}
