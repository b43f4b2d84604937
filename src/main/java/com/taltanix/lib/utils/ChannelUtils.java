package com.taltanix.lib.utils;

import android.app.Activity;

// SKELETON: to be written
public class ChannelUtils {
    public static void toHuaWei(Activity a, String url) {
    }

    public static void toOppo(Activity a, String url) {
    }

    public static void toVivo(Activity a, String url) {
    }

    public static void toXiaoMi(Activity a, String url) {
    }

    public static void toBaiDu(Activity a, String url) {
    }

    public static void toTencent(Activity a, String url) {
    }

    public static void to360Download(Activity a, String url) {
    }

    public static void toMeizu(Activity a, String url) {
    }

    public static void toJinLi(Activity a, String url) {
    }
}
