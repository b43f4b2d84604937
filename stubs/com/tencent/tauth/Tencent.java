// SKELETON: to be written
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
