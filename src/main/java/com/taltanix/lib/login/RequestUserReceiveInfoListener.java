/*
 * Receives the raw JSON of a receive-info request, or a failure message.
 */
package com.taltanix.lib.login;

public interface RequestUserReceiveInfoListener {
    void requestSuccess(String json);

    void requestFailed(String msg);
}
