/*
 * Copies title, summary, target page and image address from the ShareBean into a Bundle and hands
 * it to the shared Tencent client from ThirdPartyManager. The call returns as soon as the request
 * is started.
 */
package com.taltanix.lib.share;

import android.app.Activity;
import android.os.Bundle;

import com.taltanix.lib.bean.ShareBean;
import com.taltanix.lib.manager.ThirdPartyManager;
import com.tencent.tauth.Tencent;

/**
 * QQ 分享（sharePlat 3 好友，4 QQ空间）：网页链接交给 QQ，结果经 onActivityResult 回到 ShareManager.shareQQResult
 */
public class QQShareHandler extends ShareHandler {
    @Override
    public void share(Activity activity, ShareBean shareBean, ShareListener shareListener) {
        Bundle params = new Bundle();
        params.putString(Tencent.SHARE_TITLE, shareBean.getTitle());
        params.putString(Tencent.SHARE_SUMMARY, shareBean.getDescription());
        params.putString(Tencent.SHARE_TARGET_URL, shareBean.getWebUrl());
        params.putString(Tencent.SHARE_IMAGE_URL, shareBean.getImgUrl());
        Tencent tencent = ThirdPartyManager.getInstance().getQQApi();
        // Only 3 picks QQ friends; every other sharePlat value, not just 4, goes to Qzone.
        if (shareBean.getSharePlat() == 3) {
            tencent.shareToQQ(activity, params);
        } else {
            tencent.shareToQzone(activity, params);
        }
    }
}
