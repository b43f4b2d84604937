package com.taltanix.lib.share;

import android.app.Activity;

import com.taltanix.lib.bean.ShareBean;

// SKELETON: to be written
public class WXShareHandler extends ShareHandler {
    @Override
    public void share(Activity activity, ShareBean shareBean, ShareListener shareListener) {
    }
}
