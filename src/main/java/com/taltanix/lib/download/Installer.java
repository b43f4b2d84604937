package com.taltanix.lib.download;

import android.content.Context;
import android.net.Uri;

// SKELETON: to be written
public class Installer {
    public static void installApk(Context context, Uri uri) {
    }
}
