/*
 * Asks the server to send a login verification code to a phone, and reports only success or the
 * error message to a RequestListener.
 */
package com.taltanix.lib.login.regisit;

import com.taltanix.lib.bean.SendVerCode;
import com.taltanix.lib.constant.Constants;
import com.taltanix.lib.net.JDDApiService;
import com.taltanix.lib.net.retrofit.RxUtils;
import com.taltanix.lib.net.retrofit.factory.ServiceFactory;
import com.taltanix.lib.net.retrofit.subscriber.HttpResultSubscriber;

public class SendLoginHandler {

    /**
     * 请求登录验证码
     * @param phone 手机号
     * @param requestListener 请求回调
     */
    public void sendLoginCode(String phone, final RequestListener requestListener){
        // The request body carries just the phone, unchecked here.
        SendVerCode sendVerCode = new SendVerCode();
        sendVerCode.setPhone(phone);
        // Uses the same request chain as the other code senders, but calls sendLoginCode; the
        // server's String reply is ignored.
        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL)
                .sendLoginCode(sendVerCode)
                .compose(RxUtils.<String>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String o) {
                        if (requestListener != null){
                            requestListener.requestSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        // A null listener makes both outcomes silent, and the error code is
                        // dropped.
                        if (requestListener != null){
                            requestListener.requestError(e.getMessage());
                        }
                    }
                });
    }

}
