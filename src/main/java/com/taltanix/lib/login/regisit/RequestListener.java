/*
 * Success or error callback for a request that returns no data.
 */
package com.taltanix.lib.login.regisit;

public interface RequestListener {
    void requestSuccess();

    void requestError(String msg);
}
