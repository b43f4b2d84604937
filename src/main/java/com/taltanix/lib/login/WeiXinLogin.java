/*
 * Runs WeChat authorization through the WeChat Open SDK, then either hands the authorization code
 * to a WXInfoListener or exchanges it for a server login. login() checks that the WeChat app is
 * installed and sends a SendAuth request. The code comes back later through loginResult. As in
 * QQLogin, a non-null infoListener selects info-only mode, and failures and cancels go to it
 * instead of the LoginResultLisenter.
 */
package com.taltanix.lib.login;

import android.text.TextUtils;

import com.taltanix.lib.TaltanixSdk;
import com.taltanix.lib.login.visitor.WXInfoListener;
import com.taltanix.lib.manager.ThirdPartyManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信登录：微信授权后经 WXEntryActivity 把 code 交回 loginResult。
 * 用 WXInfoListener 构造时只取授权 code，不登录。
 */
public class WeiXinLogin extends BaseLogin {
    private WXInfoListener infoListener;

    public WeiXinLogin(LoginResultLisenter l) {
        super(l);
    }

    public WeiXinLogin(WXInfoListener l) {
        super(null);
        this.infoListener = l;
    }

    /**
     * 用微信授权 code 登录；isRegister 为 true 时把这个微信绑定到当前账号
     */
    public void wxLogin(String code, boolean isRegister) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        // The configured WeChat app id is sent together with the code and the binding flag.
        params.put("appId", TaltanixSdk.getWXAppId());
        params.put("isRegister", isRegister);
        requestLogin(uicService().wxLogin(params), "微信", isRegister, "");
    }

    /**
     * 微信的授权结果；没有 code 是玩家取消或拒绝了授权
     */
    public void loginResult(String code) {
        if (TextUtils.isEmpty(code)) {
            loginCancel();
        } else if (infoListener != null) {
            infoListener.getInfoSuccess(code);
        } else {
            wxLogin(code, false);
        }
    }

    @Override
    public void login() {
        IWXAPI api = ThirdPartyManager.getInstance().getWeiXinApi();
        if (!api.isWXAppInstalled()) {
            // This fails before any loading signal, so an info-mode caller gets getInfoError
            // without a getInfoLoading first.
            failed("您还未安装微信客户端");
            return;
        }
        if (infoListener != null) {
            infoListener.getInfoLoading();
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks WeChat for access to the user's profile, and state is a fixed tag
        // that WeChat echoes back with the response.
        req.scope = "snsapi_userinfo";
        req.state = "taltanix_wx_login";
        // false means the request could not be handed to WeChat and is reported as a failure; on
        // true the result arrives later through loginResult.
        if (!api.sendReq(req)) {
            failed("微信授权失败");
        }
    }

    /**
     * Sends a failure to whichever mode is active; in login mode msg becomes the Throwable's
     * message.
     */
    private void failed(String msg) {
        if (infoListener != null) {
            infoListener.getInfoError();
        } else if (getLoginResultListener() != null) {
            getLoginResultListener().loginFailed(new Throwable(msg));
        }
    }

    /**
     * InfoListener has no cancel callback, so in info mode a cancel is reported as getInfoError.
     */
    @Override
    public void loginCancel() {
        if (infoListener != null) {
            infoListener.getInfoError();
        } else if (getLoginResultListener() != null) {
            getLoginResultListener().loginCancel();
        }
    }
}
