/*
 * Checks what the script can ask of the app besides updates, each through the JsToJava entry point
 * the script calls. This covers the in-game web page, customer service, clipboard, vibration, the
 * debug log, exit, device and config values, and CommonDialog. openWebUrl only starts an intent,
 * so the web page activity is built from that captured intent. Its WebView and menu buttons are
 * then found by their position next to known views.
 */
package com.taltanix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.taltanix.lib.core.R;
import com.taltanix.lib.dialog.CommonDialog;
import com.taltanix.lib.ui.GameH5Act;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import qiyu.QiYuServiceActivity;

/** Jobs 22–24 and 29: the web page, customer service and the small device calls, CommonDialog. */
public class WebAndDeviceJobsTest extends GameTestBase {

    /**
     * Robolectric does not launch the started intent, so GameH5Act is built and set up from it.
     */
    private GameH5Act openWebUrl(String url) {
        JsToJava.openWebUrl(url);
        idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(GameH5Act.class, intent).setup().get();
    }

    private static WebView webView(GameH5Act page) {
        // The WebView is taken as the first child of the loading overlay's parent; a change to
        // that layout's child order breaks this lookup.
        return (WebView) ((ViewGroup) page.findViewById(R.id.ll_loading).getParent()).getChildAt(0);
    }

    @Test
    public void openWebUrlLoadsThePageWithMenuLoadingOverlayAndOrientation() {
        // The test expects a URL containing "vertical" to give portrait; the later plain URL gives
        // landscape.
        GameH5Act page = openWebUrl("https://example.com/vertical/index.html");
        WebView webView = webView(page);
        assertEquals("https://example.com/vertical/index.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());

        View loading = page.findViewById(R.id.ll_loading);
        // Progress 100 hides the overlay, and a lower value shows it again.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, loading.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 30);
        assertEquals(View.VISIBLE, loading.getVisibility());

        // the menu shows its back and close buttons; back walks the history first, then closes
        ViewGroup root = (ViewGroup) loading.getParent();
        // The back button is the second-to-last child of the same parent and stays hidden until
        // the floating menu is clicked.
        View back = root.getChildAt(root.getChildCount() - 2);
        assertEquals(View.GONE, back.getVisibility());
        page.findViewById(R.id.float_menu).performClick();
        assertEquals(View.VISIBLE, back.getVisibility());
        shadowOf(webView).pushEntryToHistory("https://example.com/vertical/index.html");
        shadowOf(webView).pushEntryToHistory("https://example.com/vertical/next.html");
        // With two history entries, the first back goes back in the page history and the second
        // closes the page.
        back.performClick();
        assertFalse(page.isFinishing());
        back.performClick();
        assertTrue(page.isFinishing());

        GameH5Act landscape = openWebUrl("https://example.com/index.html");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, landscape.getRequestedOrientation());
        ViewGroup menuRoot = (ViewGroup) landscape.findViewById(R.id.float_menu).getParent();
        // The last child beside the floating menu is the close button, which finishes the page
        // directly.
        menuRoot.getChildAt(menuRoot.getChildCount() - 1).performClick();
        assertTrue(landscape.isFinishing());
    }

    @Test
    public void customerServiceClipboardVibrateDebugLogAndExit() {
        JsToJava.openCSPage();
        idle();
        // Customer service is started through the application, so the intent is read from the
        // application's shadow.
        Intent cs = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(QiYuServiceActivity.class.getName(), cs.getComponent().getClassName());

        JsToJava.copyText("邀请码 A1B2");
        idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 A1B2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        JsToJava.phoneVibrate();
        assertEquals(300, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        JsToJava.debugLog("hello from cocos");
        idle();
        // The message is logged under this exact tag.
        assertEquals("hello from cocos", ShadowLog.getLogsForTag(".......cocos.......").get(0).msg);

        // idle runs inside assertExits so that exit work posted to the main looper happens within
        // it.
        assertExits(() -> {
            JsToJava.exit();
            idle();
        });
        assertTrue(game.isFinishing());
    }

    @Test
    public void deviceInfoChannelGameIdAndHost() {
        String deviceId = JsToJava.getDeviceId();
        assertFalse(deviceId.isEmpty());
        // A second call must give the same id.
        assertEquals(deviceId, JsToJava.getDeviceId());
        assertTrue(JSON.parseObject(JsToJava.getDeviceInfo()).size() > 0);
        assertEquals("xiaomi", JsToJava.getChannelName());
        assertEquals("10000", JsToJava.getGameId());
        assertEquals(server.url(), JsToJava.getHost());
    }

    @Test
    public void commonDialogShowsItsContentAndConfirmRunsTheActionAndCloses() {
        final boolean[] confirmed = {false};
        CommonDialog dialog = new CommonDialog(game)
                .setContentTv("网络异常，请重试")
                .setConfirmTv("知道了", v -> confirmed[0] = true);
        dialog.show();
        assertEquals("网络异常，请重试", ((android.widget.TextView) dialog.findViewById(R.id.tv_content)).getText());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(confirmed[0]);
        // Confirm both runs the given action and closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
