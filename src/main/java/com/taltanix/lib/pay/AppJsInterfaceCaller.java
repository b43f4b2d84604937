package com.taltanix.lib.pay;

import android.app.Activity;

// SKELETON: to be written
public class AppJsInterfaceCaller {
    public AppJsInterfaceCaller(Activity activity) {
    }
}
