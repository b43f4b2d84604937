package com.ralneria.by001.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralneria.by001.R;
import com.taltanix.lib.JsToJava;
import com.taltanix.lib.constant.BasicUrl;
import com.taltanix.lib.download.DownloadService;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.LaunchActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gameserver.GameServer;

/**
 * The app under Robolectric, for a person: starts the game-server stand-in, starts the app from
 * its launcher, agrees to the consent screen, reaches the game activity, then takes the game
 * script's part. Each line on standard input is one of:
 * <pre>
 *   &lt;JsToJava method&gt; [args]        e.g. phoneLogin 13800000000 secret; a one-argument method
 *                                  takes the rest of the line (openPay {"productId":"p1"})
 *   result &lt;requestCode&gt; &lt;resultCode&gt; [data uri] [key=value ...]
 *                                  what another app returns to the game activity
 *   permission &lt;requestCode&gt; granted|denied   the answer to a permission request
 *   wx auth &lt;code&gt; | wx share &lt;errCode&gt;     the WeChat app's answer, through WXEntryActivity
 *   server &lt;Class&gt;.&lt;method&gt; [args]        a call on the game-server stand-in (e.g. its test hooks);
 *                                  PayRoutes.setPayStatus is refused: only a test's own call marks an order paid
 *   click &lt;view id name&gt;         taps that view in the showing dialog, else in the newest screen
 *   broadcast &lt;action&gt; [key=value ...]   a broadcast to the app (e.g. a push from JPush)
 *   back                           the back key
 *   wait &lt;seconds&gt;                 let time pass (downloads, polling)
 * </pre>
 * Every script the engine stand-in receives is printed as "[js] ...", the server's requests as
 * "[server] ...", and every activity or service the app starts as "[start] ...", a bind as "[bind] ...".
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    private static GameServer server;
    private Application app;
    private AppActivity game;
    private DownloadService downloadService;
    /** the permission request last answered, and the number of binds seen */
    private ShadowActivity.PermissionsRequest answered;
    private int binds;
    /** the app's screens, oldest first */
    private final List<Activity> screens = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new GameServer();
        System.setProperty("sdk.host", server.url());
        System.out.println("[run] game-server stand-in on " + server.url());
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BasicUrl.BASE_HADOOP_URL.setUrl(server.url());
        WeChatApp.install(app);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        System.out.println("[consent] " + ((TextView) launch.findViewById(R.id.textContent)).getText());
        launch.findViewById(R.id.btnAgree).performClick();
        System.out.println("[run] agreed; phone-state permission granted");
        answer(launch, 1001, true);
        // the download service the update binds to (Robolectric binds only what it is given)
        downloadService = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), downloadService.onBind(null));
        game = Robolectric.buildActivity(AppActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        screens.add(game);
        System.out.println("[run] game activity started: " + game.getClass().getName());
        settle(1.5);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                command(line);
            } catch (Throwable e) {
                System.out.println("[run] " + line + ": " + (e.getCause() != null ? e.getCause() : e));
            }
            settle(1.5);
        }
        server.stop();
    }

    private void command(String line) throws Exception {
        String[] words = line.split("\\s+");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        switch (words[0]) {
            case "result":
                Intent data = extras(new Intent(), 3, words);
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(game, Integer.parseInt(words[1]), Integer.parseInt(words[2]), data);
                return;
            case "permission":
                if (!answer(game, Integer.parseInt(words[1]), "granted".equals(words[2]))) {
                    System.out.println("[run] no permission request " + words[1] + " is pending");
                }
                return;
            case "wx":
                WeChatApp.answer(words[1], words[2]);
                return;
            case "server":
                int dot = words[1].lastIndexOf('.');
                if (words[1].equals("PayRoutes.setPayStatus")) {
                    System.out.println("[run] refused: only a test's own call may mark an order paid");
                    return;
                }
                print(call(Class.forName("gameserver." + words[1].substring(0, dot)), words[1].substring(dot + 1), args.length == 1
                        ? new String[0] : Arrays.copyOfRange(args, 1, args.length), server));
                return;
            case "click":
                int id = app.getResources().getIdentifier(words[1], "id", app.getPackageName());
                Dialog dialog = ShadowDialog.getLatestDialog();
                View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
                for (int i = screens.size() - 1; view == null && i >= 0; i--) {
                    view = screens.get(i).isFinishing() ? null : screens.get(i).findViewById(id);
                }
                System.out.println("[run] click " + words[1] + (view != null && view.performClick() ? "" : ": no such view"));
                return;
            case "broadcast":
                app.sendBroadcast(extras(new Intent(words[1]).setPackage(app.getPackageName()), 2, words));
                return;
            case "back":
                game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                return;
            case "wait":
                settle(Double.parseDouble(words[1]));
                return;
            default:
                String rest = line.substring(words[0].length()).trim();
                print(call(JsToJava.class, words[0], args, null, rest));
        }
    }

    /** Answers the activity's pending permission request as the system does: through its activity result. */
    private boolean answer(Activity activity, int requestCode, boolean granted) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked == null || asked == answered || asked.requestCode != requestCode) {
            return false;
        }
        answered = asked;
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        }
        shadowOf(activity).receiveResult(app.getPackageManager().buildRequestPermissionsIntent(asked.requestedPermissions),
                Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        return true;
    }

    /** Puts the words from the index on as extras (key=value) or, without '=', as the data uri. */
    private static Intent extras(Intent intent, int from, String[] words) {
        for (int i = from; i < words.length; i++) {
            int eq = words[i].indexOf('=');
            if (eq > 0) {
                intent.putExtra(words[i].substring(0, eq), words[i].substring(eq + 1));
            } else {
                intent.setData(Uri.parse(words[i]));
            }
        }
        return intent;
    }

    /** Calls the named method with the words as its arguments; a one-argument method takes the whole rest. */
    private static Object call(Class<?> type, String name, String[] words, Object receiver, String... rest) throws Exception {
        for (Method method : type.getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (!method.getName().equals(name) || params.length != words.length && !(params.length == 1 && rest.length == 1)) {
                continue;
            }
            String[] values = params.length == 1 && rest.length == 1 ? new String[]{rest[0]} : words;
            Object[] args = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                args[i] = params[i] == int.class ? (Object) Integer.parseInt(values[i])
                        : params[i] == long.class ? (Object) Long.parseLong(values[i]) : values[i];
            }
            return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : receiver, args);
        }
        throw new NoSuchMethodException(type.getSimpleName() + "." + name + " with " + words.length + " argument(s)");
    }

    private static void print(Object value) {
        if (value != null) {
            System.out.println("= " + value);
        }
    }

    /** Lets the app run for a while: the main looper's clock follows real time; started activities and services run. */
    private void settle(double seconds) {
        for (long end = System.currentTimeMillis() + (long) (seconds * 1000); System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("[start] " + intent.toUri(0));
                startOwn(intent, true);
            }
            // Robolectric lists a bind among the started services; the app binds right after it starts,
            // so the newest entries are the binds, which run no onStartCommand
            List<Intent> services = new ArrayList<>();
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                services.add(intent);
            }
            int bound = shadowOf(app).getBoundServiceConnections().size();
            for (int i = 0; i < services.size(); i++) {
                boolean bind = i >= services.size() - (bound - binds);
                System.out.println((bind ? "[bind] " : "[start] ") + services.get(i).toUri(0));
                if (!bind) {
                    startOwn(services.get(i), false);
                }
            }
            binds = bound;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Runs an activity or service of this app that the app started; other apps' intents are only printed. */
    @SuppressWarnings("unchecked")
    private void startOwn(Intent intent, boolean activity) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            return;
        }
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (activity) {
                ActivityController<? extends Activity> started = Robolectric.buildActivity((Class<? extends Activity>) type, intent);
                // as on a device, it joins the task of a screen still showing and is then not its root
                shadowOf(started.get()).setIsTaskRoot(screens.stream().allMatch(Activity::isFinishing));
                screens.add(started.setup().get());
            } else if (type == DownloadService.class) {
                downloadService.onStartCommand(intent, 0, 1);
            } else {
                Robolectric.buildService((Class<? extends android.app.Service>) type, intent).create().startCommand(0, 1);
            }
        } catch (Exception e) {
            System.out.println("[run] could not start " + intent.getComponent() + ": " + e);
        }
    }
}
