/*
 * Stand-in for the cocos engine's game activity (the engine is not rebuilt). It keeps the running
 * game activity for Cocos2dxHelper and runs GL-thread work on the UI thread, where the game's
 * script would run; it draws nothing.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.activity = this;
    }

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
