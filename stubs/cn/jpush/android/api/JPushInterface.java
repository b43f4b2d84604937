/*
 * Stand-in for the JPush Android client (cn.jpush.android; no registry serves it). There is no push
 * service behind it: init registers the app at once under a registration id computed from the
 * app's package and the device's ANDROID_ID, keeps it, and on the first registration announces it
 * to the app's receiver with the REGISTRATION broadcast, as the client does. The channel and the
 * alias are kept on the device (the service they would be sent to is not there). In debug mode it
 * prints what it does.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class JPushInterface {
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        SharedPreferences sp = prefs(context);
        if (!sp.getString("registrationId", "").isEmpty()) {
            return;
        }
        String registrationId = registrationIdOf(context);
        sp.edit().putString("registrationId", registrationId).apply();
        log("registered: " + registrationId);
        Intent intent = new Intent("cn.jpush.android.intent.REGISTRATION");
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra("cn.jpush.android.REGISTRATION_ID", registrationId);
        context.sendBroadcast(intent);
    }

    public static void setChannel(Context context, String channel) {
        prefs(context).edit().putString("channel", channel).apply();
        log("channel: " + channel);
    }

    /** The registration id, or "" before init registered the app. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registrationId", "");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
        log("alias #" + sequence + ": " + alias);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    private static String registrationIdOf(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest((context.getPackageName() + "/" + androidId).getBytes(StandardCharsets.UTF_8));
            StringBuilder id = new StringBuilder("1");
            for (int i = 0; id.length() < 19; i++) {
                id.append(String.format("%02x", digest[i]));
            }
            return id.substring(0, 19);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void log(String msg) {
        if (debugMode) {
            System.out.println("[jpush] " + msg);
        }
    }
}
