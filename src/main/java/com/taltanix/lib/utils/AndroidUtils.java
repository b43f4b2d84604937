/*
 * Small helpers that reach system services through TaltanixSdk's application object, so callers
 * pass no Context or Activity.
 */
package com.taltanix.lib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.taltanix.lib.TaltanixSdk;

public class AndroidUtils {

    /**
     * Replaces whatever the primary clip held with plain text labelled "text".
     */
    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) TaltanixSdk.getAppAplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 剪贴板的文字，没有时为空串
     */
    public static String getClipText() {
        ClipboardManager clipboard = (ClipboardManager) TaltanixSdk.getAppAplication().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // Covers no clip, an empty clip, and a first item without text, such as one holding only a
        // URI.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    public static String getVersion() {
        Context context = TaltanixSdk.getAppAplication();
        try {
            // Reads versionName from this app's own package info, with flags 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
