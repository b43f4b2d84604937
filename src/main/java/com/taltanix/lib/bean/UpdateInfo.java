/*
 * Result of an update check: an integer force flag, a download URL, a version and a description.
 * Only force 1 counts as forced and only 9 as no update. Any other value, such as 0, makes both
 * checks false.
 */
package com.taltanix.lib.bean;

public class UpdateInfo {
    private int force;
    private String url;
    private String version;
    private String description;

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** force 9: 没有更新 */
    public boolean isNotNeedUpdate() {
        return force == 9;
    }

    /** force 1: 强制更新 */
    public boolean isForceUpdate() {
        return force == 1;
    }
}
