/*
 * Receives the refreshed user after a token refresh, or the error message.
 */
package com.taltanix.lib.login;

import com.taltanix.lib.bean.User;

public interface RefreshInfoListener {
    void success(User user);

    void failed(String err);
}
