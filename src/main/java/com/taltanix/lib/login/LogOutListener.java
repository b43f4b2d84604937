/*
 * Callback pair that reports whether a log-out attempt succeeded or failed.
 */
package com.taltanix.lib.login;

public interface LogOutListener {
    void logOutSuccess();

    void logOutError();
}
