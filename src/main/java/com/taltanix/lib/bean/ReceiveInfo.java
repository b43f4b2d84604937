/*
 * Delivery details as three strings: receiver name, phone and address. ReceiveInfoParams extends
 * this class without adding fields, so the same shape serves both the server's details and the
 * change request.
 */
package com.taltanix.lib.bean;

public class ReceiveInfo {
    private String receiverName;
    private String receiverPhone;
    private String receiverAddress;

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }
}
