package com.taltanix.lib.manager;

import android.content.Context;

import com.taltanix.lib.TaltanixSdk;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * 描述:管理qq 微信 sdk
 */

public final class ThirdPartyManager {

  /** context */
  private final Context mContext;
  /** tencent */
  private Tencent mTencentApi;
  /** 微信 */
  private IWXAPI    mWeiXinApi;

  /**
   * Uses the application context from TaltanixSdk, so the singleton never holds an Activity.
   */
  private ThirdPartyManager() {
    this.mContext = TaltanixSdk.getAppAplication();
  }

  private static final class ThirdPartyManagerHolder {
    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that thread-safe.
     */
    private static final ThirdPartyManager thirdPartyManager = new ThirdPartyManager();
  }

  /** single */
  public static final ThirdPartyManager getInstance() {
    return ThirdPartyManagerHolder.thirdPartyManager;
  }

  /** 初始化 */
  public final void initThirdParty() {
    initWeiXinApi();
    initQQApi();
  }

  private void initWeiXinApi() {
    this.mWeiXinApi = WXAPIFactory.createWXAPI(this.mContext, TaltanixSdk.getWXAppId(), true);
    // 将应用的appId注册到微信
    this.mWeiXinApi.unregisterApp();
    this.mWeiXinApi.registerApp(TaltanixSdk.getWXAppId());
  }

  /** 初始化 QQ API */
  private void initQQApi() {
    this.mTencentApi = Tencent.createInstance(TaltanixSdk.getQQAppId(), this.mContext);
  }

  /** @return QQapi */
  public final Tencent getQQApi() {
    // Null until initThirdParty has run.
    return this.mTencentApi;
  }

  /** @return 微信api */
  public final IWXAPI getWeiXinApi() {
    return this.mWeiXinApi;
  }
}
