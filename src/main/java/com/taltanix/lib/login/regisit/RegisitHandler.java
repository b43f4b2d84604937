/*
 * Registers a new account from a phone, password, verification code and super password, and can
 * request the registration code beforehand. The constructor stores the form values. login(),
 * called after sendRegisitCode has delivered a code, posts them as a RegisterBean. On a reply
 * carrying a request token, it hands the token to BaseLogin.loginAccess. An empty or missing
 * token, or any network error, ends in loginFailed on the listener given to the constructor.
 */
package com.taltanix.lib.login.regisit;

import android.text.TextUtils;

import com.taltanix.lib.bean.LoginRes;
import com.taltanix.lib.bean.RegisterBean;
import com.taltanix.lib.bean.SendVerCode;
import com.taltanix.lib.constant.Constants;
import com.taltanix.lib.login.BaseLogin;
import com.taltanix.lib.login.LoginResultLisenter;
import com.taltanix.lib.net.JDDApiService;
import com.taltanix.lib.net.retrofit.RxUtils;
import com.taltanix.lib.net.retrofit.factory.ServiceFactory;
import com.taltanix.lib.net.retrofit.subscriber.HttpResultSubscriber;

import java.lang.reflect.Method;

/**
 * 注册帐号
 */
public class RegisitHandler extends BaseLogin {

    private String phone;
    private String psw;
    private String code;
    private String supPsw;
    /**
     * Values are stored as given and read only when login() runs, so they must be final before
     * that call.
     */
    public RegisitHandler(String phone, String psw, String code, String supPsw, LoginResultLisenter loginResultLisenter) {
        super(loginResultLisenter);
        this.phone = phone;
        this.psw = psw;
        this.code = code;
        this.supPsw = supPsw;
    }

    /**
     * 请求注册验证码
     * @param phone 手机号
     * @param requestListener 请求回调
     */
    public static void sendRegisitCode(String phone, final RequestListener requestListener){
        SendVerCode sendVerCode = new SendVerCode();
        sendVerCode.setPhone(phone);
        // This method is static and needs no instance, so the code can be requested before the
        // handler is built.
        ServiceFactory.getInstance().createService(JDDApiService.class,Constants.BASIC_UIC_URL)
                .sendVer(sendVerCode).compose(RxUtils.<String>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String o) {
                        if (requestListener != null){
                            requestListener.requestSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        if (requestListener != null){
                            requestListener.requestError(e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void login() {
        RegisterBean registerBean = new RegisterBean();
        registerBean.setPhone(phone);
        registerBean.setSms(code);
        registerBean.setPassword(psw);
        registerBean.setSuperPassword(supPsw);
        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL)
                .register(registerBean).compose(RxUtils.<LoginRes>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<LoginRes>() {
                    @Override
                    public void onSuccess(LoginRes loginRes) {
                        // Success needs both a non-null body and a non-empty request token;
                        // anything else goes to the failure branch below.
                        if (loginRes != null && !TextUtils.isEmpty(loginRes.getRequestToken())) {
                            // Passes on the token and account type with the fixed label 手机号, false
                            // and an empty string.
                            loginAccess(loginRes.getRequestToken(), loginRes.getType(), "手机号", false, "");
                            //通过反射调用插件，插件类可能不存在
                            if (loginRes.getType() == 2){
                                try {
                                    Class clz = Class.forName("com.taltanix.lib.plugin.TaltanixSdkPlugin");
                                    Method getInstance = clz.getMethod("getInstance");
                                    Object plugin = getInstance.invoke(null);
                                    Method onRegister = clz.getMethod("onRegister",int.class,Boolean.class);
                                    // getInstance is static, hence the null receiver above;
                                    // onRegister gets 1 and a boxed true to match its (int,
                                    // Boolean) signature.
                                    onRegister.invoke(plugin,1,true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Sends the empty-token case down the same onError path, so the
                            // listener gets a Throwable with message 注册失败, and the code -1 is not
                            // forwarded.
                            onError(new Throwable("注册失败"), -1);
                        }
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        if (getLoginResultListener() != null) {
                            getLoginResultListener().loginFailed(e);
                        }
                    }
                });
    }

    /**
     * Registration has no cancel step, so this override does nothing.
     */
    @Override
    public void loginCancel() {

    }

}
