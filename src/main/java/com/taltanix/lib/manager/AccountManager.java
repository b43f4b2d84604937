/*
 * Keeps the logged-in account as one JSON-serialized User in a private SharedPreferences file,
 * plus a separate single-sign-on token. Every getter re-reads and re-parses the stored JSON, so
 * the next call sees what saveUser wrote, including the token that ServiceFactory adds to
 * requests. isLogin, getToken and the profile updates all derive from that one stored user, and
 * logOut clears the whole file. updateTokenAndUserInfo replaces the stored user with the one the
 * server returns.
 */
package com.taltanix.lib.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taltanix.lib.TaltanixSdk;
import com.taltanix.lib.bean.User;
import com.taltanix.lib.constant.Constants;
import com.taltanix.lib.login.RefreshInfoListener;
import com.taltanix.lib.net.JDDApiService;
import com.taltanix.lib.net.retrofit.RxUtils;
import com.taltanix.lib.net.retrofit.factory.ServiceFactory;
import com.taltanix.lib.net.retrofit.subscriber.HttpResultSubscriber;

/**
 * 当前账号：用户信息与 token 存在 SharedPreferences 中，每次都从那里读，重启后仍在（自动登录依赖它）
 */
public class AccountManager {
    private static final String PREFS_NAME = "taltanix_account";
    private static final String KEY_USER = "user";
    private static final String KEY_SINGLE_TOKEN = "single_token";

    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call rather than cached, so the SDK's application must be set before any
     * account method runs.
     */
    private SharedPreferences preferences() {
        return TaltanixSdk.getAppAplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Logged in means a stored user whose token is non-empty; a user saved with a null or empty
     * token counts as logged out.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(getInstance().getToken());
    }

    /**
     * @return 当前用户，未登录时为 null
     */
    private User getUser() {
        String json = getJsonUser();
        // Parses the stored JSON on each call, so callers get a fresh object, and a change only
        // persists after saveUser.
        return json == null ? null : JSON.parseObject(json, User.class);
    }

    public void saveUser(User user) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getUser right after this already sees the new user.
        preferences().edit().putString(KEY_USER, JSON.toJSONString(user)).apply();
    }

    /**
     * 登录用户的 token，每个请求都带上它
     */
    public String getToken() {
        User user = getUser();
        return user == null ? null : user.getToken();
    }

    /**
     * 清除本地账号：用户、token 与单点登录 token
     */
    public void logOut() {
        preferences().edit().clear().apply();
    }

    public String getJsonUser() {
        return preferences().getString(KEY_USER, null);
    }

    public String getSingleToken() {
        return preferences().getString(KEY_SINGLE_TOKEN, null);
    }

    public void setSingleToken(String token) {
        preferences().edit().putString(KEY_SINGLE_TOKEN, token).apply();
    }

    public void updateHeadImage(String headImg) {
        // Does nothing when no user is stored; otherwise reads, changes and writes back the whole
        // user.
        User user = getUser();
        if (user != null) {
            user.setHeadImg(headImg);
            saveUser(user);
        }
    }

    public void updateNickName(String nickName) {
        User user = getUser();
        if (user != null) {
            user.setNickName(nickName);
            saveUser(user);
        }
    }

    /**
     * 用保存的 token 换新 token 和最新的用户信息（自动登录）
     */
    public void updateTokenAndUserInfo(final RefreshInfoListener listener) {
        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL)
                .refreshToken()
                .compose(RxUtils.<User>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<User>() {
                    @Override
                    public void onSuccess(User user) {
                        // 登录类型是登录时记下的，服务端不回传
                        User old = getUser();
                        if (old != null) {
                            user.setLoginType(old.getLoginType());
                        }
                        // The server's user replaces the stored one, token included, before the
                        // listener is told.
                        saveUser(user);
                        if (listener != null) {
                            listener.success(user);
                        }
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        // On failure the stored user and token stay as they were.
                        if (listener != null) {
                            listener.failed(e.getMessage());
                        }
                    }
                });
    }
}
