/*
 * Payment request data: product, platform, pay method, extra third-party parameters, game id and
 * price. All of them are held as strings, each with a getter and a setter. Nothing here validates
 * or combines the fields, and thirdParams is kept as one opaque string rather than parsed.
 */
package com.taltanix.lib.bean;

public class PayInfo {
    private String productId;
    private String platform;
    private String payMethod;
    private String thirdParams;
    private String gameId;
    private String price;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getThirdParams() {
        return thirdParams;
    }

    public void setThirdParams(String thirdParams) {
        this.thirdParams = thirdParams;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
