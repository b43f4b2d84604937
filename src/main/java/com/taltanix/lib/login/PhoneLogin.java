/*
 * Logs in with a phone number and a code by posting both as a map to the phone login endpoint
 * through the inherited requestLogin. loginCancel is empty, so a request already sent always
 * completes.
 */
package com.taltanix.lib.login;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号登录：code 是密码或短信登录验证码，由服务端核对
 */
public class PhoneLogin extends BaseLogin {
    private final String phone;
    private final String code;

    public PhoneLogin(String phone, String code, LoginResultLisenter l) {
        super(l);
        this.phone = phone;
        this.code = code;
    }

    @Override
    public void login() {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        // The map keys phone and code are the fields the phone login endpoint reads; false and the
        // empty string mirror the visitor login call, which binds nothing.
        requestLogin(uicService().phoneLogin(params), "手机号", false, "");
    }

    /**
     * 已发出的请求不撤回
     */
    @Override
    public void loginCancel() {
    }
}
