/*
 * Routes the host app's application and activity lifecycle callbacks, login, payment,
 * account-binding and event-report calls to one channel-specific Proxy, chosen once by the
 * constructor from a fixed channel identifier. The class is a lazily created singleton reached
 * through getInstance. Besides the chosen proxy, its only state is a password-verification
 * listener. Nearly every method returns silently when no proxy was chosen; initActivity,
 * onKeyBackDown and onActivityResult still do local work in that case. initActivity also overlays
 * a tagged full-screen splash image that hideWelcomePage later removes.
 */
package com.taltanix.lib.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taltanix.lib.Core;
import com.taltanix.lib.bean.StartPageConfig;
import com.taltanix.lib.login.LoginResultLisenter;
import com.taltanix.lib.login.LoginVerifyPasswordListener;
import com.taltanix.lib.manager.DeviceInfoManager;
import com.taltanix.lib.manager.LoginManager;
import com.taltanix.lib.manager.SelectPhotoManager;
import com.taltanix.lib.manager.ShareManager;
import com.taltanix.lib.pay.PayResultListener;
import com.taltanix.lib.proxy.AliProxy;
import com.taltanix.lib.proxy.BaiduProxy;
import com.taltanix.lib.proxy.BaiduStreamProxy;
import com.taltanix.lib.proxy.BdProxy;
import com.taltanix.lib.proxy.DQDProxy;
import com.taltanix.lib.proxy.EggsProxy;
import com.taltanix.lib.proxy.HwProxy;
import com.taltanix.lib.proxy.IqiyiProxy;
import com.taltanix.lib.proxy.JinliProxy;
import com.taltanix.lib.proxy.KuaiShouProxy;
import com.taltanix.lib.proxy.LenovoProxy;
import com.taltanix.lib.proxy.MeizuProxy;
import com.taltanix.lib.proxy.NiGuangProxy;
import com.taltanix.lib.manager.NormalManager;
import com.taltanix.lib.proxy.OcpcProxy;
import com.taltanix.lib.proxy.OppoProxy;
import com.taltanix.lib.proxy.PPTVProxy;
import com.taltanix.lib.proxy.QiDianProxy;
import com.taltanix.lib.proxy.QiHooProxy;
import com.taltanix.lib.proxy.RenRenProxy;
import com.taltanix.lib.proxy.SamsungProxy;
import com.taltanix.lib.proxy.TianyuProxy;
import com.taltanix.lib.proxy.TouTiaoProxy;
import com.taltanix.lib.proxy.VivoProxy;
import com.taltanix.lib.proxy.XianWanProxy;
import com.taltanix.lib.proxy.XiaoMiProxy;
import com.taltanix.lib.proxy.YaoYiYaoProxy;
import com.taltanix.lib.proxy.YsdkFkbyProxy;
import com.taltanix.lib.proxy.YsdkProxy;
import com.taltanix.lib.proxy.ZhuaWanProxy;

/**
 * Taltanix SDK扩展提供商，将调用转发给当前渠道的代理
 */
public class TaltanixSdkPlugin implements PuginConstans {

    /**
     * Set at most once, by the constructor; it stays null when the channel identifier matches no
     * case, which turns the forwarding methods below into no-ops.
     */
    private Proxy proxy = null;

    /**
     * Held from onVerifyPassword until replaced; startVerifyPassword is its only reader.
     */
    private LoginVerifyPasswordListener loginVerifyPasswordListener;


    /**
     * Holder idiom: the JVM initializes this nested class, and so runs the private constructor,
     * only on the first getInstance call, and class initialization makes that single creation
     * thread-safe without explicit locking.
     */
    private static final class TaltanixSdkPluginHolder {
        private static final TaltanixSdkPlugin sdkWrapper = new TaltanixSdkPlugin();
    }

    private TaltanixSdkPlugin() {
        // The identifier is a fixed string, so the switch below always takes the one case that
        // lists it; an identifier with no case leaves proxy null. Several identifiers share a case
        // by falling through, so one proxy type can serve multiple builds.
        String product = "xiaomi"; //构建时确定的渠道标识
        switch (product) {
            case "normal":
            case "poxiao_normal_houtuo":
            case "bhsh":
            case "fkbyj_normal":
                proxy = NormalManager.getInstance();
                break;
            case "ocpc":
                proxy = OcpcProxy.getInstance();
                break;
            case "poxiao_normal_kuaishou":
                proxy = KuaiShouProxy.getInstance();
                break;
            case "poxiao_normal_eggs":
                proxy = EggsProxy.getInstance();
                break;
            case "poxiao_normal_xianwan":
                proxy = XianWanProxy.getInstance();
                break;
            case "poxiao_normal_zhuawan":
                proxy = ZhuaWanProxy.getInstance();
                break;
            case "poxiao_normal_iqiyi":
            case "poxiao_normal_iqiyi2":
                proxy = IqiyiProxy.getInstance();
                break;
            case "baidu":
            case "baidu91":
            case "baidutb":
            case "baidudk":
                proxy = BdProxy.getInstance();
                break;
            case "baiduol":
                proxy = BaiduProxy.getInstance();
                break;
            case "baiduolstream":
                proxy = BaiduStreamProxy.getInstance();
                break;
            case "yingyongbao":
            case "yingyongbaozi":
            case "yingyongbaozi2":
            case "yingyongbaozi3":
                proxy = YsdkProxy.getInstance();
                break;
            case "fkbyj_yingyongbao":
                proxy = YsdkFkbyProxy.getInstance();
                break;
            case "xiaomi":
            case "fkbyj_xiaomi":
            case "poxiao_xiaomi":
                proxy = XiaoMiProxy.getInstance();
                break;
            case "huawei":
            case "fkbyj_huawei":
            case "poxiao_huawei":
                proxy = HwProxy.getInstance();
                break;
            case "qihoo":
                proxy = QiHooProxy.getInstance();
                break;
            case "oppo":
            case "fkbyj_oppo":
                proxy = OppoProxy.getInstance();
                break;
            case "vivo":
            case "fkbyj_vivo":
            case "poxiao_vivo":
                proxy = VivoProxy.getInstance();
                break;
            case "meizu":
            case "fkbyj_meizu":
                proxy = MeizuProxy.getInstance();
                break;
            case "aliuc":
            case "aliyouku":
            case "aliwdj":
                proxy = AliProxy.getInstance();
                break;
            case "lenovo":
                proxy = LenovoProxy.getInstance();
                break;
            case "samsung":
                proxy = SamsungProxy.getInstance();
                break;
            case "pptv":
                proxy = PPTVProxy.getInstance();
                break;
            case "jinli":
                proxy = JinliProxy.getInstance();
                break;
            case "tianyu":
                proxy = TianyuProxy.getInstance();
                break;

            case "qidian":
                proxy = QiDianProxy.getInstance();
                break;
            case "niguang":
                proxy = NiGuangProxy.getInstance();
                break;
            case "yaoyiyao":
                proxy = YaoYiYaoProxy.getInstance();
                break;
            case "dqd":
                proxy = DQDProxy.getInstance();
                break;
            case "toutiao":
                proxy = TouTiaoProxy.getInstance();
                break;
            case "renren":
                proxy = RenRenProxy.getInstance();
                break;
        }

    }

    /**
     * Returns the one instance built by the holder; every call returns the same object, so the
     * proxy choice is made only once per process.
     */
    public static TaltanixSdkPlugin getInstance() {
        return TaltanixSdkPluginHolder.sdkWrapper;
    }

    public void initApplication(Application application) {
        if (proxy == null)
            return;
        // Does nothing when no proxy was chosen; the proxy already exists here because getInstance
        // builds it on first use.
        proxy.initApplication(application);
    }

    //生命周期类型：1 创建 2 启动 3 恢复 4 暂停 5 停止 6 销毁 7 重启
    public void initActivity(Activity activity) {
        // Device info is initialized before the splash is shown, and the splash's delayed task
        // later calls DeviceInfoManager.getInstance(); both steps run even when no proxy exists.
        DeviceInfoManager.init(activity);
        showWelcomePage(activity);
        if (proxy == null)
            return;
        // Each activity lifecycle method maps to one LIFE_* constant and funnels into the single
        // bindMainActivityLifeCircle entry point, so the proxy tells events apart only by that
        // code.
        proxy.bindMainActivityLifeCircle(LIFE_CREATE, activity);
    }

    public void onNewIntent(Intent intent) {
        if (proxy == null)
            return;
        proxy.onNewIntent(intent);
    }

    public void onStart(Activity activity) {
        if (proxy == null)
            return;
        // No lifecycle state is tracked here; events are forwarded in whatever order the host
        // calls them, without checks.
        proxy.bindMainActivityLifeCircle(LIFE_START, activity);
    }

    public void onResume(Activity activity) {
        if (proxy == null)
            return;
        proxy.bindMainActivityLifeCircle(LIFE_RESUME, activity);
    }

    public void onPause(Activity activity) {
        if (proxy == null)
            return;
        proxy.bindMainActivityLifeCircle(LIFE_PAUSE, activity);
    }

    public void onStop(Activity activity) {
        if (proxy == null)
            return;
        proxy.bindMainActivityLifeCircle(LIFE_STOP, activity);
    }

    public void onRestart(Activity activity) {
        if (proxy == null)
            return;
        proxy.bindMainActivityLifeCircle(LIFE_RESTART, activity);
    }

    public void onDestroy(Activity activity) {
        if (proxy == null)
            return;
        proxy.bindMainActivityLifeCircle(LIFE_DESTROY, activity);
    }

    public void onKeyBackDown(Activity activity) {

        // With no proxy the back key finishes the activity and System.exit(0) ends the whole
        // process, so the return below is not reached in practice; with a proxy the back-key
        // behaviour is left entirely to it.
        if (proxy == null) {
            activity.finish();
            System.exit(0);
            return;
        }

        proxy.onKeyBackDown(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These three managers receive every result before the proxy, with no request-code
        // filtering here, and they run even when proxy is null.
        LoginManager.getInstance().qqLoginCallBack(requestCode, resultCode, data);
        ShareManager.getInstance().shareQQResult(requestCode, resultCode, data);
        SelectPhotoManager.getInstance().onActivityResult(requestCode, resultCode, data);

        if (proxy == null)
            return;
        proxy.onActivityResult(requestCode, resultCode, data);
    }


    public void pay(String params, PayResultListener listener) {
        // Payment, like login, is dropped silently when no proxy exists: the listener is never
        // called, so a caller waiting on it gets no callback at all.
        if (proxy == null)
            return;
        proxy.pay(params, listener);
    }

    public void login(Activity activity, int type, LoginResultLisenter loginResultLisenter) {
        if (proxy == null)
            return;
        proxy.login(activity, type, loginResultLisenter);
    }

    public void autoLogin(Activity activity, LoginResultLisenter loginResultLisenter) {
        if (proxy == null)
            return;
        proxy.autoLogin(activity, loginResultLisenter);
    }

    public void bindToThirdAccount(Activity activity, LoginResultLisenter loginResultLisenter) {
        if (proxy == null)
            return;
        proxy.bindToThirdAccount(activity, loginResultLisenter);
    }


    /**
     * Static, so it needs no plugin instance; it draws over the activity's content frame rather
     * than replacing its layout.
     */
    public static void showWelcomePage(Activity activity) {
        StartPageConfig startPageConfig = Core.getInstance().getStartPageConfig();

        // Nothing is shown and no event is queued when there is no config or its resource id is 0.
        if (startPageConfig != null && startPageConfig.getStartPageBgResId() != 0) {
            FrameLayout frameLayout = activity.findViewById(Window.ID_ANDROID_CONTENT);
            ImageView imageView = new ImageView(activity);
            // FIT_XY stretches the image to fill the frame, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);//适配屏幕拉伸
            imageView.setImageResource(startPageConfig.getStartPageBgResId());
            // The tag is how hideWelcomePage finds this view again; added last with MATCH_PARENT,
            // the image covers the existing content.
            imageView.setTag("SplashScreen");
            frameLayout.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // After 100 ms event code 5 is queued through DeviceInfoManager on the Core handler;
            // the image itself stays until hideWelcomePage removes it.
            Core.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeviceInfoManager.getInstance().addHadoopEventToQueue(5, null);
                }
            }, 100);


        }

    }

    public static void hideWelcomePage(Activity activity) {
        FrameLayout frameLayout = activity.findViewById(Window.ID_ANDROID_CONTENT);
        // findViewWithTag returns the first matching view, so if showWelcomePage ran twice, one
        // call here removes only one of the two images; when none is present nothing changes.
        ImageView imageView = frameLayout.findViewWithTag("SplashScreen");
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
            frameLayout.removeView(imageView);
        }
    }

    public void logOut() {
        if (proxy == null)
            return;
        // The public name logOut maps to the proxy's logout; nothing is cleared locally, including
        // the password-verification listener.
        proxy.logout();
    }



    //附加方法
    public void reportUserInfo(String params) {
        if (proxy == null)
            return;
        proxy.reportUserInfo(params);
    }

    public void enterSDKPage(int pageType) {
        if (proxy == null)
            return;
        // pageType is passed through unchanged; its meaning is decided by the proxy.
        proxy.enterSDKPage(pageType);
    }


    public void onTrimMemory(Application application, int level) {
        if (proxy == null)
            return;
        // level is forwarded exactly as the framework delivered it.
        proxy.onTrimMemory(application, level);
    }

    public void onAgreePrivacy() {
        if (proxy == null)
            return;
        // No consent flag is stored here, so each call is forwarded again, duplicates included.
        proxy.onAgreePrivacy();
    }


    public void onLowMemory(Application application) {
        if (proxy == null)
            return;
        proxy.onLowMemory(application);
    }

    public void attachBaseContext(Application application, Context base) {
        if (proxy == null)
            return;
        // Because getInstance constructs the proxy, calling this from attachBaseContext already
        // triggers the channel selection that early.
        proxy.attachBaseContext(application, base);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (proxy == null)
            return;
        proxy.onConfigurationChanged(activity, newConfig);
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        if (proxy == null)
            return;
        proxy.onAppConfigurationChanged(application, newConfig);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (proxy == null)
            return;
        proxy.onSaveInstanceState(activity, outState);
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

        if (proxy == null)
            return;
        proxy.onRestoreInstanceState(activity, savedInstanceState);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (proxy == null)
            return;
        // The permission and result arrays are handed over as received, without inspection.
        proxy.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onTerminate(Application application) {
        if (proxy == null)
            return;
        proxy.onTerminate(application);
    }


    //监听方法
    /**
     * 注册
     */
    public void onRegister(int way, Boolean isSuccess) {
        if (proxy == null)
            return;
        // isSuccess is a boxed Boolean, so a null value reaches the proxy unchanged.
        proxy.onRegister(way, isSuccess);
    }

    /**
     * 登录
     *
     * @param customerUserId 用户id
     */
    public void onLoginSuccess(String customerUserId) {
        if (proxy == null)
            return;
        proxy.onLoginSuccess(customerUserId);
    }

    /**
     * 创建订单
     *
     * @param orderId   订单号
     * @param productId 产品id
     * @param amount    金额
     */

    public void onOrderCreated(String orderId, String productId, float amount) {
        if (proxy == null)
            return;
        // The order values go to the proxy as given; amount is a float and is not validated or
        // rounded here.
        proxy.onOrderCreated(orderId, productId, amount);
    }

    public TaltanixSdkPlugin onVerifyPassword(LoginVerifyPasswordListener loginVerifyPasswordListener) {
        // Replaces any earlier listener, null included, and returns this so registration can be
        // chained with other calls on the singleton.
        this.loginVerifyPasswordListener = loginVerifyPasswordListener;
        return this;
    }

    /**
     * 用来启动身份认证
     */
    public void startVerifyPassword(LoginVerifyPasswordListener.VerifyPasswordListener verifyPasswordListener) {
        // Without a registered listener the callback is dropped and never invoked; unlike most
        // methods this path does not depend on the proxy at all.
        if (loginVerifyPasswordListener != null) {
            loginVerifyPasswordListener.verifyPassword(verifyPasswordListener);
        }
    }


}
