/*
 * Stand-in for the cocos template's SDKWrapper, which hands engine events to the SDKs that the
 * template bundles; this build bundles none beside the Taltanix SDK.
 */
package org.cocos2dx.javascript;

import android.content.res.Configuration;

public class SDKWrapper {
    private static final SDKWrapper INSTANCE = new SDKWrapper();

    public static SDKWrapper getInstance() {
        return INSTANCE;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
