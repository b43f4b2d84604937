/*
 * Holds the drawable resource id for the start page background. GameApplication sets it before
 * configuring the SDK.
 */
package com.taltanix.lib.bean;

public class StartPageConfig {
    private int startPageBgResId;

    public int getStartPageBgResId() {
        return startPageBgResId;
    }

    public void setStartPageBgResId(int startPageBgResId) {
        this.startPageBgResId = startPageBgResId;
    }
}
