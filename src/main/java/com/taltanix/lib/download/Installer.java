/*
 * Starts the system package installer for the given APK uri. FLAG_ACTIVITY_NEW_TASK lets a
 * non-activity context start it, and the read grant lets the installer open a content uri.
 */
package com.taltanix.lib.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 调起系统安装器安装 apk
 */
public class Installer {
    public static void installApk(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
