/*
 * Holds the Activity it was created with, in mActivity; it declares no methods of its own.
 */
package com.taltanix.lib.pay;

import android.app.Activity;

/**
 * GameH5Act 交给网页的 JS 接口对象
 */
public class AppJsInterfaceCaller {
    private final Activity mActivity;

    public AppJsInterfaceCaller(Activity activity) {
        mActivity = activity;
    }
}
