/*
 * Wires the Cocos2d-x game activity to the SDK: most lifecycle steps and system callbacks first
 * run the framework's handling through super, then go to the TaltanixSdkPlugin singleton. The
 * update manager hooks in twice, starting a check on creation and calling checkDownloadApk when
 * storage permission comes back granted. Back presses skip the framework's default handling,
 * leaving the plugin to decide what happens.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.taltanix.lib.manager.UpdateManager;
import com.taltanix.lib.plugin.TaltanixSdkPlugin;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏主界面：把生命周期与系统回调交给 SDK 插件
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The plugin gets the activity only after Cocos2dxActivity's own onCreate has run, and
        // before the update check starts.
        TaltanixSdkPlugin.getInstance().initActivity(this);
        UpdateManager.getInstance().checkUpdate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TaltanixSdkPlugin.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TaltanixSdkPlugin.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TaltanixSdkPlugin.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TaltanixSdkPlugin.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TaltanixSdkPlugin.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TaltanixSdkPlugin.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TaltanixSdkPlugin.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TaltanixSdkPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TaltanixSdkPlugin.getInstance().onKeyBackDown(this);
            // Returning true without calling super consumes the key, so the framework's default
            // back handling never runs; any exit has to come from the plugin.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is checked; the length test skips the empty array a cancelled
        // request can deliver.
        if (requestCode == UpdateManager.getInstance().ACCESS_REQUEST_EXTERNAL_STORAGE
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            UpdateManager.getInstance().checkDownloadApk();
        }
        // The plugin sees every permission result, including the update manager's own.
        TaltanixSdkPlugin.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TaltanixSdkPlugin.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        TaltanixSdkPlugin.getInstance().onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes reach SDKWrapper first, then the plugin.
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        TaltanixSdkPlugin.getInstance().onConfigurationChanged(this, newConfig);
    }
}
