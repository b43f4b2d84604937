/*
 * Receives JPush broadcast intents, logs each one with its extras, and reacts to the
 * notification-opened action. onReceive dispatches on the intent's action string. The
 * registration, notification-received, rich push and connection actions are only logged, and
 * custom messages are logged and passed to processCustomMessage. When a notification is opened, it
 * resolves this app's launcher activity through PackageManager and starts it with the push extras.
 * It then hands the EXTRA JSON string to JPushManager.
 */
package com.taltanix.lib.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.taltanix.lib.TaltanixSdk;
import com.taltanix.lib.manager.JPushManager;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushReceiver extends BroadcastReceiver {

  private static final String TAG = "jiguang_fish";

  @Override
  public void onReceive(Context context, Intent intent) {
    // Any exception ends handling here and is logged, not rethrown. Examples are a null extras
    // bundle, or ClassNotFoundException when no launcher activity is found.
    try {
      Bundle bundle = intent.getExtras();
      Log.v(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

      // Each constant is compared first, so a null action matches no branch and falls through to
      // the final else.
      if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {

        String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
        Log.v(TAG, "[MyReceiver] 接收Registration Id : " + regId);

      } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {

        Log.v(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
        processCustomMessage(context, bundle);

      } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
        Log.v(TAG, "[MyReceiver] 接收到推送下来的通知");
        // getInt returns 0 when the id key is absent.
        int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
        Log.v(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

      } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {

        Log.v(TAG, "[MyReceiver] 用户点击打开了通知");

        // When getMainActivityName finds no launcher activity in this package, the call fails, no
        // activity starts, and the EXTRA below is never stored.
        Class mainActivity = Class.forName(getMainActivityName()); //从Manifest获取声明为Main方法
        Intent i = new Intent(context, mainActivity);
        // The whole push bundle is forwarded, so the launched activity can read the same JPush
        // keys.
        i.putExtras(bundle);
        // NEW_TASK is needed to start an activity from a receiver context, and CLEAR_TOP clears
        // any activities above an existing instance of it in that task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);

        //点击通知 记录数据
        String extra = bundle.getString("cn.jpush.android.EXTRA");
        if (!TextUtils.isEmpty(extra)) {
          // Runs only after startActivity returns; a missing or empty extra leaves JPushManager
          // untouched.
          JPushManager.getInstance().setExtras(extra);
        }

      } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
        Log.v(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

      } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
        // Unlike the other branches, this reads the intent directly and defaults to false when the
        // flag is absent.
        boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
        Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
      } else {
        Log.v(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
      }
    } catch (Exception e) {
      Log.e(TAG, "[MyReceiver] onReceive failed", e);
    }

  }

  // 打印所有的 intent extra 数据
  private static String printBundle(Bundle bundle) {
    // Builds one line per extra, reading the notification id and connection flag with typed
    // getters and expanding EXTRA into one line per JSON field.
    StringBuilder sb = new StringBuilder();
    for (String key : bundle.keySet()) {
      if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
        sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
      } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
        sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
      } else if (key.equals("cn.jpush.android.EXTRA")) {
        // A missing or empty EXTRA is logged and skipped, so that key adds no line.
        if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
          Log.i(TAG, "This message has no Extra data");
          continue;
        }

        try {
          JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
          Iterator<String> it = json.keys();

          while (it.hasNext()) {
            String myKey = it.next();
            // Each field is printed under the EXTRA key; for example {"a":1,"b":"x"} yields lines
            // ending "a - 1" and "b - x".
            sb.append("\nkey:" + key + ", value: [" +
                myKey + " - " + json.optString(myKey) + "]");
          }
        } catch (JSONException e) {
          // Invalid JSON drops only this key's lines; the loop still prints the other keys.
          Log.e(TAG, "Get message extra JSON error!");
        }

      } else {
        // Other values are appended through their string form, including null.
        sb.append("\nkey:" + key + ", value:" + bundle.get(key));
      }
    }
    return sb.toString();
  }

  private void processCustomMessage(Context context, Bundle bundle) {
  }

  //从Manifest获取声明为Main方法
  private String getMainActivityName() {
    // ACTION_MAIN with CATEGORY_LAUNCHER matches activities that appear in the launcher.
    Intent launchIntent = new Intent(Intent.ACTION_MAIN, null);
    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

    PackageManager packageManager = TaltanixSdk.getAppAplication().getPackageManager();
    // The query can return launcher activities of other packages, so the loop keeps the first one
    // whose package equals this app's.
    List<ResolveInfo> activities = packageManager.queryIntentActivities(launchIntent, 0);

    for (int i = 0; i < activities.size(); i++) {
      ResolveInfo resolveInfo = activities.get(i);
      String activityPackageName = resolveInfo.activityInfo.packageName;
      String pkgName = TaltanixSdk.getAppAplication().getPackageName();
      if (activityPackageName.equals(pkgName)) {
        return resolveInfo.activityInfo.name;
      }
    }
    // An empty name means no match, which makes Class.forName in onReceive fail.
    return "";
  }
}
