/*
 * Base for login flows that take two server steps. A subclass passes its login request to
 * requestLogin, which shows a loading message and, on success, forwards the returned requestToken
 * and type to loginAccess. loginAccess packs these together with the way, the bind flag and the
 * open id into a parameter map, then calls accessToken. On success the user receives its login
 * type and is saved, and then the plugin, the push alias and the listener are updated. A
 * frozen-account error instead asks the plugin to verify the password, then retries with the same
 * map.
 */
package com.taltanix.lib.login;

import com.taltanix.lib.bean.LoginRes;
import com.taltanix.lib.bean.User;
import com.taltanix.lib.constant.Constants;
import com.taltanix.lib.manager.AccountManager;
import com.taltanix.lib.manager.JPushManager;
import com.taltanix.lib.net.JDDApiService;
import com.taltanix.lib.net.retrofit.HttpResult;
import com.taltanix.lib.net.retrofit.RxUtils;
import com.taltanix.lib.net.retrofit.factory.ServiceFactory;
import com.taltanix.lib.net.retrofit.subscriber.HttpResultSubscriber;
import com.taltanix.lib.plugin.TaltanixSdkPlugin;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * 各种登录的基类：登录请求拿到服务端的 requestToken 后，由 loginAccess 换成登录用户
 */
public abstract class BaseLogin implements Login {
    /**
     * 服务端以此表示账号已冻结：需要玩家验证密码后再换取用户
     */
    private static final int CODE_FROZEN = 423;

    /**
     * May be null: every use below checks it first, so a login can run with no listener.
     */
    private final LoginResultLisenter loginResultLisenter;

    public BaseLogin(LoginResultLisenter loginResultLisenter) {
        this.loginResultLisenter = loginResultLisenter;
    }

    public LoginResultLisenter getLoginResultListener() {
        return loginResultLisenter;
    }

    @Override
    public abstract void login();

    public abstract void loginCancel();

    /**
     * Creates the service through the factory on each call rather than caching it here.
     */
    protected static JDDApiService uicService() {
        return ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL);
    }

    /**
     * 发出登录请求：服务端回的 requestToken 交给 loginAccess，失败告诉监听
     */
    protected void requestLogin(Observable<HttpResult<LoginRes>> request, final String way, final boolean isBind, final String openId) {
        if (loginResultLisenter != null) {
            // The way string prefixes the loading text; for example, a way of 微信 gives 微信登录中...
            loginResultLisenter.loginLoading(way + "登录中...");
        }
        request.compose(RxUtils.<LoginRes>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<LoginRes>() {
                    @Override
                    public void onSuccess(LoginRes loginRes) {
                        // The server's token and type pass through unchanged. way, isBind and
                        // openId come from this call's arguments, captured as finals.
                        loginAccess(loginRes.getRequestToken(), loginRes.getType(), way, isBind, openId);
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        if (loginResultLisenter != null) {
                            // A failed login request ends the flow here, and loginAccess is not
                            // called.
                            loginResultLisenter.loginFailed(e);
                        }
                    }
                });
    }

    /**
     * 用 requestToken 换取登录用户并保存
     *
     * @param type   1 登录，2 新注册
     * @param way    登录方式（游客、手机号、QQ、微信）
     * @param isBind 是否为绑定第三方账号
     * @param openId 第三方账号的 openId，没有时为空
     */
    protected void loginAccess(String requestToken, int type, String way, boolean isBind, String openId) {
        Map<String, Object> params = new HashMap<>();
        params.put("requestToken", requestToken);
        params.put("type", type);
        params.put("way", way);
        params.put("isBind", isBind);
        // openId is put even when it is null; HashMap accepts null values.
        params.put("openId", openId);
        // type is also passed separately because accessToken stamps it on the returned user, and
        // it needs the value again when retrying.
        accessToken(params, type);
    }

    private void accessToken(final Map<String, Object> params, final int type) {
        uicService().accessToken(params)
                .compose(RxUtils.<User>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<User>() {
                    @Override
                    public void onSuccess(User user) {
                        // Set before saving, so the stored user keeps the type from the login
                        // response.
                        user.setLoginType(type);
                        // The user is saved before the plugin, the push alias and the listener are
                        // notified.
                        AccountManager.getInstance().saveUser(user);
                        TaltanixSdkPlugin.getInstance().onLoginSuccess(user.getUserId());
                        JPushManager.getInstance().setAlias(user.getUserId());
                        if (loginResultLisenter != null) {
                            loginResultLisenter.loginSuccess(user);
                        }
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        // A frozen account never reaches loginFailed; the flow waits for the
                        // password check instead.
                        if (code == CODE_FROZEN) {
                            // 账号已冻结：请游戏让玩家验证密码，验证结果随请求再换一次
                            TaltanixSdkPlugin.getInstance().startVerifyPassword(new LoginVerifyPasswordListener.VerifyPasswordListener() {
                                @Override
                                public void verifySuccess(String msg) {
                                    // The same map is reused, so the retry sends every original
                                    // field plus verify. Another frozen reply starts another
                                    // verification and another retry.
                                    params.put("verify", msg);
                                    accessToken(params, type);
                                }
                            });
                            // Returns without telling the listener; the login continues only
                            // through verifySuccess above.
                            return;
                        }
                        if (loginResultLisenter != null) {
                            loginResultLisenter.loginFailed(e);
                        }
                    }
                });
    }
}
