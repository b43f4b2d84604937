/*
 * Each call checks TaltanixSdk.isDebug() anew; String.valueOf turns a null msg into "null", since
 * android.util.Log rejects null messages.
 */
package com.taltanix.lib.utils;

import android.util.Log;

import com.taltanix.lib.TaltanixSdk;

/**
 * 只在调试模式下输出日志
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        if (TaltanixSdk.isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (TaltanixSdk.isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
