/*
 * Performs a guest login as a BaseLogin implementation. It notifies the listener of loading,
 * requests a token from the API service at the base UIC URL on the default schedulers, and passes
 * the token on to the inherited loginAccess. A request failure goes to the listener's loginFailed.
 */
package com.taltanix.lib.third;

import com.taltanix.lib.constant.Constants;
import com.taltanix.lib.login.BaseLogin;
import com.taltanix.lib.login.LoginResultLisenter;
import com.taltanix.lib.net.JDDApiService;
import com.taltanix.lib.net.retrofit.RxUtils;
import com.taltanix.lib.net.retrofit.factory.ServiceFactory;
import com.taltanix.lib.net.retrofit.subscriber.HttpResultSubscriber;

public class ThirdVisitorLogin extends BaseLogin {

    private LoginResultLisenter loginResultLisenter;

    public ThirdVisitorLogin(LoginResultLisenter lisenter) {
        super(lisenter);
        // Reads the listener back from the base class after handing it to super, so both refer to
        // the same listener.
        this.loginResultLisenter = getLoginResultListener();
    }

    @Override
    public void login() {
        if (loginResultLisenter != null) {
            loginResultLisenter.loginLoading("游客登录中...");
        }
        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL).thirdVisitorLogin()
                .compose(RxUtils.<String>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String requestToken) {
                        // The guest token goes to loginAccess with fixed values for the other
                        // arguments; the result reaches the listener from there.
                        loginAccess(requestToken, 1, "游客", false, "");
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        // The error code is ignored; only the Throwable reaches the listener.
                        if (loginResultLisenter != null) {
                            loginResultLisenter.loginFailed(e);
                        }
                    }
                });
    }

    @Override
    public void loginCancel() {
    }
}
