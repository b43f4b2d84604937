/*
 * Initialises JPush for the app channel, stores the registration ID and posts a device record
 * carrying it to the push backend; after login, upload(userId) posts the same record tied to the
 * user. Before init(), getRegID() returns an empty string and setAlias sends sequence 0. The
 * instance is a lazy holder singleton.
 */
package com.taltanix.lib.manager;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.taltanix.lib.TaltanixSdk;
import com.taltanix.lib.constant.Constants;
import com.taltanix.lib.net.JDDApiService;
import com.taltanix.lib.net.retrofit.RxUtils;
import com.taltanix.lib.net.retrofit.factory.ServiceFactory;
import com.taltanix.lib.net.retrofit.subscriber.HttpResultSubscriber;
import com.taltanix.lib.utils.AndroidUtils;

import java.util.HashMap;

public class JPushManager {
    String regID = "";
    String extras = "";

    /**
     * Sequence number sent with each alias request and incremented after every setAlias call, so
     * init() followed by two calls sends 1 and then 2.
     */
    int sequence;

    private JPushManager() {
    }

    public static JPushManager getInstance() {
        return JPushManagerHolder.jpushManager;
    }

    public void init() {
        sequence = 1;
        String channelID = TaltanixSdk.getAppChannel();
        Application application = TaltanixSdk.getAppAplication();
        JPushInterface.setDebugMode(TaltanixSdk.isDebug());    // 调试模式下开启日志
        JPushInterface.init(application);            // 初始化 JPush
        JPushInterface.setChannel(application, channelID);
        // Read straight after init, so the upload below carries whatever ID JPush returns at this
        // point.
        regID = JPushInterface.getRegistrationID(application);
        // With an empty userId the record is posted with an empty alias and no userId field.
        upload("");
    }

    public void setAlias(String userId) {
        JPushInterface.setAlias(TaltanixSdk.getAppAplication(), sequence++, userId);
    }

    public String getRegID() {
        return regID;
    }

    public void upload(String userId) {
        DeviceInfoManager deviceInfoManager = DeviceInfoManager.getInstance();

        HashMap<String, Object> params = new HashMap<>();
        params.put("alias", userId);
        params.put("area", deviceInfoManager.getCity());
        // The channel must be a decimal number; otherwise parseLong throws NumberFormatException
        // and nothing is sent. The same holds for a non-empty userId below.
        params.put("channel", Long.parseLong(TaltanixSdk.getAppChannel()));
        params.put("deviceNum", deviceInfoManager.getDeviceNum());
        params.put("ip", deviceInfoManager.getIp());
        params.put("phoneModel", deviceInfoManager.getSystemModel());
        params.put("phoneVersion", deviceInfoManager.getOsName());
        params.put("appVersion", AndroidUtils.getVersion());
        params.put("platform", "android");
        params.put("regId", regID);
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", Long.parseLong(userId));
        }
        // Sent asynchronously on RxUtils' default schedulers. Success and failure are only logged,
        // and there is no retry.
        ServiceFactory.getInstance()
                .createService(JDDApiService.class, Constants.BASIC_PUSH_URL)
                .jpushUpload(params).
                compose(RxUtils.<String>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String o) {
                        Log.d("jpush_upload", "success");
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        Log.d("jpush_upload", "failed");
                    }
                });
    }

    public String getExtras() {
        return extras;
    }

    /**
     * Plain holder; nothing in this class reads extras.
     */
    public void setExtras(String extras) {
        this.extras = extras;
    }

    private static final class JPushManagerHolder {
        private static final JPushManager jpushManager = new JPushManager();
    }
}
