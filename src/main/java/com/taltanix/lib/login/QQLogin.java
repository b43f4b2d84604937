/*
 * Runs QQ authorization through the Tencent SDK, then either hands the QQ profile to a
 * QQInfoListener or logs in to the server with it. login() opens QQ's authorization screen with
 * uiListener. The result arrives only when the hosting Activity forwards onActivityResult to
 * loginResult, which lets Tencent parse the data into that same listener. A non-null infoListener
 * selects info-only mode throughout: success, error and cancel all go to it instead of the
 * LoginResultLisenter.
 */
package com.taltanix.lib.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.taltanix.lib.login.visitor.QQInfoListener;
import com.taltanix.lib.manager.ThirdPartyManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * QQ 登录：QQ 授权后的结果经游戏 Activity 的 onActivityResult 回到 loginResult。
 * 用 QQInfoListener 构造时只取 QQ 的头像、昵称和 openId，不登录。
 */
public class QQLogin extends BaseLogin {
    private Activity activity;
    private QQInfoListener infoListener;

    /**
     * Shared by login() and loginResult(); onComplete reads openid, nickname and figureurl from
     * the JSON response of the authorization.
     */
    private final IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            JSONObject answer = (JSONObject) response;
            String openId = answer.optString("openid");
            String nickName = answer.optString("nickname");
            String headImg = answer.optString("figureurl");
            // A response without openid counts as a failure and goes through onError, so info mode
            // gets getInfoError and login mode gets loginFailed.
            if (TextUtils.isEmpty(openId)) {
                onError(new UiError(-1, "QQ授权失败", null));
            } else if (infoListener != null) {
                infoListener.getInfoSuccess(headImg, nickName, openId);
            } else {
                // Login mode with isRegister false: a normal login, not binding QQ to the current
                // account.
                requestQQLoginInfo(headImg, nickName, openId, false);
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (infoListener != null) {
                infoListener.getInfoError();
            } else if (getLoginResultListener() != null) {
                getLoginResultListener().loginFailed(new Throwable(uiError.errorMessage));
            }
        }

        @Override
        public void onCancel() {
            // Routed through loginCancel so a cancel from QQ and a cancel by the caller are
            // reported the same way.
            loginCancel();
        }
    };

    public QQLogin(LoginResultLisenter l, Activity activity) {
        super(l);
        this.activity = activity;
    }

    /**
     * Info-only mode: no LoginResultLisenter is given, and every outcome of the authorization is
     * sent to infoListener.
     */
    public QQLogin(QQInfoListener l, Activity activity) {
        super(null);
        this.infoListener = l;
        this.activity = activity;
    }

    /**
     * Leaves activity null, so this form suits calling requestQQLoginInfo directly, which needs no
     * Activity.
     */
    public QQLogin(LoginResultLisenter l) {
        super(l);
    }

    /**
     * 用 QQ 账号信息登录；isRegister 为 true 时把这个 QQ 绑定到当前账号
     */
    public void requestQQLoginInfo(String headImg, String nickName, String openId, boolean isRegister) {
        Map<String, Object> params = new HashMap<>();
        params.put("openId", openId);
        params.put("headImg", headImg);
        params.put("nickName", nickName);
        params.put("isRegister", isRegister);
        // Unlike the phone, visitor and WeChat logins, the QQ openId is passed as the last
        // argument instead of an empty string.
        requestLogin(uicService().qqLogin(params), "QQ", isRegister, openId);
    }

    public void loginResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the Activity's onActivityResult; without it uiListener never
        // receives the QQ result.
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
    }

    @Override
    public void login() {
        if (infoListener != null) {
            // Only info mode gets a loading signal from this method.
            infoListener.getInfoLoading();
        }
        ThirdPartyManager.getInstance().getQQApi().login(activity, "all", uiListener);
    }

    @Override
    public void loginCancel() {
        if (infoListener != null) {
            infoListener.getInfoError();
        } else if (getLoginResultListener() != null) {
            getLoginResultListener().loginCancel();
        }
    }
}
