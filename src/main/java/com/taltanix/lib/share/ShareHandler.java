package com.taltanix.lib.share;

import android.app.Activity;

import com.taltanix.lib.bean.ShareBean;

/**
 * 一个平台的分享：把网页（标题、描述、链接、图片）交给该平台的 SDK；
 * 结果由平台回到 ShareManager（微信经 WXEntryActivity，QQ 经 onActivityResult）。
 */
public abstract class ShareHandler {
    public abstract void share(Activity activity, ShareBean shareBean, ShareListener shareListener);
}
