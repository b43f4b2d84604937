/*
 * Contract with a single method, login(), which starts one login attempt.
 */
package com.taltanix.lib.login;

public interface Login {
    void login();
}
