/*
 * Boots the app under Robolectric before each test the way a returning player would, so subclasses
 * start with a live AppActivity in the `game` field. One GameServer is created lazily and kept in
 * a static field, and its URL is handed to the SDK through the `sdk.host` system property and
 * BasicUrl. Static activity handles and the engine's script list are cleared first, so nothing
 * from an earlier test leaks in. Tests then call JsToJava and read the engine's answers with
 * awaitScript. idle runs posted main-looper work, assertExits catches System.exit, and setStatic
 * resets private static fields.
 */
package com.taltanix.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ralneria.by001.R;
import com.taltanix.lib.constant.BasicUrl;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.LaunchActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import gameserver.GameServer;

/**
 * Starts the program as a returning player does (consent given, phone permission granted):
 * the Application configures the SDK against the game-server stand-in, LaunchActivity runs
 * initSdk and starts AppActivity, which the tests then drive through JsToJava.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Static and only created when null, so every test class in the same JVM talks to one server.
     */
    protected static GameServer server;
    protected AppActivity game;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new GameServer();
        }
        // Set on each class run, so the property names the live server even when an earlier class
        // created it.
        System.setProperty("sdk.host", server.url());
    }

    @Before
    public void startGame() throws Exception {
        // Repointed before each launch so the SDK's requests reach the local server.
        BasicUrl.BASE_HADOOP_URL.setUrl(server.url());
        // Both static activity references are cleared so the new launch cannot reach an activity
        // from a previous test.
        setStatic(JsToJava.class, "cocos2dxActivity", null);
        setStatic(LaunchActivity.class, "mActivity", null);
        // scripts is static; without clearing, awaitScript could match an answer left by an
        // earlier test.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        Application app = RuntimeEnvironment.getApplication();
        // With the permission granted and the stored version equal to the current
        // permission_version, the launch takes the returning-player path; commit writes
        // synchronously, before LaunchActivity reads it.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        app.getSharedPreferences("permission_request", 0).edit()
                .putString("version", app.getString(R.string.permission_version)).commit();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Robolectric only records the intent LaunchActivity started, so AppActivity is built
        // explicitly from that intent, keeping its extras.
        Intent next = shadowOf(launch).getNextStartedActivity();
        game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        // Runs what setup posted, so the game is ready when the test body begins.
        idle();
    }

    protected static void idle() {
        // Runs every task already due on the paused main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the engine has received a script starting with the prefix. */
    protected static String awaitScript(String prefix) throws InterruptedException {
        // Each 20 ms round idles the looper so answers from background threads are delivered, then
        // returns the first matching script in arrival order; it gives up after 10 s of wall-clock
        // time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            for (String script : Cocos2dxJavascriptJavaBridge.scripts) {
                if (script.startsWith(prefix)) {
                    return script;
                }
            }
            Thread.sleep(20);
        }
        // The message lists every script received, to show what came instead.
        throw new AssertionError("no script " + prefix + " in " + Cocos2dxJavascriptJavaBridge.scripts);
    }

    /** Runs the action and asserts that it ends the app through System.exit(0) (caught here). */
    @SuppressWarnings("removal")
    protected static void assertExits(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // System.exit consults checkExit before halting; throwing here turns the exit into
                // an exception that unwinds out of action.run().
                throw new ExitException(status);
            }
        });
        try {
            action.run();
            // Reached only when the action returned normally.
            throw new AssertionError("the app did not exit");
        } catch (ExitException e) {
            // A non-zero exit status fails the test.
            org.junit.Assert.assertEquals(0, e.status);
        } finally {
            // Restored even when the assertion fails, so later tests run without the exit trap.
            System.setSecurityManager(previous);
        }
    }

    private static class ExitException extends SecurityException {
        final int status;

        ExitException(int status) {
            this.status = status;
        }
    }

    /**
     * Works for private fields; the null target is valid because the field is static. An unknown
     * name throws NoSuchFieldException.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
