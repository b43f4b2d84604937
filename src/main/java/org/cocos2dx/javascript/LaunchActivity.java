/*
 * Shows a consent screen for permissions and privacy before the game starts, then asks for the
 * phone-state permission and hands off to AppActivity. onCreate calls showPermissionRequest. If
 * the consent version stored in the "permission_request" preferences matches the current resource
 * string, it initialises the SDK and calls checkDevicePermission at once. Otherwise it waits for
 * Agree, or for Disagree, which opens a quit-or-back view. checkDevicePermission and
 * onRequestPermissionsResult both end in startAppActivity, and a denial is saved in the same
 * preferences so later launches skip the request.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.taltanix.lib.Core;
import com.taltanix.lib.config.ConfigHandler;
import com.taltanix.lib.manager.DeviceInfoManager;
import com.taltanix.lib.plugin.TaltanixSdkPlugin;
import com.ralneria.by001.R;

import java.util.Objects;

public class LaunchActivity extends AppCompatActivity {


    private final int ACCESS_GPS_CODE = 1000;
    /**
     * Lets onRequestPermissionsResult tell this activity's own request from other request codes it
     * passes to the plugin.
     */
    private final int ACCESS_READ_PHONE_STATE_CODE = 1001;

    /**
     * Static so the duplicate-launch check in onCreate can see the instance created by an earlier
     * launch.
     */
    private static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only one instance may run: a second launch into the running game's task finishes at
        // once, and on "yingyongbao" flavors its intent goes to the plugin first.
        if (mActivity != null && !mActivity.equals(this) && !isTaskRoot()) {
            Log.d("LaunchActivity", "Warning!Reduplicate game activity was detected.Activity will finish immediately.");
            if(Core.getInstance().getFlavor().contains("yingyongbao")) {
                TaltanixSdkPlugin.getInstance().onNewIntent(getIntent());
            }
            this.finish();
            return;
        }
        // Recorded before any setup so a launch arriving while this one is still on the consent
        // screen is also caught.
        mActivity = this;

        // 隐藏虚拟按键
        hideVirtualButton();

        if(Core.getInstance().getFlavor().contains("yingyongbao")) {
            TaltanixSdkPlugin.getInstance().initActivity(this);
        }//合作平台检测

        showPermissionRequest();

        DeviceInfoManager.getInstance().appBuryingPoint("S_00000000000018", null);
    }

    private void showPermissionRequest() {
        SharedPreferences sp = getSharedPreferences("permission_request", MODE_PRIVATE);
        String versionValue = getResources().getString(R.string.permission_version);
        // A fresh install has no "version" key, so it reads "0" and the dialog appears. Changing
        // permission_version makes every user agree again.
        if (Objects.equals(sp.getString("version", "0"), versionValue)) {
            ConfigHandler.getInstance().initSdk();  // SDK接口初始化
            checkDevicePermission();
            return;
        }

        setContentView(R.layout.permission_request);

        // 根据不同渠道的游戏加载不同的文案
        String gameId = Core.getInstance().getGameId();
        // Any game id other than 10001 or 10002 falls back to the 10000 texts.
        int permissionContentId = R.string.text_permission_request_10000;
        int privacyContentId = R.string.text_privacy_protocol_10000;
        if (gameId.equals("10001")) {
            permissionContentId = R.string.text_permission_request_10001;
            privacyContentId = R.string.text_privacy_protocol_10001;
        } else if (gameId.equals("10002")) {
            permissionContentId = R.string.text_permission_request_10002;
            privacyContentId = R.string.text_privacy_protocol_10002;
        }
        // Final copies so the radio-group lambda can capture them.
        final int permissionContentId_ = permissionContentId;
        final int privacyContentId_ = privacyContentId;

        TextView textContent = findViewById(R.id.textContent);
        textContent.setText(permissionContentId);

        RadioGroup toggleGroup = findViewById(R.id.toggleGroup);
        // Both tabs share one TextView. Any checked id other than btnPermission shows the privacy
        // text.
        toggleGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            if (checkedId == R.id.btnPermission) {
                textContent.setText(permissionContentId_);
            } else {
                textContent.setText(privacyContentId_);
            }
        });

        findViewById(R.id.btnDisagree).setOnClickListener(view -> openDisagreeConfirmView());
        findViewById(R.id.btnAgree).setOnClickListener(view -> {
            // Only hidden, because the layout stays until startAppActivity finishes this activity.
            findViewById(R.id.permission_dialog).setVisibility(View.INVISIBLE);

            // Saved before the SDK starts so the next launch goes straight through. apply writes
            // asynchronously.
            sp.edit().putString("version", versionValue).apply();
            TaltanixSdkPlugin.getInstance().onAgreePrivacy();
            ConfigHandler.getInstance().initSdk();  // SDK接口初始化
            checkDevicePermission();
        });
    }

    private void openDisagreeConfirmView() {
        // Replaces the whole layout. Back calls showPermissionRequest again, which re-inflates the
        // dialog and binds fresh listeners because no version was saved.
        setContentView(R.layout.disagree_confirm);

        findViewById(R.id.btnQuitGame).setOnClickListener(view -> {
            finish();
            // Ends the process as well as the activity.
            System.exit(0);
        });

        findViewById(R.id.btnBack).setOnClickListener(view -> showPermissionRequest());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so Core holds the activity now in the foreground.
        Core.getInstance().setActivity(this);
    }

    // 隐藏虚拟按键
    protected void hideVirtualButton() {
        View decorView = getWindow().getDecorView();
        // From HONEYCOMB up to before KITKAT only the navigation bar is hidden. KITKAT and later
        // add immersive-sticky and fullscreen so the bars hide again after a swipe. Older versions
        // are left unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(Core.getInstance().getFlavor().contains("yingyongbao")) {
            TaltanixSdkPlugin.getInstance().onNewIntent(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == ACCESS_READ_PHONE_STATE_CODE) {
            // The game starts whatever the answer, including an empty grantResults from a
            // cancelled request.
            startAppActivity();

            // denied
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                SharedPreferences sp = getSharedPreferences("permission_request", MODE_PRIVATE);
                sp.edit().putString("READ_PHONE_STATE", "denied").apply();
            }
        }
        // Every result, whatever its request code, is also forwarded to the plugin.
        TaltanixSdkPlugin.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The wrappers are told before the framework handles the change.
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        TaltanixSdkPlugin.getInstance().onConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    private void startAppActivity() {
        startActivity(new Intent(this, AppActivity.class));
        // Finishing keeps Back in the game from returning to this screen.
        finish();
    }

    public void checkDevicePermission() {
        // Below M, permissions are granted at install, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SharedPreferences sp = getSharedPreferences("permission_request", MODE_PRIVATE);
            String rejectStatus = sp.getString("READ_PHONE_STATE", "");
            if (Objects.equals(rejectStatus, "denied")) {
                startAppActivity();
                return;
            }

            String[] permissions = {Manifest.permission.READ_PHONE_STATE};
            if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                startAppActivity();
            } else {
                // The answer comes back to onRequestPermissionsResult with this code, which then
                // starts the game.
                requestPermissions(permissions, ACCESS_READ_PHONE_STATE_CODE);
            }
        } else {
            startAppActivity();
        }
    }
}
