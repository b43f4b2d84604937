/*
 * Every public method names one store by its package and hands it, with a fallback address, to
 * toMarket.
 */
package com.taltanix.lib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * 跳转到各应用商店的本应用详情页；没有装该商店时用浏览器打开下载地址
 */
public class ChannelUtils {
    public static void toHuaWei(Activity activity, String url) {
        toMarket(activity, "com.huawei.appmarket", url);
    }

    public static void toOppo(Activity activity, String url) {
        toMarket(activity, "com.oppo.market", url);
    }

    public static void toVivo(Activity activity, String url) {
        toMarket(activity, "com.bbk.appstore", url);
    }

    public static void toXiaoMi(Activity activity, String url) {
        toMarket(activity, "com.xiaomi.market", url);
    }

    public static void toBaiDu(Activity activity, String url) {
        toMarket(activity, "com.baidu.appsearch", url);
    }

    public static void toTencent(Activity activity, String url) {
        toMarket(activity, "com.tencent.android.qqdownloader", url);
    }

    public static void to360Download(Activity activity, String url) {
        toMarket(activity, "com.qihoo.appstore", url);
    }

    public static void toMeizu(Activity activity, String url) {
        toMarket(activity, "com.meizu.mstore", url);
    }

    public static void toJinLi(Activity activity, String url) {
        toMarket(activity, "com.gionee.aora.market", url);
    }

    private static void toMarket(Activity activity, String marketPackage, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.setPackage(marketPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when that store is not installed or has no matching screen; the plain VIEW
            // intent lets any handler, typically a browser, open url. This second start sits
            // outside the try, so its own failure propagates to the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
