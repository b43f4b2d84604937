package com.taltanix.lib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * 跳转到各应用商店的本应用详情页；没有装该商店时用浏览器打开下载地址
 */
public class ChannelUtils {
    public static void toHuaWei(Activity a, String url) {
        toMarket(a, "com.huawei.appmarket", url);
    }

    public static void toOppo(Activity a, String url) {
        toMarket(a, "com.oppo.market", url);
    }

    public static void toVivo(Activity a, String url) {
        toMarket(a, "com.bbk.appstore", url);
    }

    public static void toXiaoMi(Activity a, String url) {
        toMarket(a, "com.xiaomi.market", url);
    }

    public static void toBaiDu(Activity a, String url) {
        toMarket(a, "com.baidu.appsearch", url);
    }

    public static void toTencent(Activity a, String url) {
        toMarket(a, "com.tencent.android.qqdownloader", url);
    }

    public static void to360Download(Activity a, String url) {
        toMarket(a, "com.qihoo.appstore", url);
    }

    public static void toMeizu(Activity a, String url) {
        toMarket(a, "com.meizu.mstore", url);
    }

    public static void toJinLi(Activity a, String url) {
        toMarket(a, "com.gionee.aora.market", url);
    }

    private static void toMarket(Activity a, String marketPackage, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + a.getPackageName()));
        intent.setPackage(marketPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            a.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
