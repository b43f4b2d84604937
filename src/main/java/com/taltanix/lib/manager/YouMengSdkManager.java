/*
 * Wraps Umeng push setup and the sync of its registration token with the game backend behind a
 * lazily created singleton. init reads the key, secret and channel from TaltanixSdk configuration,
 * initialises UMConfigure and stores a PushAgent. getYouMengDeviceToken and sendPushToken depend
 * on that agent, so they yield nothing until init has passed its config check. sendPushToken posts
 * the token with the bundle id, version and device UUID, and unBindToken asks the backend to
 * unbind, reporting the outcome through UnBindListener.
 */
package com.taltanix.lib.manager;

import android.text.TextUtils;

import com.taltanix.lib.TaltanixSdk;
import com.taltanix.lib.bean.PushToken;
import com.taltanix.lib.config.ConfigKeys;
import com.taltanix.lib.constant.Constants;
import com.taltanix.lib.net.JDDApiService;
import com.taltanix.lib.net.retrofit.RxUtils;
import com.taltanix.lib.net.retrofit.factory.ServiceFactory;
import com.taltanix.lib.net.retrofit.subscriber.HttpResultSubscriber;
import com.taltanix.lib.utils.LogUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

/**
 * 描述:友盟推送函式
 */

public class YouMengSdkManager {

  private YouMengSdkManager() {
  }

  /**
   * The holder class loads on the first getInstance call, so the single instance is created then,
   * under the JVM's class-initialisation rules.
   */
  private static final class YouMengSdkManagerHolder {
    private static final YouMengSdkManager youMengSdkManager = new YouMengSdkManager();
  }

  public static YouMengSdkManager getInstance() {
    return YouMengSdkManagerHolder.youMengSdkManager;
  }

  /**
   * Stays null until init passes the config check; getYouMengDeviceToken returns an empty string
   * while it is null.
   */
  private PushAgent pushAgent;

  public void init() {
    String app_key = (String) TaltanixSdk.getConfigure(ConfigKeys.KEY_YOUMENG_APP_KEY);
    String app_secret = (String) TaltanixSdk.getConfigure(ConfigKeys.KEY_YOUMENG_APP_SECRET);
    String channel = (String) TaltanixSdk.getConfigure(ConfigKeys.KEY_YOUMENG_APP_CHANNEL);

    // If any of the three values is null or empty, init returns before UMConfigure.init, which
    // leaves pushAgent null, so later token uploads do nothing.
    if (TextUtils.isEmpty(app_key) || TextUtils.isEmpty(app_secret) ||
        TextUtils.isEmpty(channel)) {
      LogUtils.d("youmeng_config", "if use youmeng please set the youmeng key,channel,secret");
      return;
    }

    //初始化组件化基础库, 所有友盟业务SDK都必须调用此初始化接口。
    UMConfigure.init(TaltanixSdk.getAppAplication(), app_key, channel, UMConfigure.DEVICE_TYPE_PHONE, app_secret);
    pushAgent = PushAgent.getInstance(TaltanixSdk.getAppAplication());
  }

  /**
   * 获取 友盟推送 token
   *
   * @return token
   */
  public String getYouMengDeviceToken() {
    return pushAgent != null ? pushAgent.getRegistrationId() : "";
  }

  /**
   * 发送友盟推送token
   */
  public final void sendPushToken() {
    String deviceToken = getYouMengDeviceToken();

    // An empty token, as when init never created the agent, skips the upload entirely.
    if (TextUtils.isEmpty(deviceToken)) {
      return;
    }

    PushToken pushToken = new PushToken();
    pushToken.setBundleId(TaltanixSdk.getPushAppId());
    pushToken.setClientVersion(TaltanixSdk.getDeviceInfoManager().getVersionNum());
    pushToken.setUuid(TaltanixSdk.getDeviceUUID());
    pushToken.setDeviceToken(deviceToken);

    //上传后台服务器
    ServiceFactory.getInstance()
      .createService(JDDApiService.class, Constants.BASIC_GAME_URL)
      .updatePushToken(pushToken)
      .compose(RxUtils.defaultSchedulers())
      .subscribe(new HttpResultSubscriber<String>() {
        @Override
        public void onSuccess(String data) {

        }

        @Override
        public void onError(Throwable throwable, int code) {

        }
      });
  }

  /**
   * 解绑友盟推送
   */
  public final void unBindToken(final UnBindListener unBindListener) {
    // Unbinding sends no token from this class and does not read pushAgent, so it works even if
    // init returned early; it uses the same base URL as sendPushToken.
    ServiceFactory.getInstance()
      .createService(JDDApiService.class, Constants.BASIC_GAME_URL)
      .unBindPushToken()
      .compose(RxUtils.defaultSchedulers())
      .subscribe(new HttpResultSubscriber<String>() {
        @Override
        public void onSuccess(String data) {
          // The listener may be null; both callbacks check it before notifying.
          if (null != unBindListener) {
            unBindListener.onSuccess();
          }
        }

        @Override
        public void onError(Throwable throwable, int code) {
          if (null != unBindListener) {
            unBindListener.onError();
          }
        }
      });
  }

  private void initPushAisle() {
  }

  public interface UnBindListener {

    void onSuccess();

    void onError();
  }
}
