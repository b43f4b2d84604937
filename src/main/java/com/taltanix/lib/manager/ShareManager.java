/*
 * Coordinates one share request and routes its outcome back to a single ShareListener. share()
 * parses the JSON payload into a ShareBean and hands it to ShareBuilder, and also keeps the
 * listener in a field. The WeChat and QQ result entry points later read that field to report
 * success, error or cancel, then clear it. Because one shared instance holds the field, a new
 * share call replaces any listener still waiting for a result.
 */
package com.taltanix.lib.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taltanix.lib.bean.ShareBean;
import com.taltanix.lib.share.ShareBuilder;
import com.taltanix.lib.share.ShareListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Describe: 用于统一管理分享结果
 */
public class ShareManager {
    /**
     * Pending listener shared by share() and both result methods; null means no outcome is
     * awaited.
     */
    private ShareListener shareListener;
    /**
     * Result codes accepted by shareWxResult; any other value reports nothing but still clears the
     * listener.
     */
    public final static int SUCCESS = 0;
    public final static int ERROR = 1;
    public final static int CANCEL = 2;

    private ShareManager() {
    }

    public final static ShareManager getInstance() {
        return ShareManagerHolder.shareManager;
    }

    /**
     * Holder class, so the instance is created lazily, on the first getInstance call, and
     * thread-safely by class initialization.
     */
    private static final class ShareManagerHolder {
        private final static ShareManager shareManager = new ShareManager();
    }

    /**
     * @param shareData 分享对应的json数据
     */
    public void share(Activity activity, String shareData, ShareListener shareListener) {
        // Stored before validation, so the error branch below can report through the same
        // listener.
        this.shareListener = shareListener;
        // An empty payload or a missing activity reports an error immediately, without parsing or
        // building anything.
        if (!TextUtils.isEmpty(shareData) && activity != null) {
            ShareBean shareBean = JSON.parseObject(shareData, ShareBean.class);
            new ShareBuilder(activity)
                    .setShareContent(shareBean)
                    .setShareListener(shareListener)
                    .share();
        } else {
            if (this.shareListener != null) {
                this.shareListener.shareError("分享失败");
            }
        }
    }

    /**
     * 微信分享的结果回调
     */
    public void shareWxResult(int result) {
        if (shareListener == null) {
            return;
        }
        // For example, result 2 calls shareCancel and result 5 calls nothing.
        switch (result) {
            case SUCCESS:
                shareListener.shareSuccess();
                break;
            case ERROR:
                shareListener.shareError("分享失败");
                break;
            case CANCEL:
                shareListener.shareCancel();
                break;
        }
        // Cleared so each share reports at most one outcome through this path.
        shareListener = null;
    }

    /**
     * qq的分享结果，需在activity的onActivityResult中调用
     */
    public void shareQQResult(int requestCode, int resultCode, Intent data) {
        // Called for its side effect; the returned value is not used.
        ThirdPartyManager.getInstance().getQQApi();
        // The Tencent SDK decodes the activity result and calls exactly one of these callbacks,
        // and each one clears the listener after notifying it.
        Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                if (shareListener != null) {
                    shareListener.shareSuccess();
                }
                shareListener = null;
            }

            @Override
            public void onError(UiError uiError) {
                if (shareListener != null) {
                    shareListener.shareError(uiError.errorMessage);
                }
                shareListener = null;
            }

            @Override
            public void onCancel() {
                if (shareListener != null) {
                    shareListener.shareCancel();
                }
                shareListener = null;
            }
        });
    }
}
