/*
 * Result of looking up an order: its platform order number and an integer pay status, with two
 * checks on that status. Any other status, for example 0 or 3, makes both checks return false.
 */
package com.taltanix.lib.bean;

public class SearchOrderResult {
    private String platformOrderSn;
    private int payStatus;

    public String getPlatformOrderSn() {
        return platformOrderSn;
    }

    public void setPlatformOrderSn(String platformOrderSn) {
        this.platformOrderSn = platformOrderSn;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    /** payStatus 1: 支付中 */
    public boolean isPayIn() {
        return payStatus == 1;
    }

    /** payStatus 2: 支付成功 */
    public boolean isPaySuccess() {
        return payStatus == 2;
    }
}
