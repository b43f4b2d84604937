package com.taltanix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taltanix.lib.manager.DeviceInfoManager;
import com.taltanix.lib.manager.JPushManager;
import com.taltanix.lib.manager.NormalManager;
import com.taltanix.lib.proxy.XiaoMiProxy;
import com.taltanix.lib.utils.AndroidUtils;

import org.cocos2dx.javascript.LaunchActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import cn.jpush.android.api.JPushInterface;
import gameserver.EventRoutes;

public class EventJobsTest extends GameTestBase {
    /**
     * Prefix of the JPush broadcast actions sent to the app's push receiver below.
     */
    private static final String JPUSH = "cn.jpush.android.intent.";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void buryingPointsAndSplashEventReachAnalytics() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the splash queues its event after 100 ms
        JsToJava.buryingPoint("{\"point\":\"shop_open\",\"level\":3}");
        JsToJava.newBuryingPoint("{\"event\":\"purchase\",\"goods\":{\"id\":6}}");
        // Each kind is looked up on its own, so the order in which the four events reach the
        // server does not matter.
        assertEquals("S_00000000000018", awaitEvent("app", e -> true).getString("id"));
        assertEquals(5, awaitEvent("sdk", e -> true).getIntValue("id"));
        assertEquals(3, awaitEvent("game", e -> true).getJSONObject("data").getIntValue("level"));
        // The third-party event must carry the nested goods object intact and a channel value.
        JSONObject third = awaitEvent("third", e -> true);
        assertEquals(6, third.getJSONObject("data").getJSONObject("goods").getIntValue("id"));
        assertEquals("200001137", third.getString("channel"));
    }

    @Test
    public void nonObjectBuryingPointAndTalkingDataSendNothing() throws Exception {
        // A JSON array is not an object, so buryingPoint throws instead of sending.
        assertThrows(JSONException.class, () -> JsToJava.buryingPoint("[\"shop_open\"]"));
        JsToJava.reportTalkingData(1, "{\"level\":3}"); // TalkingDataManager is not packaged
        JsToJava.buryingPoint("{\"point\":\"after\"}");
        // Waiting for the later "after" event gives the earlier calls time to be sent; the filter
        // must then find only that one game event for this device.
        awaitEvent("game", e -> true);
        assertEquals("[{\"point\":\"after\"}]", EventRoutes.events.stream()
                .filter(e -> deviceNum().equals(e.getString("deviceNum")) && "game".equals(e.getString("kind")))
                .map(e -> e.getString("data")).collect(Collectors.toList()).toString());
        // None of these calls may produce a script for the game.
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts.isEmpty());
    }

    @Test
    public void phoneStatePermissionResultSendsAppRecord() throws Exception {
        // The device id set on the telephony shadow is what the app-record event must carry as
        // imei.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        // With request code 2001, a grant must send sdk event 3 with data; the denial below sends
        // event 3 again but without data.
        game.onRequestPermissionsResult(2001, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        JSONObject record = awaitEvent("sdk", e -> e.getIntValue("id") == 3);
        assertEquals("860000000000001", record.getJSONObject("data").getString("imei"));
        game.onRequestPermissionsResult(2001, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        awaitEvent("sdk", e -> e.getIntValue("id") == 3 && !e.containsKey("data"));
    }

    @Test
    public void kickOutAndSwitchAccountReachTheGame() throws Exception {
        JsToJava.kickOut();
        JsToJava.switchAccount("{\"nickName\":\"O'Neil\"}");
        awaitScript("cc.Proxy.kickOut()");
        // The apostrophe in O'Neil must come out escaped as \' inside the single-quoted argument.
        assertEquals("cc.Proxy.switchAccount('{\"nickName\":\"O\\'Neil\"}')", awaitScript("cc.Proxy.switchAccount("));
    }

    @Test
    public void initSdkRegistersPushAndLoginSetsAlias() throws Exception {
        String regId = JPushInterface.getRegistrationID(app);
        // Registrations from earlier tests stay in the map, so only an entry whose deviceNum is
        // this test's is accepted.
        JSONObject registration = await(() -> {
            JSONObject r = EventRoutes.pushRegistrations.get(regId);
            return r != null && deviceNum().equals(r.getString("deviceNum")) ? r : null;
        });
        assertEquals(200001137L, registration.getLongValue("channel"));
        // The receiver must have logged the registration id under its jiguang_fish tag.
        assertTrue(receiverLogged("接收Registration Id : " + regId));
        JsToJava.visitorLogin();
        String script = awaitScript("cc.Proxy.onSuccess('3'");
        // The push alias stored in the jpush preferences must be the logged-in userId; the "?"
        // default would never match.
        assertTrue(script.contains("\"userId\":\"" + app.getSharedPreferences("jpush", 0).getString("alias", "?") + "\""));
    }

    @Test
    public void pushReceiverHandlesMessagesAndOpenedNotifications() throws Exception {
        app.sendBroadcast(new Intent(JPUSH + "MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", "活动开始"));
        app.sendBroadcast(new Intent(JPUSH + "NOTIFICATION_RECEIVED").putExtra("cn.jpush.android.NOTIFICATION_ID", 42));
        // Clearing the started activities makes the next one the activity that the opened
        // notification starts.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(JPUSH + "NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", "{\"page\":\"shop\"}"));
        idle();
        assertTrue(receiverLogged("接收到推送下来的自定义消息: 活动开始"));
        assertTrue(receiverLogged("接收到推送下来的通知的ID: 42"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        // Opening a notification restarts LaunchActivity with NEW_TASK and CLEAR_TOP, passes the
        // extra on, and JPushManager keeps that extra.
        assertEquals(LaunchActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("{\"page\":\"shop\"}", opened.getStringExtra("cn.jpush.android.EXTRA"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, opened.getFlags());
        assertEquals("{\"page\":\"shop\"}", JPushManager.getInstance().getExtras());

        // A second opened notification without an extra still starts the activity but leaves the
        // earlier extras in JPushManager.
        app.sendBroadcast(new Intent(JPUSH + "NOTIFICATION_OPENED").putExtra("cn.jpush.android.ALERT", "上线领奖励"));
        idle();
        assertEquals("上线领奖励", shadowOf(app).getNextStartedActivity().getStringExtra("cn.jpush.android.ALERT"));
        assertEquals("{\"page\":\"shop\"}", JPushManager.getInstance().getExtras()); // kept
    }

    @Test
    public void loginReportsPromoUntilAnsweredWith200() throws Exception {
        Field clipText = NormalManager.class.getDeclaredField("clipText"); // read once per process
        clipText.setAccessible(true);
        clipText.set(XiaoMiProxy.getInstance(), "");
        String link = EventRoutes.promoLink();
        // The clipboard holds the promo link with its sign replaced, and the asserts below expect
        // Platform answered with 200 and ScoreWall with 401.
        AndroidUtils.copyToClipboard(link.substring(0, link.indexOf("&sign=")) + "&sign=forged");
        JsToJava.saveToken("sso-7");
        // Counting from here keeps reports from earlier tests out of the checks.
        int reports = EventRoutes.promoReports.size();
        JsToJava.visitorLogin();
        awaitScript("cc.Proxy.onSuccess('3'");
        SharedPreferences promo = app.getSharedPreferences("Promo", 0);
        // Waits until the Platform flag has been cleared and two new reports have arrived.
        await(() -> !promo.getBoolean("Platform", true) && EventRoutes.promoReports.size() == reports + 2 ? true : null);
        JSONObject platform = report(reports, "Platform");
        assertEquals(200, platform.getIntValue("code"));
        assertTrue(link.startsWith("token=" + platform.getString("token") + "&channelId=" + platform.getString("channelId")));
        JSONObject scoreWall = report(reports, "ScoreWall");
        assertEquals(401, scoreWall.getIntValue("code"));
        assertEquals("sso-7", scoreWall.getString("tToken"));
        assertEquals("推广参数无效", await(() -> ShadowToast.getTextOfLatestToast()));
        // ScoreWall was not answered with 200, so its flag stays set and the next login reports it
        // again.
        assertTrue(promo.getBoolean("ScoreWall", true));

        Cocos2dxJavascriptJavaBridge.scripts.clear();
        JsToJava.visitorLogin();
        awaitScript("cc.Proxy.onSuccess('3'");
        // The third new report must be ScoreWall; 300 ms later there are still only three new
        // reports, so Platform, once answered with 200, is not sent again.
        JSONObject again = await(() -> EventRoutes.promoReports.size() > reports + 2 ? EventRoutes.promoReports.get(reports + 2) : null);
        assertEquals("ScoreWall", again.getString("report"));
        Thread.sleep(300);
        assertEquals(reports + 3, EventRoutes.promoReports.size()); // no second Platform report
    }

    @Test
    public void promoWithAnEmptyValueNoAddressOrAnotherHostReportsNothing() throws Exception {
        Field clipText = NormalManager.class.getDeclaredField("clipText");
        clipText.setAccessible(true);
        // The promo link with its host name changed and its token emptied; the first text has an
        // empty token and no address.
        String elsewhere = EventRoutes.promoLink().replace("127.0.0.1", "localhost").replaceFirst("token=[^&]*", "token=");
        int reports = EventRoutes.promoReports.size();
        for (String text : new String[]{"token=&channelId=1&sign=s1", elsewhere}) {
            // Clearing clipText each round makes each login read the new clipboard text.
            clipText.set(XiaoMiProxy.getInstance(), "");
            AndroidUtils.copyToClipboard(text);
            Cocos2dxJavascriptJavaBridge.scripts.clear();
            JsToJava.visitorLogin();
            awaitScript("cc.Proxy.onSuccess('3'");
        }
        Thread.sleep(300);
        // Neither text may add a promo report.
        assertEquals(reports, EventRoutes.promoReports.size());
    }

    private JSONObject report(int from, String name) {
        // Only reports added since the noted size count; orElseThrow fails the test when no report
        // with that name arrived.
        return EventRoutes.promoReports.subList(from, EventRoutes.promoReports.size()).stream()
                .filter(r -> name.equals(r.getString("report"))).findFirst().orElseThrow();
    }

    private static boolean receiverLogged(String text) {
        // Searches the messages logged under the receiver's jiguang_fish tag for the text.
        return ShadowLog.getLogsForTag("jiguang_fish").stream().anyMatch(log -> log.msg.contains(text));
    }

    /** This test's device number: preferences, and so the device number, are new in every test. */
    private static String deviceNum() {
        return DeviceInfoManager.getInstance().getDeviceNum();
    }

    private static JSONObject awaitEvent(String kind, Predicate<JSONObject> match) throws InterruptedException {
        return await(() -> EventRoutes.events.stream().filter(e -> deviceNum().equals(e.getString("deviceNum"))
                && kind.equals(e.getString("kind")) && match.test(e)).findFirst().orElse(null));
    }

    /**
     * The supplier returns null until its value exists; idling the app before each try lets queued
     * work and server responses run.
     */
    private static <T> T await(Supplier<T> found) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            T value = found.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not reached in 10 s");
    }
}
