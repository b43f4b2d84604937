/*
 * Visitor login: login() posts to the visitor endpoint through requestLogin. The static
 * canYouKeLogin asks the server whether visitor login is available and passes the raw JSON, or the
 * error message, to its listener. loginCancel does nothing, so a sent request always completes.
 */
package com.taltanix.lib.login;

import com.taltanix.lib.net.retrofit.RxUtils;
import com.taltanix.lib.net.retrofit.subscriber.HttpResultSubscriber;

/**
 * 游客登录
 */
public class YouKeLogin extends BaseLogin {
    public YouKeLogin(LoginResultLisenter l) {
        super(l);
    }

    /**
     * 问服务端能否游客登录，回调收到服务端的 json
     */
    public static void canYouKeLogin(final VisitorSupportListener listener) {
        // Static, so it can be called before any YouKeLogin exists; defaultSchedulers delivers the
        // callbacks on the main thread, and a null listener is ignored.
        uicService().canVisitorLogin()
                .compose(RxUtils.<String>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String json) {
                        if (listener != null) {
                            listener.success(json);
                        }
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        if (listener != null) {
                            listener.failed(e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void login() {
        requestLogin(uicService().visitorLogin(), "游客", false, "");
    }

    /**
     * 已发出的请求不撤回
     */
    @Override
    public void loginCancel() {
    }

    public interface VisitorSupportListener {
        void success(String json);

        void failed(String msg);
    }
}
