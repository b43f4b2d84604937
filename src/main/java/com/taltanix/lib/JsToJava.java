/*
 * Bridges the Cocos JavaScript layer and the native SDK: JS calls these static methods, and most
 * of them hop onto the Android UI thread, hand the request to a manager or plugin together with a
 * listener, and return at once. Each listener later reports back through onSuccess or onFailed,
 * which switch to the Cocos GL thread and evaluate a cc.Proxy call tagged with one of the RES_
 * request codes. The Cocos activity and the reflected Cocos methods are looked up once and cached
 * in static fields. A few methods (getters, saveToken, the reporting calls) run directly on the
 * caller's thread instead. The frozen-account check and the hot-update progress dialog keep extra
 * static state shared across calls.
 */
package com.taltanix.lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Vibrator;

import com.alibaba.fastjson.JSON;
import com.taltanix.lib.bean.UpdateInfo;
import com.taltanix.lib.bean.User;
import com.taltanix.lib.dialog.UploadPhotoListener;
import com.taltanix.lib.login.BindResultLisenter;
import com.taltanix.lib.login.LogOutListener;
import com.taltanix.lib.login.LoginResultLisenter;
import com.taltanix.lib.login.LoginVerifyPasswordListener;
import com.taltanix.lib.login.RequestUserReceiveInfoListener;
import com.taltanix.lib.login.YouKeLogin;
import com.taltanix.lib.login.regisit.RequestListener;
import com.taltanix.lib.manager.AccountManager;
import com.taltanix.lib.manager.DeviceInfoManager;
import com.taltanix.lib.manager.LoginManager;
import com.taltanix.lib.manager.QiYuManager;
import com.taltanix.lib.manager.ShareManager;
import com.taltanix.lib.manager.UpdateManager;
import com.taltanix.lib.pay.PayResultListener;
import com.taltanix.lib.plugin.TaltanixSdkPlugin;
import com.taltanix.lib.share.ShareListener;
import com.taltanix.lib.utils.AndroidUtils;
import com.taltanix.lib.utils.JsonUtils;
import com.taltanix.lib.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Objects;

/**
 * Holds only static members and is never instantiated here; all state lives in static fields
 * shared by every caller.
 */
public class JsToJava {

    /**
     * Set only by the verifyPassword callback registered in thirdSdkAccountLogin and read by
     * frozenVerify; it keeps just the most recent listener and is never cleared, so a later
     * frozenVerify reaches the same listener again.
     */
    private static LoginVerifyPasswordListener.VerifyPasswordListener verifyPasswordListener;
    /**
     * Filled on the first successful getMainActivity call. Several runnables read this field
     * directly instead of calling getMainActivity; that works because each of them is posted
     * through getMainActivity(), which has already filled the field by then.
     */
    private static Activity cocos2dxActivity;


    /**
     * These codes are the first argument of cc.Proxy.onSuccess and cc.Proxy.onFailed, sent as
     * quoted strings such as '3'. JS can only tell replies apart by this code, so every value must
     * stay unique and unchanged.
     */
    public static final int RES_SEND_REGISIT_CODE = 1;  // 发送注册验证码
    public static final int RES_REGISIT = 2;            // 注册/手机号登录
    public static final int RES_VISITOR_LOGIN = 3;      // 游客登录
    public static final int RES_QQ_LOGIN = 4;           // qq 登录
    public static final int RES_WEI_XIN_LOGIN = 5;      // 微信登录
    public static final int RES_PHONE_LOGIN = 6;        // 手机登录
    public static final int RES_GET_USER_RECEIVE_INFO = 7;      // 获取用户配送信息
    public static final int RES_MODIFY_USER_RECEIVE_INFO = 8;   // 修改用户配送信息
    public static final int RES_MODIFY_PASSWORD = 9;    // 修改密码
    public static final int RES_SEND_MODIFY_PASSWORD_CODE = 10;     // 发送修改密码
    public static final int RES_UPDATE_NICKNAME = 11;    // 修改昵称
    public static final int RES_UPDATE_AVATAR = 12;     // 修改头像
    public static final int RES_LOG_OUT = 13;           // 去登出
    public static final int RES_PAY = 14;               // 支付回调
    public static final int RES_WX_BIND = 15;           // vip 绑定微信
    public static final int RES_QQ_BIND = 16;           // vip 绑定 qq
    public static final int RES_WX_LOGIN_BY_OPEN_ID = 17;//使用openId 绑定微信并登录
    public static final int RES_QQ_LOGIN_BY_OPEN_ID = 18; //使用openId, headIcon, nickName绑定qq登录
    public static final int RES_CAN_VISITOR_LOGIN = 19; //检查授权状态，以决定是否能游客登录
    public static final int RES_UPLOAD_LOCAL_AVATAR = 20; //只上传本地头像，不更新用户头像
    public static final int RES_AUTO_LOGIN = 21; //自动登录
    public static final int RES_THIRD_SDK_ACCOUNT_BIND = 22; //第三方渠道绑定
    public static final int RES_THIRD_SDK_ACCOUNT_LOGIN = 23; //第三方渠道登录
    public static final int RES_GET_UPDATE_INFO = 24; //检查更新
    public static final int RES_SHARE = 25; // 打开分享

    // 拿 cocos 的 Activity
    public static Activity getMainActivity() {
        // The Cocos helper is reached through reflection, so this class has no compile-time link
        // to the Cocos classes. If the lookup fails or returns null, the field stays null and the
        // next call tries again.
        try {
            if (cocos2dxActivity == null) {
                Class<?> clazz = Class.forName("org.cocos2dx.lib.Cocos2dxHelper");
                Method getActivity = clazz.getMethod("getActivity");
                // The method is static, so it is invoked with a null receiver.
                cocos2dxActivity = (Activity) getActivity.invoke(null);
            }
            return cocos2dxActivity;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Reached only when reflection throws. Callers wrap the result in Objects.requireNonNull,
        // so a missing activity surfaces as a NullPointerException on the calling thread rather
        // than later inside a runnable.
        return null;
    }

    // 在 cocos 的 GL 线程中执行任务
    private static Method runOnGLThread;

    /**
     * Schedules the runnable on the Cocos GL thread by reflectively calling runOnGLThread on the
     * cached activity. Only the four reflection exceptions are caught and printed; the runnable is
     * then silently dropped.
     */
    public static void runGLThreadMethod(Runnable runnable) {
        try {
            if (runOnGLThread == null) {
                Class<?> clazz = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
                // The Method object is cached after the first lookup, so later calls skip the
                // class search.
                runOnGLThread = clazz.getMethod("runOnGLThread", Runnable.class);
            }
            // runOnGLThread is an instance method. If getMainActivity returns null, invoke throws
            // a NullPointerException, which none of the catch blocks below handle.
            runOnGLThread.invoke(getMainActivity(), runnable);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    // 执行 js 代码
    private static Method evalString;

    /**
     * Evaluates a JS source string through the Cocos JS bridge. Every caller in this class posts
     * it through runGLThreadMethod first, so the JS runs on the GL thread.
     */
    public static void runJsMethod(String jsCode) {
        try {
            if (evalString == null) {
                Class<?> clazz = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge");
                evalString = clazz.getMethod("evalString", String.class);
            }
            // evalString is static, so the receiver is null and only the code string is passed.
            evalString.invoke(null, jsCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备id
     */
    public static String getDeviceId() {
        // Synchronous; the device number comes straight from DeviceInfoManager on the caller's
        // thread.
        return DeviceInfoManager.getInstance().getDeviceNum();
    }

    /**
     * 获取渠道号
     */
    public static String getChannelName() {
        // The channel is a fixed literal, so the check below currently returns it unchanged.
        String channel = "xiaomi";
        // Any channel containing "baidu" but not "baiduol" collapses to "baidu": "baidu_12" gives
        // "baidu", while "baiduol_3" and "xiaomi" are returned as they are.
        return channel.contains("baidu") && !channel.contains("baiduol") ? "baidu" : channel;
    }

    /**
     * 获取游戏 id
     */
    public static String getGameId() {
        // Synchronous pass-through to Core; no thread switch.
        return Core.getInstance().getGameId();
    }

    /**
     * 发送注册验证码
     *
     * @param phone
     */
    public static void sendRegisitCode(final String phone) {
        // This is the pattern shared by most methods below. requireNonNull throws at once if no
        // activity was found. Otherwise the work runs on the UI thread and this method returns
        // before any result exists; the answer reaches JS later through onSuccess or onFailed with
        // RES_SEND_REGISIT_CODE.
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().sendRegisitCode(phone, new RequestListener() {
                    @Override
                    public void requestSuccess() {
                        // Plain success text goes through JsonUtils.jsonMsg before reaching JS,
                        // while failure text is passed raw to onFailed.
                        onSuccess(RES_SEND_REGISIT_CODE, JsonUtils.jsonMsg("发送成功"));
                    }

                    @Override
                    public void requestError(String msg) {
                        onFailed(RES_SEND_REGISIT_CODE, msg);
                    }
                });
            }
        });
    }


    /**
     * 注册/账号登录
     *
     * @param phone
     * @param psw
     * @param code
     * @param supPsw
     */
    public static void regisit(final String phone, final String psw, final String code, final String supPsw) {
        // The four strings go to LoginManager.regisit unchanged and in this order; the result
        // comes back under RES_REGISIT.
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().regisit(phone, psw, code, supPsw, new LoginResultLisenter() {
                    @Override
                    public void loginSuccess(User user) {
                        // On success the whole User object is serialized with fastjson and sent as
                        // the message string.
                        onSuccess(RES_REGISIT, JSON.toJSONString(user));
                    }

                    @Override
                    public void loginFailed(Throwable error) {
                        // getMessage may return null. escapeJs then returns null, and the string
                        // concatenation writes the text null, giving
                        // cc.Proxy.onFailed('2','null').
                        onFailed(RES_REGISIT, error.getMessage());
                    }

                    @Override
                    public void loginCancel() {
                        onFailed(RES_REGISIT, "登录取消");
                    }

                    // Loading updates are ignored, so JS only ever sees the final success, failure
                    // or cancel.
                    @Override
                    public void loginLoading(String msg) {

                    }
                });
            }
        });
    }



    /**
     * 游客登录
     */
    public static void visitorLogin() {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // visitorLogin, qqLogin and wxLogin differ only in the integer passed to the
                // plugin's login and in the RES code used for the reply.
                TaltanixSdkPlugin.getInstance().login(getMainActivity(), 1, new LoginResultLisenter() {
                    @Override
                    public void loginSuccess(User user) {
                        onSuccess(RES_VISITOR_LOGIN, JSON.toJSONString(user));
                    }

                    @Override
                    public void loginFailed(Throwable error) {
                        onFailed(RES_VISITOR_LOGIN, error.getMessage());
                    }

                    @Override
                    public void loginCancel() {
                        // Cancellation is reported through onFailed, so JS receives it as an
                        // ordinary failure whose message is this text.
                        onFailed(RES_VISITOR_LOGIN, " 取消");
                    }

                    @Override
                    public void loginLoading(String msg) {
                    }
                });
            }
        });
    }

    /**
     * qq 登录
     */
    public static void qqLogin() {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same flow as visitorLogin, but with plugin login type 2 and replies tagged
                // RES_QQ_LOGIN.
                TaltanixSdkPlugin.getInstance().login(getMainActivity(), 2, new LoginResultLisenter() {
                    @Override
                    public void loginSuccess(User user) {
                        onSuccess(RES_QQ_LOGIN, JSON.toJSONString(user));
                    }

                    @Override
                    public void loginFailed(Throwable error) {
                        onFailed(RES_QQ_LOGIN, error.getMessage());
                    }

                    @Override
                    public void loginCancel() {
                        onFailed(RES_QQ_LOGIN, " 取消");
                    }

                    @Override
                    public void loginLoading(String msg) {

                    }
                });
            }
        });
    }

    /**
     * 微信登录
     */
    public static void wxLogin() {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same flow as visitorLogin, but with plugin login type 3 and replies tagged
                // RES_WEI_XIN_LOGIN.
                TaltanixSdkPlugin.getInstance().login(getMainActivity(), 3, new LoginResultLisenter() {
                    @Override
                    public void loginSuccess(User user) {
                        onSuccess(RES_WEI_XIN_LOGIN, JSON.toJSONString(user));
                    }

                    @Override
                    public void loginFailed(Throwable error) {
                        onFailed(RES_WEI_XIN_LOGIN, error.getMessage());
                    }

                    @Override
                    public void loginCancel() {
                        onFailed(RES_WEI_XIN_LOGIN, " 取消");
                    }

                    @Override
                    public void loginLoading(String msg) {

                    }
                });
            }
        });
    }

    /**
     * 手机号登录
     *
     * @param phone
     * @param password
     */
    public static void phoneLogin(final String phone, final String password) {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Goes through LoginManager rather than the plugin; the result is tagged
                // RES_PHONE_LOGIN.
                LoginManager.getInstance().phoneLogin(phone, password, new LoginResultLisenter() {
                    @Override
                    public void loginSuccess(User user) {
                        onSuccess(RES_PHONE_LOGIN, JSON.toJSONString(user));
                    }

                    @Override
                    public void loginFailed(Throwable error) {
                        onFailed(RES_PHONE_LOGIN, error.getMessage());
                    }

                    @Override
                    public void loginCancel() {
                        onFailed(RES_PHONE_LOGIN, "登录取消");
                    }

                    @Override
                    public void loginLoading(String msg) {

                    }
                });
            }
        });
    }


    /**
     * 第三方渠道登录
     */
    public static void thirdSdkAccountLogin() {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onVerifyPassword registers the callback on the plugin and returns it, so the
                // login call below chains on the same instance. The callback must therefore be in
                // place before login starts.
                TaltanixSdkPlugin.getInstance().onVerifyPassword(new LoginVerifyPasswordListener() {
                            @Override
                            public void verifyPassword(LoginVerifyPasswordListener.VerifyPasswordListener verifyListener) {
                                // Stores the SDK's listener and asks JS to show its frozen-account
                                // prompt. JS answers later by calling frozenVerify, which
                                // completes the verification through this stored listener.
                                verifyPasswordListener = verifyListener;
                                onIsFrozen();
                            }
                        }
                ).login(getMainActivity(), 4, new LoginResultLisenter() {
                    @Override
                    public void loginSuccess(User user) {
                        onSuccess(RES_THIRD_SDK_ACCOUNT_LOGIN, JSON.toJSONString(user));
                    }

                    @Override
                    public void loginFailed(Throwable error) {
                        onFailed(RES_THIRD_SDK_ACCOUNT_LOGIN, error.getMessage());
                    }

                    @Override
                    public void loginCancel() {
                        onFailed(RES_THIRD_SDK_ACCOUNT_LOGIN, " 取消");
                    }

                    @Override
                    public void loginLoading(String msg) {

                    }
                });
            }
        });
    }

    /**
     * Binds the current account to the third-party channel through the plugin; on success JS
     * receives the User JSON under RES_THIRD_SDK_ACCOUNT_BIND.
     */
    public static void bindToThirdAccount() {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltanixSdkPlugin.getInstance()
                        .bindToThirdAccount(getMainActivity(), new LoginResultLisenter() {
                            @Override
                            public void loginSuccess(User user) {
                                onSuccess(RES_THIRD_SDK_ACCOUNT_BIND, JSON.toJSONString(user));
                            }

                            @Override
                            public void loginFailed(Throwable error) {
                                onFailed(RES_THIRD_SDK_ACCOUNT_BIND, error.getMessage());
                            }

                            @Override
                            public void loginCancel() {
                                onFailed(RES_THIRD_SDK_ACCOUNT_BIND, " 取消");
                            }

                            @Override
                            public void loginLoading(String msg) {

                            }
                        });
            }
        });
    }

    /**
     * 获取用户配送信息
     */
    public static void queryUserReceiveInfo() {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().getUserReceiveInfo(new RequestUserReceiveInfoListener() {
                    @Override
                    public void requestSuccess(String json) {
                        // The listener already supplies JSON, so it is passed through without
                        // jsonMsg wrapping.
                        onSuccess(RES_GET_USER_RECEIVE_INFO, json);
                    }

                    @Override
                    public void requestFailed(String msg) {
                        onFailed(RES_GET_USER_RECEIVE_INFO, msg);
                    }
                });
            }
        });
    }

    /**
     * 修改配送信息
     *
     * @param addr
     * @param name
     * @param phone
     */
    public static void updateUserReceiveInfo(final String addr, final String name, final String phone) {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The address, name and phone are forwarded unchanged; success sends a fixed
                // message rather than the updated data.
                LoginManager.getInstance().updateUserReceiveInfo(addr, name, phone, new RequestListener() {
                    @Override
                    public void requestSuccess() {
                        onSuccess(RES_MODIFY_USER_RECEIVE_INFO, JsonUtils.jsonMsg("修改成功"));
                    }

                    @Override
                    public void requestError(String msg) {
                        onFailed(RES_MODIFY_USER_RECEIVE_INFO, msg);
                    }
                });
            }
        });
    }

    /**
     * 修改密码
     *
     * @param phone
     * @param psw
     * @param code
     */
    public static void updatePsw(final String phone, final String psw, final String code) {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The password, phone and code go to LoginManager.setNewPsw; the result is tagged
                // RES_MODIFY_PASSWORD.
                LoginManager.getInstance().setNewPsw(phone, psw, code, new RequestListener() {
                    @Override
                    public void requestSuccess() {
                        onSuccess(RES_MODIFY_PASSWORD, JsonUtils.jsonMsg("修改成功"));
                    }

                    @Override
                    public void requestError(String msg) {
                        onFailed(RES_MODIFY_PASSWORD, msg);
                    }
                });
            }
        });
    }

    /**
     * 发送修改密码验证码
     *
     * @param phone
     */
    public static void sendUpdatePswCode(final String phone) {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The verification code is requested through sendForgetPswCode, and the reply is
                // tagged RES_SEND_MODIFY_PASSWORD_CODE.
                LoginManager.getInstance().sendForgetPswCode(phone, new RequestListener() {
                    @Override
                    public void requestSuccess() {
                        onSuccess(RES_SEND_MODIFY_PASSWORD_CODE, JsonUtils.jsonMsg("发送成功"));
                    }

                    @Override
                    public void requestError(String msg) {
                        onFailed(RES_SEND_MODIFY_PASSWORD_CODE, msg);
                    }
                });
            }
        });
    }

    /**
     * 修改昵称
     *
     * @param nickName
     */
    public static void updateNickName(final String nickName) {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Success sends a fixed message; the new nickname is not echoed back to JS.
                LoginManager.getInstance().updateNickName(nickName, new RequestListener() {
                    @Override
                    public void requestSuccess() {
                        onSuccess(RES_UPDATE_NICKNAME, JsonUtils.jsonMsg("修改成功"));
                    }

                    @Override
                    public void requestError(String msg) {
                        onFailed(RES_UPDATE_NICKNAME, msg);
                    }
                });
            }
        });
    }

    /**
     * 修改头像
     */
    public static void updateAvatar() {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the cached activity field, which the getMainActivity call on the line
                // above has just filled.
                LoginManager.getInstance().updateAvatar(cocos2dxActivity, new UploadPhotoListener() {
                    @Override
                    public void uploadSuccess(String imgUrl) {
                        // The uploaded image URL is wrapped with jsonMsg, so JS receives it as the
                        // message payload.
                        onSuccess(RES_UPDATE_AVATAR, JsonUtils.jsonMsg(imgUrl));
                    }

                    @Override
                    public void uploadFail(String error) {
                        onFailed(RES_UPDATE_AVATAR, error);
                    }

                    // Cancelling the upload sends nothing, so JS gets no reply at all for this
                    // request.
                    @Override
                    public void uploadCancel() {

                    }
                });
            }
        });
    }

    /**
     * 退出登录
     */
    public static void logOut() {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When isLogin is false, only the local account state is cleared and success is
                // reported immediately. Only a logged-in user goes through the asynchronous
                // LoginManager logout, which can fail.
                if (!AccountManager.isLogin()) {
                    AccountManager.getInstance().logOut();
                    onSuccess(RES_LOG_OUT, JsonUtils.jsonMsg("退出登录成功"));
                } else {
                    LoginManager.getInstance().logOut(new LogOutListener() {
                        @Override
                        public void logOutSuccess() {
                            onSuccess(RES_LOG_OUT, JsonUtils.jsonMsg("退出登录成功"));
                        }

                        @Override
                        public void logOutError() {
                            onFailed(RES_LOG_OUT, "退出登录失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * 打开网页链接
     *
     * @param url
     */
    public static void openWebUrl(final String url) {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No callback is registered, so JS is never told when the page opens or closes.
                TaltanixSdk.startH5Activity(cocos2dxActivity, url);
            }
        });
    }

    /**
     * 按钮后的充值
     *
     * @param param
     */
    public static void openPay(final String param) {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The JS parameter string goes to the plugin unchanged; on success the extra data
                // from the payment result is wrapped with jsonMsg under RES_PAY.
                TaltanixSdkPlugin.getInstance().pay(param, new PayResultListener() {
                    @Override
                    public void paySuccess(String extraData) {
                        onSuccess(RES_PAY, JsonUtils.jsonMsg(extraData));
                    }

                    @Override
                    public void payFail(String error) {
                        onFailed(RES_PAY, error);
                    }
                });
            }
        });
    }

    /**
     * 复制文本到剪贴板
     *
     * @param text
     */
    public static void copyText(final String text) {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is reported back to JS.
                AndroidUtils.copyToClipboard(text);
            }
        });
    }

    /**
     * 获取用户信息
     */
    public static String getUserInfo() {
        // Synchronous; returns the account's JSON directly to the JS caller.
        return AccountManager.getInstance().getJsonUser();
    }

    /**
     * 游客绑定微信
     */
    public static void bindToWX() {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bind listener yields a message string, not a User, and it is forwarded to JS
                // unwrapped.
                LoginManager.getInstance().visitorBindWx(new BindResultLisenter() {
                    @Override
                    public void loginSuccess(String msg) {
                        onSuccess(RES_WX_BIND, msg);
                    }

                    @Override
                    public void loginFailed(Throwable error) {
                        onFailed(RES_WX_BIND, error.getMessage());
                    }

                    @Override
                    public void loginCancel() {
                        onFailed(RES_WX_BIND, "取消");
                    }

                    @Override
                    public void loginLoading(String msg) {

                    }
                });
            }
        });
    }

    /**
     * 游客绑定 qq
     */
    public static void bindToQQ() {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike bindToWX, this passes the cached activity to LoginManager.
                LoginManager.getInstance().visitorBindQQ(cocos2dxActivity, new BindResultLisenter() {
                    @Override
                    public void loginSuccess(String msg) {
                        onSuccess(RES_QQ_BIND, msg);
                    }

                    @Override
                    public void loginFailed(Throwable error) {
                        onFailed(RES_QQ_BIND, error.getMessage());
                    }

                    @Override
                    public void loginCancel() {
                        onFailed(RES_QQ_BIND, "取消");
                    }

                    @Override
                    public void loginLoading(String msg) {

                    }
                });
            }
        });
    }

    /**
     * 绑定微信登录
     * 使用openId绑定微信并登录
     *
     * @param openId
     */
    public static void wxLoginByOpenId(final String openId) {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This visitorBindWx overload takes the openId, a LoginResultLisenter and a
                // boolean, and reports a full User. The boolean is always false from here.
                LoginManager.getInstance().visitorBindWx(openId, new LoginResultLisenter() {
                    @Override
                    public void loginSuccess(User user) {
                        onSuccess(RES_WX_LOGIN_BY_OPEN_ID, JSON.toJSONString(user));
                    }

                    @Override
                    public void loginFailed(Throwable error) {
                        onFailed(RES_WX_LOGIN_BY_OPEN_ID, error.getMessage());
                    }

                    @Override
                    public void loginCancel() {
                        onFailed(RES_WX_LOGIN_BY_OPEN_ID, "取消");
                    }

                    @Override
                    public void loginLoading(String msg) {
                    }
                }, false);
            }
        });
    }



   /*
    * qq使用Openid绑定并登录
    */
    public static void qqLoginByOpenId(final String headIcon, final String nickName, final String openId) {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Forwards the head icon, nickname and openId to the QQ bind overload with the
                // flag false; on success the User JSON is sent under RES_QQ_LOGIN_BY_OPEN_ID.
                LoginManager.getInstance().visitorBindQQ(headIcon, nickName, openId, new LoginResultLisenter() {
                    @Override
                    public void loginSuccess(User user) {
                        onSuccess(RES_QQ_LOGIN_BY_OPEN_ID, JSON.toJSONString(user));
                    }

                    @Override
                    public void loginFailed(Throwable error) {
                        onFailed(RES_QQ_LOGIN_BY_OPEN_ID, error.getMessage());
                    }

                    @Override
                    public void loginCancel() {
                        onFailed(RES_QQ_LOGIN_BY_OPEN_ID, "取消");
                    }

                    @Override
                    public void loginLoading(String msg) {
                    }
                }, false);
            }
        });
    }

    /**
     * 检查是否能够游客登录
     */
    public static void canVisitorLogin() {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The JSON from the visitor-support check is passed through raw.
                LoginManager.getInstance().canVisitorLogin(new YouKeLogin.VisitorSupportListener() {
                    @Override
                    public void success(String json) {
                        onSuccess(RES_CAN_VISITOR_LOGIN, json);
                    }

                    @Override
                    public void failed(String msg) {
                        onFailed(RES_CAN_VISITOR_LOGIN, msg);
                    }
                });
            }
        });
    }

    /**
     * 修改本地头像, 不修改用户头像
     *
     * @param filepath 本地头像文件路径
     */
    public static void updateLocalAvatar(final String filepath) {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uploads only the local file; the reply carries the resulting URL wrapped with
                // jsonMsg.
                LoginManager.getInstance().updateLocalAvatar(filepath, new UploadPhotoListener() {
                    @Override
                    public void uploadSuccess(String imgUrl) {
                        onSuccess(RES_UPLOAD_LOCAL_AVATAR, JsonUtils.jsonMsg(imgUrl));
                    }

                    @Override
                    public void uploadFail(String error) {
                        onFailed(RES_UPLOAD_LOCAL_AVATAR, error);
                    }

                    @Override
                    public void uploadCancel() {
                    }
                });
            }
        });
    }

    /**
     * 退出游戏
     */
    public static void exit() {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exit handling is delegated to the plugin's back-key handler; no result is sent
                // to JS.
                TaltanixSdkPlugin.getInstance().onKeyBackDown(cocos2dxActivity);
            }
        });
    }

    /**
     * 更新中退出app
     */
    public static void updateExit() {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity is checked again inside the runnable. finish is followed by
                // System.exit(0), which ends the whole process immediately.
                if (getMainActivity() != null) {
                    getMainActivity().finish();
                    System.exit(0);
                }
            }
        });
    }

    /**
     * 客服处理
     */
    public static void openCSPage() {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the customer-service screen; no result is reported to JS.
                QiYuManager.getInstance().openCSActivity();
            }
        });
    }

    public static String getDeviceInfo() {
        // Synchronous; returns the device info JSON string.
        return DeviceInfoManager.getInstance().getDeviceInfoJsonString();
    }

    /**
     * 获取更新状态
     */
    public static int getUpdateState() {
        // Reads the manager's public state field directly, on the caller's thread.
        return UpdateManager.getInstance().state;
    }

    /**
     * 自动登录
     */
    public static void autoLogin() {
        // The login check runs on the caller's thread. When it fails, the method returns without
        // scheduling anything, so JS gets no RES_AUTO_LOGIN reply at all.
        if (!AccountManager.isLogin()) return;
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltanixSdkPlugin.getInstance().autoLogin(getMainActivity(), new LoginResultLisenter() {
                    @Override
                    public void loginSuccess(User user) {
                        onSuccess(RES_AUTO_LOGIN, JSON.toJSONString(user));
                    }

                    @Override
                    public void loginFailed(Throwable throwable) {
                        // The throwable is discarded, so every auto-login failure reaches JS with
                        // the same fixed text.
                        onFailed(RES_AUTO_LOGIN, "登录失败");
                    }

                    @Override
                    public void loginCancel() {
                        onFailed(RES_AUTO_LOGIN, "登录取消");
                    }

                    @Override
                    public void loginLoading(String msg) {

                    }
                });
            }
        });
    }

    /**
     * 保存单点登录token
     *
     * @param token
     */
    public static void saveToken(String token) {
        // Synchronous; the token is stored on the caller's thread with no reply to JS.
        AccountManager.getInstance().setSingleToken(token);
    }

    /**
     * app是否更新
     *
     * @param force
     * @param apkUrl
     */
    public static void updateApp(String force, String apkUrl) {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "1" forces the update; "true", "0" or "01" all give false.
                boolean forceUpdate = force.equals("1");
                UpdateManager.getInstance().downLoadApk(getMainActivity(), forceUpdate, apkUrl);
            }
        });
    }

    /**
     * 获取更新信息
     */
    public static void getUpdateInfo() {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 隐藏启动页
                Core.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TaltanixSdkPlugin.hideWelcomePage(getMainActivity());
                    }
                }, 2000);
                // 检查更新
                UpdateManager.getInstance().getUpdateInfo(new UpdateManager.UpdateInfoListener() {
                    @Override
                    public void success(UpdateInfo updateInfo) {
                        onSuccess(RES_GET_UPDATE_INFO, JSON.toJSONString(updateInfo));
                    }

                    @Override
                    public void error(String error) {
                        onFailed(RES_GET_UPDATE_INFO, error);
                    }
                });
                // Any value above 100 is the finish signal for the hot-update dialog. If no dialog
                // exists, hotfixProgress returns at its first check; otherwise the open dialog is
                // completed and closed.
                hotfixProgress(1000);
            }
        });
    }

    // 转义后放入 js 单引号字符串中
    private static String escapeJs(String str) {
        if (str == null) {
            return null;
        }
        // Backslashes must be doubled first; otherwise the backslashes added for quotes and
        // newlines would be doubled too. For example a'b becomes a\'b, and a line break becomes
        // the two characters \n.
        return str.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 请求成功
     *
     * @param type
     * @param message
     */
    public static void onSuccess(final int type, final String message) {
        // The JS call must run on the GL thread, so it is posted there rather than evaluated on
        // the listener's thread.
        JsToJava.runGLThreadMethod(new Runnable() {
            @Override
            public void run() {
                // For type 14 and message ok, this evaluates cc.Proxy.onSuccess('14','ok'). The
                // type is quoted, so JS receives it as a string.
                runJsMethod("cc.Proxy.onSuccess(" + "'" + type + "'" + "," + "'" + escapeJs(message) + "'" + ")");
            }
        });
    }

    /**
     * 请求失败
     *
     * @param type
     * @param message
     */
    public static void onFailed(final int type, final String message) {
        JsToJava.runGLThreadMethod(new Runnable() {
            @Override
            public void run() {
                // Same shape as onSuccess but calls cc.Proxy.onFailed, so a failure text like it's
                // becomes cc.Proxy.onFailed('25','it\'s').
                runJsMethod("cc.Proxy.onFailed(" + "'" + type + "'" + "," + "'" + escapeJs(message) + "'" + ")");
            }
        });
    }

    /**
     * Asks JS to start the frozen-account verification. It carries no arguments; the answer comes
     * back through frozenVerify.
     */
    public static void onIsFrozen() {
        JsToJava.runGLThreadMethod(new Runnable() {
            @Override
            public void run() {
                runJsMethod("cc.Proxy.onIsFrozen()");
            }
        });
    }

    /**
     * Hands the JS verification result to the listener stored by thirdSdkAccountLogin. Before any
     * third-party login has requested verification, the call does nothing.
     */
    public static void frozenVerify(String msg) {
        if (verifyPasswordListener != null) {
            verifyPasswordListener.verifySuccess(msg);
        }
    }

    public static void debugLog(final String message) {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logs the JS message on the UI thread under a fixed tag.
                LogUtils.d(".......cocos.......", message);
            }
        });
    }

    /**
     * 获取 http 根地址
     */
    public static String getHost() {
        // Synchronous; returns Core's host string.
        return Core.getInstance().getHost();
    }

    /**
     * 被挤下线
     */
    public static void kickOut() {
        // Native code notifies JS directly here, with no RES code and no activity null check
        // beyond the one inside runGLThreadMethod.
        runGLThreadMethod(new Runnable() {
            @Override
            public void run() {
                runJsMethod("cc.Proxy.kickOut()");
            }
        });
    }

    /**
     * 切换账号
     *
     * @param userJson 用户json信息
     */
    public static void switchAccount(final String userJson) {
        runGLThreadMethod(new Runnable() {
            @Override
            public void run() {
                // The user JSON is escaped and sent as a single-quoted string, so JS receives text
                // and must parse it itself.
                runJsMethod("cc.Proxy.switchAccount('" + escapeJs(userJson) + "')");
            }
        });
    }

    /**
     * 上报用户信息
     *
     * @param json 用户json信息
     */
    public static void reportUserInfo(final String json) {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Forwards the raw JSON to the plugin; nothing is sent back to JS.
                TaltanixSdkPlugin.getInstance().reportUserInfo(json);
            }
        });
    }

    /**
     * 同意用户隐私协议
     */
    public static void onAgreePrivacy() {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tells the plugin that privacy consent was given; no reply is sent to JS.
                TaltanixSdkPlugin.getInstance().onAgreePrivacy();
            }
        });
    }

    /**
     * 进入sdk投放平台自定义页面
     */
    public static void enterSDKPage(final int type) {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The integer page type goes to the plugin unchanged.
                TaltanixSdkPlugin.getInstance().enterSDKPage(type);
            }
        });
    }

    // 打开分享
    public static void share(final String shareJsonString) {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the cached activity. Cancelling is reported through onFailed, so JS sees it
                // as a failure with its own text.
                ShareManager.getInstance().share(cocos2dxActivity, shareJsonString, new ShareListener() {
                    @Override
                    public void shareError(String error) {
                        onFailed(RES_SHARE, error);
                    }

                    @Override
                    public void shareSuccess() {
                        onSuccess(RES_SHARE, JsonUtils.jsonMsg("分享成功"));
                    }

                    @Override
                    public void shareCancel() {
                        onFailed(RES_SHARE, "取消分享");
                    }
                });
            }
        });
    }

    // 第三方上报
    public static void buryingPoint(String json) {
        // Runs on the caller's thread. The JSON object is parsed into a raw HashMap, whose entries
        // are queued as an event by DeviceInfoManager.
        HashMap<String, String> map = JSON.parseObject(json, HashMap.class);
        DeviceInfoManager.getInstance().addGameHadoopEventToQueue(map);
    }

    // 第三方上报
    public static void newBuryingPoint(String json) {
        // Unlike buryingPoint, the JSON string is handed over unparsed.
        DeviceInfoManager.getInstance().newBuryingPoint(json);
    }

    // 震动
    public static void phoneVibrate() {
        // Runs on the caller's thread and uses getMainActivity without a null check; it vibrates
        // for 300 ms.
        Vibrator vibrator = (Vibrator) getMainActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(300);
    }

    /* ------------------- 热更新进度 ------------------------*/
    private static ProgressDialog updateProgressDialog;
    /**
     * Interval in milliseconds between ticks of the background progress thread. hotfixProgress
     * sets it to 100 when real progress moves the bar forward and to 200 when it doesn't, so
     * self-driven creep slows down.
     */
    private static int updateProgressSleep = 100;

    /**
     * Progress 0 to 100 drives a horizontal dialog. Any value above 100 marks completion and
     * closes the dialog, and a background thread moves the bar forward between reports.
     */
    public static void hotfixProgress(final int progress) {
        // This check runs on the caller's thread, so a completion signal while no dialog exists is
        // dropped before anything reaches the UI thread.
        if (progress > 100 && updateProgressDialog == null) return; // 更新完成前的拦截
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On completion the bar is shown full and the field is cleared first, which makes
                // the background loop stop at its next tick. The dialog is cancelled 200 ms later
                // so the full bar stays visible briefly.
                if (progress > 100 && updateProgressDialog != null) {
                    final ProgressDialog dialog = updateProgressDialog;
                    dialog.setProgress(100);
                    updateProgressDialog = null;
                    Core.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.cancel();
                        }
                    }, 200);
                    return;
                }
                // The first report creates and shows the dialog and starts exactly one ticker
                // thread; later reports only move the bar.
                if (updateProgressDialog == null) {
                    updateProgressDialog = new ProgressDialog(getMainActivity());
                    updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    updateProgressDialog.setTitle("正在更新文件...");
                    updateProgressDialog.setCancelable(false);
                    updateProgressDialog.setProgress(0);
                    updateProgressDialog.setMax(100);
                    updateProgressDialog.show();
                    // 后台线程逐步推进进度条
                    final ProgressDialog shown = updateProgressDialog;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int barProgress = shown.getProgress();
                            // Each tick takes the larger of the thread's counter and the dialog's
                            // progress, then adds one. The bar therefore reaches 100 on its own,
                            // but the dialog stays open until a completion signal arrives.
                            while (barProgress < 100) {
                                try {
                                    Thread.sleep(updateProgressSleep);
                                    ProgressDialog dialog = updateProgressDialog;
                                    if (dialog != null) {
                                        barProgress = Math.max(barProgress, dialog.getProgress());
                                        dialog.setProgress(++barProgress);
                                    } else {
                                        // The field was cleared by a completion signal, so the
                                        // thread ends even though its counter is below 100.
                                        break;
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }
                // Reported progress fills only 60 percent of the bar. For progress 50 the target
                // is 30: a bar at 20 jumps to 30 with 100 ms ticks, while a bar already at 45
                // stays there with 200 ms ticks.
                int currentP = (int) (progress * 0.6);
                int oldP = updateProgressDialog.getProgress();
                updateProgressSleep = currentP > oldP ? 100 : 200;
                // Taking the maximum keeps the bar from moving backwards when the ticker is ahead
                // of the reported value.
                updateProgressDialog.setProgress(Math.max(currentP, oldP));
            }
        });
    }


    /* --------------------- 上报 talking data -----------------------*/

    // 上报 talking data
    public static void reportTalkingData(final int type, final String jsonStr) {
        Objects.requireNonNull(getMainActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // TalkingDataManager is reached by reflection. If the class or its methods
                    // cannot be found, the generic catch only prints the stack trace and nothing
                    // is reported.
                    Class<?> manager = Class.forName("com.taltanix.lib.talkingdata.TalkingDataManager");
                    Method getInstance = manager.getMethod("getInstance");
                    Object instance = getInstance.invoke(null);
                    Method uploadData = manager.getMethod("uploadData", int.class, String.class);
                    // getInstance is static, so it is invoked with a null receiver. uploadData
                    // receives the int type, boxed by invoke, and the JSON string unchanged.
                    uploadData.invoke(instance, type, jsonStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
