/*
 * Covers the launch screen and its consent flow. Consent texts differ by game id. Agreeing saves
 * the consent version, starts the SDK, asks READ_PHONE_STATE and starts AppActivity. A denial also
 * leads to AppActivity. Later launches skip consent, a second LaunchActivity outside the task root
 * finishes, declining then quitting ends the app, and the game's splash stays until about two
 * seconds after getUpdateInfo. startGame is overridden, so no game runs before each test; tests
 * build LaunchActivity themselves after clearing the static mActivity.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralneria.by001.R;
import com.taltanix.lib.GameTestBase;
import com.taltanix.lib.JsToJava;
import com.taltanix.lib.config.Configurator;
import com.taltanix.lib.manager.ThirdPartyManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Jobs 1–5: the consent screen, agreeing or not, later launches, and the splash. */
public class LaunchJobsTest extends GameTestBase {
    /**
     * The permission the tests answer after agreeing, with request code 1001.
     */
    private static final String[] PHONE_STATE = {"android.permission.READ_PHONE_STATE"};
    private Application app;

    /** A first launch: nothing agreed yet, no game started. */
    @Override
    public void startGame() throws Exception {
        // Statics survive between tests in the same JVM. They are cleared so that each test starts
        // as a first launch with no game activity.
        setStatic(LaunchActivity.class, "mActivity", null);
        setStatic(JsToJava.class, "cocos2dxActivity", null);
        app = RuntimeEnvironment.getApplication();
    }

    private LaunchActivity launch() throws Exception {
        // Cleared again before each build, so that a launch is not treated as a second
        // LaunchActivity.
        setStatic(LaunchActivity.class, "mActivity", null);
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    private String text(String name) {
        // Looks strings up by name, because their names are built from the game id at run time.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    @Test
    public void consentShowsEachGamesTextsAndTheToggleSwapsThem() throws Exception {
        // Each pair is the configured game id and the suffix of the expected texts; 20001 has no
        // texts of its own and is expected to show those of 10000.
        String[][] cases = {{"10000", "10000"}, {"10001", "10001"}, {"10002", "10002"}, {"20001", "10000"}};
        for (String[] c : cases) {
            Configurator.getInstance().withGameId(c[0]);
            LaunchActivity launch = launch();
            TextView content = launch.findViewById(R.id.textContent);
            assertEquals(text("text_permission_request_" + c[1]), content.getText().toString());
            ((RadioButton) launch.findViewById(R.id.btnPrivacy)).setChecked(true);
            assertEquals(text("text_privacy_protocol_" + c[1]), content.getText().toString());
            ((RadioButton) launch.findViewById(R.id.btnPermission)).setChecked(true);
            assertEquals(text("text_permission_request_" + c[1]), content.getText().toString());
        }
    }

    @Test
    public void agreeSavesConsentStartsTheSdkAsksThePermissionAndStartsTheGame() throws Exception {
        LaunchActivity launch = launch();
        launch.findViewById(R.id.btnAgree).performClick();
        // Agreeing stores permission_version under "version" in the "permission_request"
        // preferences.
        assertEquals(app.getString(R.string.permission_version),
                app.getSharedPreferences("permission_request", 0).getString("version", null));
        // A WeChat API existing is taken as proof that the SDK was started.
        assertNotNull(ThirdPartyManager.getInstance().getWeiXinApi());
        assertEquals(1001, shadowOf(launch).getLastRequestedPermission().requestCode);
        // Robolectric does not answer the request, so the grant is delivered by hand.
        launch.onRequestPermissionsResult(1001, PHONE_STATE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(AppActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
        // A grant leaves no READ_PHONE_STATE entry in the preferences.
        assertNull(app.getSharedPreferences("permission_request", 0).getString("READ_PHONE_STATE", null));
    }

    @Test
    public void aDenialStillStartsTheGameAndLaterLaunchesSkipConsentAndTheQuestion() throws Exception {
        LaunchActivity first = launch();
        first.findViewById(R.id.btnAgree).performClick();
        first.onRequestPermissionsResult(1001, PHONE_STATE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(AppActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        LaunchActivity later = Robolectric.buildActivity(LaunchActivity.class).setup().get(); // the game closed, the process lives on
        // No consent view and no permission question: the later launch goes straight to
        // AppActivity.
        assertNull(later.findViewById(R.id.textContent));
        assertNull(shadowOf(later).getLastRequestedPermission());
        assertEquals(AppActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecondLaunchActivityFinishesAtOnce() throws Exception {
        launch();
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class);
        shadowOf(controller.get()).setIsTaskRoot(false); // started into the game's task, e.g. by a push
        LaunchActivity second = controller.setup().get();
        assertTrue(second.isFinishing());
        // The duplicate finishes without starting anything.
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void disagreeShowsTheConfirmScreenBackRebuildsConsentQuitEndsTheApp() throws Exception {
        LaunchActivity launch = launch();
        launch.findViewById(R.id.btnDisagree).performClick();
        // Disagreeing replaces the consent view with the confirm screen.
        assertNull(launch.findViewById(R.id.textContent));
        launch.findViewById(R.id.btnBack).performClick();
        assertEquals(text("text_permission_request_10000"),
                ((TextView) launch.findViewById(R.id.textContent)).getText().toString());
        launch.findViewById(R.id.btnDisagree).performClick();
        View quit = launch.findViewById(R.id.btnQuitGame);
        assertExits(quit::performClick);
        assertTrue(launch.isFinishing());
        // Quitting saves no consent version.
        assertNull(app.getSharedPreferences("permission_request", 0).getString("version", null));
    }

    @Test
    public void theGameShowsTheSplashAndGetUpdateInfoHidesItAfterTwoSeconds() throws Exception {
        // This test runs the real game start that was skipped by the override above.
        super.startGame();
        View content = game.findViewById(Window.ID_ANDROID_CONTENT);
        assertNotNull(content.findViewWithTag("SplashScreen"));
        JsToJava.getUpdateInfo();
        // At 1900 ms the splash is still there and at 2100 ms it is gone, so it is hidden about 2
        // s after getUpdateInfo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNotNull(content.findViewWithTag("SplashScreen"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(content.findViewWithTag("SplashScreen"));
    }
}
