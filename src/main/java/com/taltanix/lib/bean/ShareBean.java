/*
 * Content to share: a numeric target platform plus a title, a description, a page URL and an image
 * URL. The fields are only stored and returned; which sharePlat values are valid is decided by the
 * code that reads them.
 */
package com.taltanix.lib.bean;

public class ShareBean {
    private int sharePlat;
    private String title;
    private String description;
    private String webUrl;
    private String imgUrl;

    public int getSharePlat() {
        return sharePlat;
    }

    public void setSharePlat(int sharePlat) {
        this.sharePlat = sharePlat;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
