package com.taltanix.lib;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.taltanix.lib.download.DownloadCallback;
import com.taltanix.lib.download.DownloadService;
import com.taltanix.lib.download.DownloadTask;
import com.taltanix.lib.manager.UpdateManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import gameserver.UpdateRoutes;

public class UpdateJobsTest extends GameTestBase {
    /**
     * Robolectric's application; its shadow records permission grants and the activities and
     * services that are started, and the tests read these back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void noUpdate() {
        // Version 1.0.0 with force 9, no file and size 0 is the no-update release. Without this
        // reset, later tests and the update check at game start would see the last release
        // published.
        UpdateRoutes.release("1.0.0", 9, "", 0);
    }

    /** Job 17: the game start's checkUpdate sets the state (force 9: no update); getUpdateInfo → RES 24. */
    @Test
    public void getUpdateInfoAndState() throws Exception {
        // Waits until the update check run at game start has settled on state 1, before the
        // release is changed under it.
        await(() -> JsToJava.getUpdateState() == 1);
        // Release 2.0.0 with force 0 and a 1000-byte by001.apk; the returned download URL must
        // appear in the script's answer.
        String url = UpdateRoutes.release("2.0.0", 0, "by001.apk", 1000);
        JsToJava.getUpdateInfo();
        String script = awaitScript("cc.Proxy.onSuccess('24'");
        assertTrue(script, script.contains("\"version\":\"2.0.0\"") && script.contains("\"url\":\"" + url + "\""));
        // A fresh check against the newly published release must move the state from 1 to 2.
        UpdateManager.getInstance().checkUpdate(game);
        await(() -> JsToJava.getUpdateState() == 2);
    }

    /**
     * Job 18: storage permission asked, then the store page (xiaomi); an "_inner.apk" url is
     * downloaded by DownloadService (forced: progress dialog) and handed to the installer.
     */
    @Test
    public void updateAppFromStoreThenInnerApk() throws Exception {
        // Reflection sets the private updateFromMarket flag so that updateApp takes the store
        // path; renaming that field breaks this test.
        Field fromMarket = UpdateManager.class.getDeclaredField("updateFromMarket");
        fromMarket.setAccessible(true);
        fromMarket.set(UpdateManager.getInstance(), true);
        JsToJava.updateApp("0", "https://app.mi.com/details?id=com.ralneria.by001");
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(1002, asked.requestCode);
        // Robolectric does not answer permission requests by itself. The grant is recorded in the
        // shadow, then the result is delivered by hand with three granted values.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        game.onRequestPermissionsResult(1002, asked.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("com.xiaomi.market", store.getPackage());
        assertEquals("market://details?id=com.ralneria.by001", store.getDataString());

        // Force 1 and a file ending in _inner.apk send updateApp to the in-app download instead of
        // the store; 300000 bytes gives the progress dialog something to track.
        String url = UpdateRoutes.release("2.0.0", 1, "by001_inner.apk", 300000);
        // The update info is refreshed so the new release is known before updateApp is called.
        JsToJava.getUpdateInfo();
        awaitScript("cc.Proxy.onSuccess('24'");
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // The service is built by hand and its binder registered, so any bindService from the
        // update code connects to this very instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        JsToJava.updateApp("1", url);
        // Runs the posted work so the progress dialog exists before it is read.
        idle();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Robolectric only queues started services; the queued intent is handed to onStartCommand
        // with start id 1.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        Intent install = awaitInstaller();
        assertEquals(100, dialog.getProgress());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installed file must equal, byte for byte, a fresh fetch of the same URL.
        assertArrayEquals(fetch(url), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    /** Job 18's rules: a cut download resumes from the saved progress; a finished one is reported at once. */
    @Test
    public void failedDownloadResumesAndFinishedOneIsNotFetchedAgain() throws Exception {
        int size = 600000;
        String url = UpdateRoutes.release("2.0.1", 0, "resume_inner.apk", size);
        // Cuts the next download so that the first run fails partway and leaves saved progress.
        UpdateRoutes.cutNextDownloads(1);
        Intent start = new Intent(app, DownloadService.class).putExtra(DownloadService.DOWN_LOAD_URL, url);
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        await(() -> "下载失败，请检查网络设置和存储空间权限".equals(ShadowToast.getTextOfLatestToast()));
        // Waits a moment before reading, so that progress saved after the toast is included in the
        // sum.
        Thread.sleep(300);
        long saved = 0;
        // Sums the saved progress of parts 0 to 2.
        for (int part = 0; part < 3; part++) {
            saved += DownloadTask.getThreadProgress(url, size, part);
        }
        assertTrue(saved > 0 && saved < size);
        long served = UpdateRoutes.servedBytes();
        Intent install = awaitInstaller();
        // Only the missing bytes may be fetched again: if 200000 of 600000 were saved, exactly
        // 400000 more are served.
        assertEquals(size - saved, UpdateRoutes.servedBytes() - served);

        served = UpdateRoutes.servedBytes();
        // A second start for the finished file must report the same installer file and serve no
        // bytes.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        assertEquals(install.getData(), awaitInstaller().getData());
        assertEquals(served, UpdateRoutes.servedBytes());
        assertArrayEquals(fetch(url), Files.readAllBytes(new File(install.getData().getPath()).toPath()));

        // one part, all of it saved but its success not recorded: reported at once, nothing fetched
        served = UpdateRoutes.servedBytes();
        // An empty success path with part 0 saved as "600000-600000" (size-size) models a finished
        // one-part download whose success was never recorded.
        DownloadTask.saveDownLoadSuccessFilePath(url, size, "");
        DownloadTask.saveThreadProgress(url, size, 0, size + "-" + size);
        File[] done = new File[1];
        // The 1 is the part count, matching the single saved part above.
        new DownloadTask(DownloadService.DOWNLOAD_PATH, "resume_inner.apk", url, 1, size, new DownloadCallback() {
            public void onFailure(Exception ex) {
            }

            public void onSuccess(File response) {
                done[0] = response;
            }

            public void onProgress(long progress, long total) {
            }

            public void onPause(long progress, long total) {
            }
        }).init();
        // done is read right after init with no waiting, so the success must be reported
        // synchronously inside init.
        assertEquals(install.getData().getPath(), done[0].getPath());
        assertEquals(served, UpdateRoutes.servedBytes());
    }

    /** Job 19: hot-update progress scaled by 0.6, closed by a value over 100; updateExit ends the app. */
    @Test
    public void hotfixProgressAndUpdateExit() throws Exception {
        JsToJava.hotfixProgress(0);
        Thread.sleep(50); // the dialog's ticker thread starts
        // 50 scaled by 0.6 is 30; the range 30 to 39 allows the ticker to have moved the dialog on
        // a little.
        JsToJava.hotfixProgress(50);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(String.valueOf(dialog.getProgress()), dialog.getProgress() >= 30 && dialog.getProgress() < 40);
        JsToJava.hotfixProgress(101);
        assertEquals(100, dialog.getProgress());
        // 200 ms of the main looper lets a delayed dismiss run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(dialog.isShowing());

        assertExits(JsToJava::updateExit);
        assertTrue(game.isFinishing());
    }

    /** Lets time pass (100 ms of the main looper per step) until the installer is started. */
    private Intent awaitInstaller() throws Exception {
        // Up to 15 s of real time, with a 20 ms sleep between steps.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent = shadowOf(app).getNextStartedActivity();
            // Only an ACTION_VIEW intent counts; any other started activity is taken from the
            // queue and skipped.
            if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
                return intent;
            }
        }
        throw new AssertionError("no installer intent");
    }

    private static void await(BooleanSupplier condition) throws Exception {
        // Fails after 10 s of real time; idle between checks lets posted work run.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    /**
     * Reads straight from the server with java.net.URL, bypassing the app's download code.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
