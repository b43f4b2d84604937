/*
 * Builds device-description maps and reports analytics events in batches. Each event method wraps
 * its data in a map that carries the full device info, a kind tag and a timestamp, queues it and
 * calls upload. upload does nothing until init has run with an Activity, which records the screen
 * size and sets ready. After that, each call drains the whole queue into one request. Events from
 * a failed request go back into the queue and are sent by the next upload, which runs when another
 * event is added or init is called again.
 */
package com.taltanix.lib.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.taltanix.lib.Core;
import com.taltanix.lib.TaltanixSdk;
import com.taltanix.lib.constant.BasicUrl;
import com.taltanix.lib.net.JDDApiService;
import com.taltanix.lib.net.retrofit.RxUtils;
import com.taltanix.lib.net.retrofit.factory.ServiceFactory;
import com.taltanix.lib.net.retrofit.subscriber.HttpResultSubscriber;
import com.taltanix.lib.utils.AndroidUtils;
import com.taltanix.lib.utils.LogUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 设备信息与数据上报：事件先进入队列，游戏界面初始化（init）之后批量上报到 BasicUrl.BASE_HADOOP_URL，
 * 之后每来一个事件就上报一次；上报失败的事件回到队列，随下一次上报再发。
 */
public class DeviceInfoManager {
    private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();

    /**
     * A concurrent queue, so adding and draining need no lock even though upload's failure
     * callback re-adds events on the main thread.
     */
    private final ConcurrentLinkedQueue<Map<String, Object>> queue = new ConcurrentLinkedQueue<>();
    /**
     * volatile so that other threads see the write from init; false until init, which keeps every
     * event queued.
     */
    private volatile boolean ready;
    /**
     * Events built before init carry this empty value, because deviceInfo copies screen at the
     * moment the event is created.
     */
    private String screen = "";

    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // For example, a display 1080 pixels wide and 2340 high gives 1080x2340.
        INSTANCE.screen = metrics.widthPixels + "x" + metrics.heightPixels;
        // ready is set before the upload call so that the drain runs and sends everything queued
        // before init.
        INSTANCE.ready = true;
        INSTANCE.upload();
    }

    public static DeviceInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * 设备号：第一次取时生成，保存在本地，之后不变
     */
    public String getDeviceNum() {
        // Kept in its own preferences file, so the clear() in AccountManager.logOut does not reset
        // it.
        SharedPreferences sp = TaltanixSdk.getAppAplication().getSharedPreferences("device_info", Context.MODE_PRIVATE);
        String deviceNum = sp.getString("deviceNum", "");
        if (deviceNum.isEmpty()) {
            // A random UUID with its four dashes removed, leaving 32 hex characters.
            deviceNum = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceNum", deviceNum).apply();
        }
        return deviceNum;
    }

    public String getDeviceInfoJsonString() {
        return JSON.toJSONString(deviceInfo());
    }

    /**
     * 没有定位权限，城市取设备时区所在的城市
     */
    public String getCity() {
        String zone = TimeZone.getDefault().getID();
        // For a zone id such as Asia/Shanghai this returns Shanghai; an id without a slash, such
        // as UTC, is returned whole, since lastIndexOf gives -1 and substring(0) keeps everything.
        return zone.substring(zone.lastIndexOf('/') + 1);
    }

    /**
     * 本机的 IPv4 地址，没有网络时为空串
     */
    public String getIp() {
        try {
            // Returns the first non-loopback IPv4 address in the order the interfaces are
            // enumerated; IPv6 addresses are skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getSystemModel() {
        return Build.MODEL;
    }

    public String getOsName() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * 应用埋点（id 为埋点编号）
     */
    public void appBuryingPoint(String id, HashMap<String, String> extras) {
        Map<String, Object> event = event("app", extras);
        // id sits at the top level of the event, next to the device fields, not inside data.
        event.put("id", id);
        addToQueue(event);
    }

    /**
     * SDK 事件（type 为事件类型，例如 5：闪屏页展示）
     */
    public void addHadoopEventToQueue(int type, HashMap<String, String> extras) {
        Map<String, Object> event = event("sdk", extras);
        // Here id holds the int type, while appBuryingPoint stores a String id under the same key.
        event.put("id", type);
        addToQueue(event);
    }

    /**
     * 游戏埋点
     */
    public void addGameHadoopEventToQueue(HashMap<String, String> map) {
        addToQueue(event("game", map));
    }

    /**
     * 第三方埋点：游戏传来的 JSON 对象原样上报
     */
    public void newBuryingPoint(String json) {
        // The parsed JSON object is a Map and becomes the event's data field as it stands.
        addToQueue(event("third", JSON.parseObject(json)));
    }

    /**
     * 应用记录，带设备的 IMEI（已得到读取手机状态的权限）
     */
    public static void sendAppRecord(int type) {
        HashMap<String, String> extras = new HashMap<>();
        // getImei returns an empty string when the id cannot be read, so extras always holds an
        // imei key.
        extras.put("imei", INSTANCE.getImei());
        INSTANCE.addHadoopEventToQueue(type, extras);
    }

    public static void sendAppRecordWithoutIMEI(int type) {
        // Passing null extras produces an event with no data field.
        INSTANCE.addHadoopEventToQueue(type, null);
    }

    private String getImei() {
        TelephonyManager telephonyManager = (TelephonyManager) TaltanixSdk.getAppAplication().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String imei = telephonyManager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            // Android 10 起普通应用读不到 IMEI
            return "";
        }
    }

    private Map<String, Object> deviceInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("deviceNum", getDeviceNum());
        info.put("systemModel", getSystemModel());
        info.put("osName", getOsName());
        info.put("ip", getIp());
        info.put("city", getCity());
        info.put("screen", screen);
        info.put("appVersion", AndroidUtils.getVersion());
        info.put("channel", TaltanixSdk.getAppChannel());
        info.put("gameId", Core.getInstance().getGameId());
        return info;
    }

    private Map<String, Object> event(String kind, Map<String, ?> data) {
        // Starts from a fresh deviceInfo map, so each event records the IP, screen and other
        // device fields as they were at that moment.
        Map<String, Object> event = deviceInfo();
        event.put("kind", kind);
        event.put("time", System.currentTimeMillis());
        // Null data leaves the data key out rather than storing a null value.
        if (data != null) {
            event.put("data", data);
        }
        return event;
    }

    private void addToQueue(Map<String, Object> event) {
        // Queued before upload is tried, so the event is kept even when upload returns early
        // before init.
        queue.add(event);
        upload();
    }

    private void upload() {
        // Before init, events only accumulate; the first upload after init sends all of them in
        // one batch.
        if (!ready) {
            return;
        }
        final List<Map<String, Object>> events = new ArrayList<>();
        // Drains everything present at this moment into one batch; an event added at the same time
        // lands either in this batch or in the next one.
        for (Map<String, Object> event = queue.poll(); event != null; event = queue.poll()) {
            events.add(event);
        }
        // An empty drain sends nothing, for example when init runs with no queued events.
        if (events.isEmpty()) {
            return;
        }
        ServiceFactory.getInstance()
                .createService(JDDApiService.class, BasicUrl.BASE_HADOOP_URL.getUrl())
                .uploadEvents(events)
                .compose(RxUtils.<String>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String count) {
                        LogUtils.d("hadoop_upload", "success " + count);
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        LogUtils.d("hadoop_upload", "failed " + code);
                        // Failed events are re-queued but only sent on the next upload call; for
                        // example, a failed batch of 3 followed later by one new event goes out as
                        // a batch of 4.
                        queue.addAll(events);
                    }
                });
    }
}
