/*
 * Asks the user-centre server whether a QQ or WeChat account is already bound to a phone number.
 * Each static method fills a request bean and builds a JDDApiService for Constants.BASIC_UIC_URL
 * through ServiceFactory. It then applies RxUtils.defaultSchedulers and subscribes with an
 * HttpResultSubscriber that passes the BindStatus or the error message to a BindStateListener. No
 * state is kept between calls, and each call makes its own request.
 */
package com.taltanix.lib.login.info;

import com.taltanix.lib.Core;
import com.taltanix.lib.bean.BindStatus;
import com.taltanix.lib.bean.QQBindStateParams;
import com.taltanix.lib.bean.WxBindStateParams;
import com.taltanix.lib.constant.Constants;
import com.taltanix.lib.net.JDDApiService;
import com.taltanix.lib.net.retrofit.RxUtils;
import com.taltanix.lib.net.retrofit.factory.ServiceFactory;
import com.taltanix.lib.net.retrofit.subscriber.HttpResultSubscriber;

/**
 * 检测第三方是否绑定手机号
 */
public class BindState {

    /**
     * 查询QQ是否绑定手机号
     * @param openId qq callback openID
     */
    public static void getQQBindState(String openId, final BindStateListener bindStateListener){
        // The request body carries only the QQ openId, set as given with no empty or null check
        // here.
        QQBindStateParams qqBindStateParams = new QQBindStateParams();
        qqBindStateParams.setOpenId(openId);
        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL)
                .getIsQQBind(qqBindStateParams)
                .compose(RxUtils.<BindStatus>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<BindStatus>() {
                    @Override
                    public void onSuccess(BindStatus bindStatus) {
                        // A null listener is allowed; the result is then dropped, but the request
                        // still runs.
                        if (bindStateListener != null){
                            bindStateListener.onScuess(bindStatus);
                        }
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        // Only the Throwable message reaches the listener, which may be null; the
                        // numeric code is not passed on.
                        if (bindStateListener != null)
                            bindStateListener.onError(e.getMessage());
                    }
                });
    }

    /**
     * 查询微信是否绑定手机号
     * @param code 微信授权code
     * @param bindStateListener 是否绑定手机号
     */
    public static void getWXBindState(String code, final BindStateListener bindStateListener){
        WxBindStateParams wxBindStateParams = new WxBindStateParams();
        // Unlike the QQ query, the WeChat request also needs the app id, read from Core at call
        // time, alongside the authorization code.
        wxBindStateParams.setAppId(Core.getInstance().getWXAppId());
        wxBindStateParams.setCode(code);
        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL)
                .getIsWeiXinBind(wxBindStateParams)
                .compose(RxUtils.<BindStatus>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<BindStatus>() {
                    @Override
                    public void onSuccess(BindStatus bindStatus) {
                        if (bindStateListener != null){
                            bindStateListener.onScuess(bindStatus);
                        }
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        if (bindStateListener != null)
                            bindStateListener.onError(e.getMessage());
                    }
                });
    }

    /**
     * Callback for both queries: onScuess receives the server's BindStatus and onError receives
     * the message string.
     */
    public interface BindStateListener{
        void onScuess(BindStatus bindStatus);
        void onError(String errorMsg);
    }

}
