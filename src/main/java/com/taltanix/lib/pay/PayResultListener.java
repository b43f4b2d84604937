/*
 * Payment callback: paySuccess carries extra data, payFail an error text.
 */
package com.taltanix.lib.pay;

public interface PayResultListener {
    void paySuccess(String extraData);

    void payFail(String error);
}
