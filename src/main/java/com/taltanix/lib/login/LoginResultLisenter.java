/*
 * Receives a login's outcome: the user on success, a failure, a cancellation, or a progress
 * message.
 */
package com.taltanix.lib.login;

import com.taltanix.lib.bean.User;

public interface LoginResultLisenter {
    void loginSuccess(User user);

    void loginFailed(Throwable throwable);

    void loginCancel();

    void loginLoading(String message);
}
