/*
 * Order data held as strings: the platform order number, the product id and the price. The price
 * is kept as text, so no arithmetic is done on it here.
 */
package com.taltanix.lib.bean;

public class OrderInfo {
    private String platformOrderSn;
    private String productId;
    private String price;

    public String getPlatformOrderSn() {
        return platformOrderSn;
    }

    public void setPlatformOrderSn(String platformOrderSn) {
        this.platformOrderSn = platformOrderSn;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
