package com.taltanix.lib.utils;

import android.content.Context;
import android.net.Uri;

// SKELETON: to be written
public class UriUtils {
    public static String getPath(Context context, Uri uri) {
        return uri.getPath();
    }
}
