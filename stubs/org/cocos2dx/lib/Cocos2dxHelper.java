/*
 * Stand-in for the cocos engine's helper: hands out the running game activity.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    static Activity activity;

    public static Activity getActivity() {
        return activity;
    }
}
