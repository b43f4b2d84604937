/*
 * Adds a channel login path and an account-binding request on top of NormalManager, with the
 * singleton's thirdUserId as the state they share. Login with type 4 runs ThirdVisitorLogin behind
 * a wrapper listener that stores the returned user id and then forwards each outcome; any other
 * type goes straight to NormalManager. bindToThirdAccount reads that id, so it only reaches the
 * server after a type-4 login has succeeded in this process.
 */
package com.taltanix.lib.proxy;

import android.app.Activity;

import com.taltanix.lib.bean.User;
import com.taltanix.lib.constant.Constants;
import com.taltanix.lib.login.LoginResultLisenter;
import com.taltanix.lib.manager.NormalManager;
import com.taltanix.lib.net.JDDApiService;
import com.taltanix.lib.net.retrofit.RxUtils;
import com.taltanix.lib.net.retrofit.factory.ServiceFactory;
import com.taltanix.lib.net.retrofit.subscriber.HttpResultSubscriber;
import com.taltanix.lib.third.ThirdVisitorLogin;

import java.util.HashMap;

/**
 * 小米渠道：普通渠道之外，登录方式 4 是渠道账号登录，并可把当前账号绑定到渠道账号
 */
public class XiaoMiProxy extends NormalManager {
    private static final XiaoMiProxy INSTANCE = new XiaoMiProxy();

    /**
     * 本次运行中渠道账号登录得到的用户 id
     */
    private String thirdUserId;

    public static XiaoMiProxy getInstance() {
        return INSTANCE;
    }

    @Override
    public void login(Activity activity, int type, final LoginResultLisenter loginResultLisenter) {
        if (type != 4) {
            super.login(activity, type, loginResultLisenter);
            return;
        }
        new ThirdVisitorLogin(new LoginResultLisenter() {
            @Override
            public void loginSuccess(User user) {
                // Stored before forwarding, so a caller that binds right inside its loginSuccess
                // handler already sees the id.
                thirdUserId = user.getUserId();
                loginResultLisenter.loginSuccess(user);
            }

            @Override
            public void loginFailed(Throwable throwable) {
                loginResultLisenter.loginFailed(throwable);
            }

            @Override
            public void loginCancel() {
                loginResultLisenter.loginCancel();
            }

            @Override
            public void loginLoading(String message) {
                loginResultLisenter.loginLoading(message);
            }
        }).login();
    }

    /**
     * 把当前登录的账号绑定到渠道账号，回调收到绑定后的用户
     */
    @Override
    public void bindToThirdAccount(Activity activity, final LoginResultLisenter loginResultLisenter) {
        // With no stored id no request is sent, and the caller gets loginFailed at once,
        // synchronously.
        if (thirdUserId == null) {
            loginResultLisenter.loginFailed(new Throwable("请先登录渠道账号"));
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // The request body holds only this one entry, posted through bindThirdAccount on the
        // BASIC_UIC_URL service.
        params.put("thirdUserId", thirdUserId);
        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL)
                .bindThirdAccount(params)
                .compose(RxUtils.<User>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<User>() {
                    @Override
                    public void onSuccess(User user) {
                        loginResultLisenter.loginSuccess(user);
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        // The numeric code is dropped; only the throwable reaches the caller's
                        // loginFailed.
                        loginResultLisenter.loginFailed(e);
                    }
                });
    }
}
