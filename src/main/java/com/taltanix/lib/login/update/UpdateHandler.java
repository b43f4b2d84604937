/*
 * Changes user profile data on the server (nickname, avatar and delivery details) and reads the
 * delivery details back. Each network method posts through ServiceFactory to
 * Constants.BASIC_UIC_URL with RxUtils.defaultSchedulers and reports to a listener. updateNickName
 * and updateLocalAvatar also write the accepted value into the AccountManager singleton, but only
 * in onSuccess, so local state is left unchanged on failure. The nickname is screened first by
 * containsEmoji, which is public so other callers can use it too.
 */
package com.taltanix.lib.login.update;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taltanix.lib.bean.NickNameParams;
import com.taltanix.lib.bean.ReceiveInfo;
import com.taltanix.lib.bean.ReceiveInfoParams;
import com.taltanix.lib.constant.Constants;
import com.taltanix.lib.dialog.UploadPhotoListener;
import com.taltanix.lib.login.RequestUserReceiveInfoListener;
import com.taltanix.lib.login.regisit.RequestListener;
import com.taltanix.lib.manager.AccountManager;
import com.taltanix.lib.manager.SelectPhotoManager;
import com.taltanix.lib.net.JDDApiService;
import com.taltanix.lib.net.retrofit.RxUtils;
import com.taltanix.lib.net.retrofit.factory.ServiceFactory;
import com.taltanix.lib.net.retrofit.subscriber.HttpResultSubscriber;

/**
 * 用户修改信息
 */
public class UpdateHandler {

    /**
     * 修改昵称
     * @param nickName 昵称
     */
    public void updateNickName(final String nickName, final RequestListener requestListener){
        // An empty or null nickname skips the emoji test and is still sent. A nickname holding an
        // emoji fails the test and returns before any request is made.
        if (!TextUtils.isEmpty(nickName) && containsEmoji(nickName)){
            if (requestListener != null){
                requestListener.requestError("昵称不支持emoji表情哦~");
            }
            // Returning here means no request is made and AccountManager keeps the old nickname.
            return;
        }
        NickNameParams nickNameParams= new NickNameParams();
        nickNameParams.setNickName(nickName);
        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL)
                .updateNickName(nickNameParams).compose(RxUtils.<String>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String s) {

                        // The local copy takes the value that was sent, not one read from the
                        // reply, and only after the server accepts it.
                        AccountManager.getInstance().updateNickName(nickName);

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

    /**
     * 检查字符串是否包含emoji
     */
    public static boolean containsEmoji(String source) {
        // Returns true as soon as any char falls outside the ranges in isNotEmojiCharacter. A Java
        // char is one UTF-16 unit, so a character above U+FFFF, such as U+1F600, is stored as a
        // surrogate pair beginning 0xD83D. That unit lies outside every range, so the method
        // returns true. A null source throws NullPointerException.
        int len = source.length();

        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            // The scan stops at the first rejected unit, so an empty string returns false.
            if (!isNotEmojiCharacter(codePoint)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Accepted units are 0x0, tab, line feed, carriage return, 0x20 to 0xD7FF, and 0xE000 to
     * 0xFFFD. So the surrogate block 0xD800 to 0xDFFF, 0xFFFE, 0xFFFF and control codes such as
     * 0x1 all count as emoji. For example, '中' is 0x4E2D, which lies inside 0x20..0xD7FF, so it
     * passes.
     */
    private static boolean isNotEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }

    /**
     * 修改图像
     */
    public void updateAvatar(Activity activity, UploadPhotoListener listener){
        // Only opens the picker dialog; no upload happens here, and the listener is handed on to
        // SelectPhotoManager.
        SelectPhotoManager.getInstance().showSelectPhotoDialog(activity,listener);
    }

    /**
     * 上传用户头像
     */
    public void updateLocalAvatar(String imgPath, final UploadPhotoListener uploadPhotoListener){
        // The local file path goes straight to the service, and the reply string is taken as the
        // new head image value.
        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL)
                .upLoadLocalImage(imgPath)
                .compose(RxUtils.<String>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String headImg) {
                        // AccountManager is updated before the listener runs, so the account
                        // already holds the new image when uploadSuccess is called.
                        AccountManager.getInstance().updateHeadImage(headImg);
                        if (uploadPhotoListener != null) {
                            uploadPhotoListener.uploadSuccess(headImg);
                        }
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        if (uploadPhotoListener != null) {
                            uploadPhotoListener.uploadFail(e.getMessage());
                        }
                    }
                });
    }


    /**
     * 发送修改用户收货信息到服务器端
     */
    public void updateUserReceiveInfo(String receiverAddress, String receiverName, String receiverPhone, final RequestListener requestListener){
        // All three fields are sent as given, and nothing is stored locally after success.
        ReceiveInfoParams receiveInfoParams = new ReceiveInfoParams();
        receiveInfoParams.setReceiverAddress(receiverAddress);
        receiveInfoParams.setReceiverName(receiverName);
        receiveInfoParams.setReceiverPhone(receiverPhone);
        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL)
                .updateUserReceiveInfo(receiveInfoParams).compose(RxUtils.<String>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String s) {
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

    /**
     * 获取用户收货地址
     */
    public void getUserReceiveInfo(final RequestUserReceiveInfoListener userReceiveInfoListener){
        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL)
                .queryUserReceiveInfo()
                .compose(RxUtils.<ReceiveInfo>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<ReceiveInfo>() {
                    @Override
                    public void onSuccess(ReceiveInfo receiveInfo) {
                        if (userReceiveInfoListener != null){
                            // The ReceiveInfo is turned into a JSON string with fastjson before
                            // the listener gets it, so the caller must parse it back to read the
                            // fields.
                            userReceiveInfoListener.requestSuccess(JSON.toJSONString(receiveInfo));
                        }
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        if (userReceiveInfoListener != null){
                            // Errors pass only the message, as in the other methods.
                            userReceiveInfoListener.requestFailed(e.getMessage());
                        }
                    }
                });
    }

}
