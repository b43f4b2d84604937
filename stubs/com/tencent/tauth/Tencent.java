/*
 * Stand-in for the QQ open SDK's Tencent (com.tencent.tauth; no registry serves it), a sign-in
 * service. Plain: login starts nothing; a share starts the QQ app's share screen (action
 * ACTION_SHARE, the share's fields as extras), which nothing in this build answers. As with the
 * real SDK, the QQ app's answer comes back to the game activity's onActivityResult, which hands
 * it to onActivityResultData; the answer is computed from that result Intent alone.
 *
 * The QQ app's answer (what a run or test gives the game activity's onActivityResult):
 *   request code REQUEST_LOGIN (11101) for a login, REQUEST_QQ_SHARE (10103) for a share;
 *   extras "error_code" (a number), "error_msg"        → onError(UiError), whatever the result code;
 *   else result code Activity.RESULT_OK (-1)          → onComplete(a JSONObject of all the extras;
 *        a login's are the strings "openid", "access_token", "expires_in", "nickname", "figureurl");
 *   else (Activity.RESULT_CANCELED, 0)                → onCancel().
 * Other request codes are not QQ's: onActivityResultData calls nothing and answers false.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final String ACTION_SHARE = "com.tencent.tauth.SHARE";
    /** Keys of a share's fields; EXTRA_QZONE is true for a share to Qzone */
    public static final String SHARE_TITLE = "title";
    public static final String SHARE_SUMMARY = "summary";
    public static final String SHARE_TARGET_URL = "targetUrl";
    public static final String SHARE_IMAGE_URL = "imageUrl";
    public static final String EXTRA_QZONE = "qzone";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Asks the QQ app to sign in; its answer arrives as an activity result for REQUEST_LOGIN. */
    public int login(Activity activity, String scope, IUiListener listener) {
        System.out.println("[qq] login asked: appId=" + appId + " scope=" + scope + "; the answer is an activity result for request code " + REQUEST_LOGIN);
        return 0;
    }

    /** Asks the QQ app to share to a friend; its answer arrives as an activity result for REQUEST_QQ_SHARE. */
    public void shareToQQ(Activity activity, Bundle params) {
        share(activity, params, false);
    }

    /** Asks the QQ app to share to Qzone; its answer arrives as an activity result for REQUEST_QQ_SHARE. */
    public void shareToQzone(Activity activity, Bundle params) {
        share(activity, params, true);
    }

    private void share(Activity activity, Bundle params, boolean qzone) {
        activity.startActivityForResult(new Intent(ACTION_SHARE).putExtras(params)
                .putExtra("appId", appId).putExtra(EXTRA_QZONE, qzone), REQUEST_QQ_SHARE);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE) {
            return false;
        }
        Bundle extras = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
        if (listener == null) {
            return true;
        }
        if (extras.containsKey("error_code")) {
            listener.onError(new UiError(Integer.parseInt(String.valueOf(extras.get("error_code"))),
                    extras.getString("error_msg"), null));
        } else if (resultCode == Activity.RESULT_OK) {
            JSONObject answer = new JSONObject();
            try {
                for (String key : extras.keySet()) {
                    answer.put(key, String.valueOf(extras.get(key)));
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            listener.onComplete(answer);
        } else {
            listener.onCancel();
        }
        return true;
    }
}
