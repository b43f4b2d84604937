/*
 * Runs the two network steps of password recovery. sendForgetPswCode asks the server to send a
 * verification code to a phone, and findPsw submits that phone with the code and a new password.
 * Both methods post to Constants.BASIC_UIC_URL through ServiceFactory and
 * RxUtils.defaultSchedulers. Each reports only success or an error message to a RequestListener.
 * The code from the first call must arrive before findPsw can use it, and the class holds no state
 * between the two calls.
 */
package com.taltanix.lib.login.regisit;

import com.taltanix.lib.bean.ForgetPwdReq;
import com.taltanix.lib.bean.SendVerCode;
import com.taltanix.lib.constant.Constants;
import com.taltanix.lib.net.JDDApiService;
import com.taltanix.lib.net.retrofit.RxUtils;
import com.taltanix.lib.net.retrofit.factory.ServiceFactory;
import com.taltanix.lib.net.retrofit.subscriber.HttpResultSubscriber;

/**
 * 发送忘记密码验证码
 */
public class ForgetPswHandler {

    /**
     * 发送忘记密码验证码
     * @param phone 手机号
     * @param requestListener 请求回调
     */
    public void sendForgetPswCode(String phone, final RequestListener requestListener){
        SendVerCode sendVerCode = new SendVerCode();
        sendVerCode.setPhone(phone);
        // The String the server returns is ignored, and only success itself is signalled.
        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL)
                .sendForgetVerificationCode(sendVerCode).compose(RxUtils.<String>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String o) {
                        if (requestListener != null){
                            requestListener.requestSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        // On failure the listener gets e.getMessage(), and the numeric code is
                        // dropped.
                        if (requestListener != null){
                            requestListener.requestError(e.getMessage());
                        }
                    }
                });
    }

    /**
     * 忘记密码
     * @param phone 手机号
     * @param code 验证码
     * @param psw 新密码
     * @param requestListener 修改状态回调
     */
    public void findPsw(String phone,String code,String psw, final RequestListener requestListener){
        ForgetPwdReq forgetPwdReq = new ForgetPwdReq();
        forgetPwdReq.setPhone(phone);
        forgetPwdReq.setPassword(psw);
        // The verification code goes in the sms field of the request.
        forgetPwdReq.setSms(code);
        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL)
                .newForgetpassword(forgetPwdReq).
                compose(RxUtils.<String>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String o) {
                        if (requestListener != null){
                            requestListener.requestSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        // With a null listener both outcomes are silently dropped, as in
                        // sendForgetPswCode.
                        if (requestListener != null){
                            requestListener.requestError(e.getMessage());
                        }
                    }
                });
    }

}
