/*
 * Shared callbacks for fetching third-party account info: loading and error.
 */
package com.taltanix.lib.login.visitor;

public interface InfoListener {
    void getInfoError();

    void getInfoLoading();
}
