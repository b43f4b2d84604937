/*
 * Starts every login, registration, profile update, logout and guest-binding flow, hands each one
 * to a handler object and reports back through listener callbacks. The QQ, WeiXin, phone and guest
 * logins each put a fresh Login into the shared login field and call its login(). The outside
 * results must later be passed in through wxLoginCallBack or qqLoginCallBack, and each reaches the
 * current flow only if its type matches. Guest binding chains three asynchronous steps: get the
 * third-party identity, query its bind state on the server, then either report that state or run a
 * login with registration enabled.
 */
package com.taltanix.lib.manager;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.taltanix.lib.bean.BindStatus;
import com.taltanix.lib.bean.User;
import com.taltanix.lib.constant.Constants;
import com.taltanix.lib.dialog.UploadPhotoListener;
import com.taltanix.lib.login.BindResultLisenter;
import com.taltanix.lib.login.LogOutListener;
import com.taltanix.lib.login.Login;
import com.taltanix.lib.login.LoginResultLisenter;
import com.taltanix.lib.login.PhoneLogin;
import com.taltanix.lib.login.QQLogin;
import com.taltanix.lib.login.RequestUserReceiveInfoListener;
import com.taltanix.lib.login.WeiXinLogin;
import com.taltanix.lib.login.YouKeLogin;
import com.taltanix.lib.login.info.BindState;
import com.taltanix.lib.login.regisit.ForgetPswHandler;
import com.taltanix.lib.login.regisit.RegisitHandler;
import com.taltanix.lib.login.regisit.RequestListener;
import com.taltanix.lib.login.regisit.SendLoginHandler;
import com.taltanix.lib.login.update.UpdateHandler;
import com.taltanix.lib.login.visitor.InfoListener;
import com.taltanix.lib.login.visitor.QQInfoListener;
import com.taltanix.lib.login.visitor.WXInfoListener;
import com.taltanix.lib.net.JDDApiService;
import com.taltanix.lib.net.retrofit.RxUtils;
import com.taltanix.lib.net.retrofit.factory.ServiceFactory;
import com.taltanix.lib.net.retrofit.subscriber.HttpResultSubscriber;

/**
 * 登录相关操作 管理类
 */

public class LoginManager {

    /**
     * Holder idiom: the single instance is built the first time getInstance touches this class,
     * and class initialization makes that creation happen once even when several threads call it.
     */
    private static final class LoginManagerHolder {
        private static final LoginManager loginManager = new LoginManager();
    }

    private LoginManager() {

    }

    public static final LoginManager getInstance() {
        return LoginManagerHolder.loginManager;
    }

    /**
     * Listener of the latest qqLogin, wxLogin, phoneLogin or visitorLogin call. regisit and the
     * openId or info lookups leave it unchanged.
     */
    private LoginResultLisenter loginResultLisenter;

    //第三方登录
    private Login login;

    /**
     * QQ登录
     *
     * @param activity
     * @param loginResultLisenter
     */
    public final void qqLogin(Activity activity, LoginResultLisenter loginResultLisenter) {
        // Stored before the flow starts, so getLoginResultLisenter returns this listener until the
        // next login call replaces it.
        this.loginResultLisenter = loginResultLisenter;
        // Replaces any earlier flow in login; qqLoginCallBack forwards the activity result only to
        // this object.
        login = new QQLogin(loginResultLisenter, activity);
        login.login();
    }

    /**
     * 微信登录
     *
     * @param loginResultLisenter
     */
    public final void wxLogin(LoginResultLisenter loginResultLisenter) {
        // Same store-replace-start order as qqLogin; the code comes back through wxLoginCallBack,
        // which needs login to still hold this WeiXinLogin.
        this.loginResultLisenter = loginResultLisenter;
        login = new WeiXinLogin(loginResultLisenter);
        login.login();
    }

    /**
     * 手机号登录
     *
     * @param phone
     * @param code
     * @param loginResultLisenter
     */
    public final void phoneLogin(String phone, String code, LoginResultLisenter loginResultLisenter) {
        // Neither wxLoginCallBack nor qqLoginCallBack routes to a PhoneLogin; if one of them fires
        // while this flow is current, it only clears login.
        this.loginResultLisenter = loginResultLisenter;
        login = new PhoneLogin(phone, code, loginResultLisenter);
        login.login();
    }

    /**
     * 游客登录
     *
     * @param loginResultLisenter
     */
    public final void visitorLogin(LoginResultLisenter loginResultLisenter) {
        this.loginResultLisenter = loginResultLisenter;
        login = new YouKeLogin(loginResultLisenter);
        login.login();
    }

    /**
     * 发送注册验证码
     *
     * @param phone
     * @param lisenter
     */
    public final void sendRegisitCode(String phone, RequestListener lisenter) {
        // RegisitHandler exposes this as a static call, while the two senders below are called on
        // a fresh handler each time.
        RegisitHandler.sendRegisitCode(phone, lisenter);
    }

    /**
     * 发送找回密码验证码
     *
     * @param phone
     * @param lisenter
     */
    public final void sendForgetPswCode(String phone, RequestListener lisenter) {
        new ForgetPswHandler().sendForgetPswCode(phone, lisenter);
    }

    /**
     * 手机号登录 发送验证码
     *
     * @param phone
     * @param lisenter
     */
    public final void sendLoginCode(String phone, RequestListener lisenter) {
        new SendLoginHandler().sendLoginCode(phone, lisenter);
    }

    /**
     * 注册
     *
     * @param phone      手机
     * @param pwd        密码
     * @param code       验证码
     * @param nickName   别名
     * @param lisenter   回调
     */
    public final void regisit(String phone, String pwd, String code, String nickName, LoginResultLisenter lisenter) {
        // Registration reports through a LoginResultLisenter like a login does, but it neither
        // stores the listener nor replaces login, so a QQ or WeiXin flow already running still
        // gets its callback.
        new RegisitHandler(phone, pwd, code, nickName, lisenter).login();
    }

    /**
     * 找回密码设置新密码
     *
     * @param phone
     * @param newPsw
     * @param code
     * @param lisenter
     */
    public final void setNewPsw(String phone, String newPsw, String code, RequestListener lisenter) {
        // findPsw takes the code before the new password, so the arguments are reordered:
        // setNewPsw(phone, newPsw, code) becomes findPsw(phone, code, newPsw).
        new ForgetPswHandler().findPsw(phone, code, newPsw, lisenter);
    }

    /**
     * 更新昵称
     *
     * @param name
     * @param requestListener
     */
    public final void updateNickName(String name, RequestListener requestListener) {
        new UpdateHandler().updateNickName(name, requestListener);
    }

    /**
     * 更新头像
     *
     * @param activity
     * @param listener
     */
    public final void updateAvatar(Activity activity, UploadPhotoListener listener) {
        new UpdateHandler().updateAvatar(activity, listener);
    }

    /**
     * 更新头像
     *
     * @param path
     * @param listener
     */
    public final void updateLocalAvatar(String path, UploadPhotoListener listener) {
        new UpdateHandler().updateLocalAvatar(path, listener);
    }

    /**
     * 获取用户收货信息
     *
     * @param lisenter
     */
    public final void getUserReceiveInfo(RequestUserReceiveInfoListener lisenter) {
        new UpdateHandler().getUserReceiveInfo(lisenter);
    }

    /**
     * 更新用户收货信息
     *
     * @param name
     * @param mobile
     * @param address
     * @param lisenter
     */
    public final void updateUserReceiveInfo(String name, String mobile, String address, RequestListener lisenter) {
        new UpdateHandler().updateUserReceiveInfo(name, mobile, address, lisenter);
    }

    /**
     * 获取微信openid
     *
     * @param lisenter
     */
    public final void getWeiXinOpenId(WXInfoListener lisenter) {
        // Fills infoListener, not loginResultLisenter. The WeiXinLogin built from an info listener
        // becomes the current login, so a code passed to wxLoginCallBack reaches it.
        this.infoListener = lisenter;
        login = new WeiXinLogin(lisenter);
        login.login();
    }

    /**
     * 获取QQ用户信息
     *
     * @param activity
     * @param lisenter
     */
    public final void getQQInfo(Activity activity, QQInfoListener lisenter) {
        // Same as getWeiXinOpenId but for QQ: the QQLogin becomes the current login so
        // qqLoginCallBack can deliver the activity result to it.
        this.infoListener = lisenter;
        login = new QQLogin(lisenter, activity);
        login.login();
    }

    /**
     * @param openId
     * @param lisenter
     */
    public final void queryWxBindState(String openId, BindState.BindStateListener lisenter) {
        // Static lookup keyed by an openId, as returned by getWeiXinOpenId; visitorBindWx chains
        // into it.
        BindState.getWXBindState(openId, lisenter);
    }

    /**
     * @param openId
     * @param lisenter
     */
    public final void queryQQBindState(String openId, BindState.BindStateListener lisenter) {
        BindState.getQQBindState(openId, lisenter);
    }

    /**
     * 退出登录
     *
     * @param logOutListener
     */
    public final void logOut(LogOutListener logOutListener) {
        // When not logged in, no request is sent: the local account state is cleared and success
        // is reported at once.
        if (!AccountManager.isLogin()) {
            AccountManager.getInstance().logOut();
            logOutListener.logOutSuccess();
        } else {
            // Both outcomes of the server logout clear the local account before the listener hears
            // of it, so the app ends up logged out even when the request fails and logOutError is
            // called.
            ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL)
                    .logOut()
                    .compose(RxUtils.defaultSchedulers())
                    .subscribe(new HttpResultSubscriber<String>() {
                        @Override
                        public void onSuccess(String obj) {
                            AccountManager.getInstance().logOut();
                            if (logOutListener != null) {
                                logOutListener.logOutSuccess();
                            }
                        }

                        @Override
                        public void onError(Throwable e, int code) {
                            AccountManager.getInstance().logOut();
                            if (logOutListener != null) {
                                logOutListener.logOutError();
                            }
                        }
                    });
        }
    }

    /**
     * Listener of the latest getWeiXinOpenId or getQQInfo call; it stays until the next lookup
     * replaces it.
     */
    private InfoListener infoListener;

    public final InfoListener getInfoListener() {
        return infoListener;
    }

    /**
     * 游客绑定微信
     * @param bindResultLisenter
     */
    public final void visitorBindWx(BindResultLisenter bindResultLisenter) {
        // Going through getWeiXinOpenId makes this anonymous listener the infoListener and the new
        // WeiXinLogin the current login, so the chain goes on when a code reaches wxLoginCallBack.
        getWeiXinOpenId(new WXInfoListener() {
            @Override
            public void getInfoSuccess(String openId) {
                queryWxBindState(openId, new BindState.BindStateListener() {
                    @Override
                    public void onScuess(BindStatus bindStatus) {
                        // Status 1 ends the chain: the openId is added to the BindStatus and its
                        // JSON goes to loginSuccess. Any other status runs the openId overload of
                        // visitorBindWx with isRegister true.
                        if (bindStatus.getStatus() == 1) {
                            bindStatus.setOpenId(openId);
                            if (bindResultLisenter != null) {
                                bindResultLisenter.loginSuccess(JSON.toJSONString(bindStatus));
                            }
                        } else {
                            // The adapter forwards each login event to bindResultLisenter and
                            // turns the User into JSON, so loginSuccess receives either a
                            // BindStatus JSON (status 1) or a User JSON (after this login).
                            visitorBindWx(openId, new LoginResultLisenter() {
                                @Override
                                public void loginLoading(String message) {
                                    bindResultLisenter.loginLoading(message);
                                }

                                @Override
                                public void loginSuccess(User user) {
                                    bindResultLisenter.loginSuccess(JSON.toJSONString(user));
                                }

                                @Override
                                public void loginFailed(Throwable e) {
                                    bindResultLisenter.loginFailed(e);
                                }

                                @Override
                                public void loginCancel() {
                                    bindResultLisenter.loginCancel();
                                }
                            }, true);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // A bind-state query failure is passed on as a new Throwable carrying the
                        // server message.
                        if (bindResultLisenter != null) {
                            bindResultLisenter.loginFailed(new Throwable(msg));
                        }
                    }
                });
            }

            @Override
            public void getInfoError() {
                // When no openId is obtained, no bind-state query runs; a fixed failure message is
                // reported instead.
                if (bindResultLisenter != null) {
                    bindResultLisenter.loginFailed(new Throwable("获取微信openid失败"));
                }
            }

            @Override
            public void getInfoLoading() {
                if (bindResultLisenter != null) {
                    bindResultLisenter.loginLoading("获取微信信息中");
                }
            }
        });
    }


    /**
     * 游客绑定QQ
     * @param activity
     * @param bindResultLisenter
     */
    public final void visitorBindQQ(Activity activity, BindResultLisenter bindResultLisenter) {
        // Same three steps as visitorBindWx, but the QQ info also gives headImg and nickName,
        // which are copied onto the BindStatus for status 1 and passed to the registering login
        // otherwise.
        getQQInfo(activity, new QQInfoListener() {
            @Override
            public void getInfoSuccess(final String headImg, final String nickName, final String openId) {
                queryQQBindState(openId, new BindState.BindStateListener() {
                    @Override
                    public void onScuess(BindStatus bindStatus) {
                        if (bindStatus.getStatus() == 1) {
                            bindStatus.setOpenId(openId);
                            bindStatus.setHeadImg(headImg);
                            bindStatus.setNickName(nickName);
                            if (bindResultLisenter != null) {
                                bindResultLisenter.loginSuccess(JSON.toJSONString(bindStatus));
                            }
                        } else {
                            visitorBindQQ(headImg, nickName, openId, new LoginResultLisenter() {
                                @Override
                                public void loginLoading(String message) {
                                    bindResultLisenter.loginLoading(message);
                                }

                                @Override
                                public void loginSuccess(User user) {
                                    bindResultLisenter.loginSuccess(JSON.toJSONString(user));
                                }

                                @Override
                                public void loginFailed(Throwable e) {
                                    bindResultLisenter.loginFailed(e);
                                }

                                @Override
                                public void loginCancel() {
                                    bindResultLisenter.loginCancel();
                                }
                            }, true);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (bindResultLisenter != null) {
                            bindResultLisenter.loginFailed(new Throwable(msg));
                        }
                    }
                });
            }

            @Override
            public void getInfoError() {
                if (bindResultLisenter != null) {
                    bindResultLisenter.loginFailed(new Throwable("获取QQ信息失败"));
                }
            }

            // Unlike the WeiXin variant, this stage sends no loading message to
            // bindResultLisenter.
            @Override
            public void getInfoLoading() {

            }
        });
    }

    /**
     * Builds its own WeiXinLogin without storing it in login, so wxLoginCallBack does not reach
     * this instance; wxLogin starts from the known openId and passes isRegister through.
     */
    public final void visitorBindWx(String openId, LoginResultLisenter lisenter, boolean isRegister) {
        new WeiXinLogin(lisenter).wxLogin(openId, isRegister);
    }

    /**
     * Same for QQ: a separate QQLogin built without an activity and not stored in login gets the
     * profile fields and openId directly.
     */
    public final void visitorBindQQ(String headImg, String nickName, String openId, LoginResultLisenter lisenter, boolean isRegister) {
        new QQLogin(lisenter).requestQQLoginInfo(headImg, nickName, openId, isRegister);
    }

    /**
     * Null until one of the four login methods has run.
     */
    public LoginResultLisenter getLoginResultLisenter() {
        return loginResultLisenter;
    }

    /**
     * The code goes to the current flow only if it is a WeiXinLogin. login is cleared in every
     * case, so a second callback for the same flow is dropped, and a code that arrives while a QQ
     * flow is current discards that flow too.
     */
    public final void wxLoginCallBack(String code) {
        if (login instanceof WeiXinLogin) {
            ((WeiXinLogin) login).loginResult(code);
        }
        login = null;
    }

    /**
     * Same routing for the QQ activity result: forwarded only to a current QQLogin, then login is
     * cleared whatever its type.
     */
    public final void qqLoginCallBack(int requestCode, int resultCode, Intent data) {
        if (login instanceof QQLogin) {
            ((QQLogin) login).loginResult(requestCode, resultCode, data);
        }
        login = null;
    }

    /**
     * 是否可以游客登录
     * @param supportListener 返回回调
     */
    public final void canVisitorLogin(YouKeLogin.VisitorSupportListener supportListener) {
        YouKeLogin.canYouKeLogin(supportListener);
    }
}
