/*
 * Main-activity plugin that runs a one-time token check and per-login promotion reports, and
 * forwards pay, login and auto-login requests to the SDK managers. On the activity's create step
 * it keeps the activity and, on the first launch for one channel, looks for a token in the launch
 * URI or clipboard, completes a Baidu task and shows the server's message in a dialog. On each
 * login success it reads parameters from the clipboard and posts platform and score-wall reports
 * until each is accepted. Network calls are asynchronous OkHttp calls whose callbacks reach the UI
 * thread through mActivity.
 */
package com.taltanix.lib.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taltanix.lib.TaltanixSdk;
import com.taltanix.lib.bean.User;
import com.taltanix.lib.constant.Constants;
import com.taltanix.lib.login.LoginResultLisenter;
import com.taltanix.lib.login.RefreshInfoListener;
import com.taltanix.lib.pay.PayResultListener;
import com.taltanix.lib.plugin.CorePugin;
import com.taltanix.lib.plugin.PuginConstans;
import com.taltanix.lib.utils.AndroidUtils;
import com.taltanix.lib.utils.SignUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NormalManager extends CorePugin {

    /**
     * Set only on the create lifecycle step. The network callbacks and checkReportPromo use it for
     * preferences, dialogs and toasts.
     */
    protected Activity mActivity;

    public static NormalManager getInstance() {
        return NormalManagerHolder.normalManager;
    }

    /**
     * Only PuginConstans.LIFE_CREATE is handled; other steps are ignored.
     */
    @Override
    public void bindMainActivityLifeCircle(int step, Activity mainActivity) {
        if (step == PuginConstans.LIFE_CREATE) {
            mActivity = mainActivity;
            firstRun(mainActivity);
        }
    }


    /**
     * Runs on every login success; the Promo flags decide which reports still need sending.
     */
    @Override
    public void onLoginSuccess(String loginResultData) {
        checkReportPromo();
    }

    /**
     * The flag is cleared with commit() before the channel test, so the check runs only on the
     * first launch, whatever the channel. getBaiduToken runs only if that launch's channel string
     * matches.
     */
    public void firstRun(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("FirstRun", Context.MODE_PRIVATE);
        boolean firstRun = sharedPreferences.getBoolean("BaiDu_Channel", true);
        if (firstRun) {
            sharedPreferences.edit().putBoolean("BaiDu_Channel", false).commit();
            String channel = TaltanixSdk.getAppChannel();
            if (channel.equals("200001130")) {
                //百度渠道将在这里获取key
                getBaiduToken(activity);
            }
        }
    }

    /**
     * The query parameter token from the launch intent's URI takes priority, and the clipboard is
     * tried only when it is empty. Clipboard text must be exactly one key and one value: token=abc
     * gives abc, while token=a=b splits into three parts and is ignored.
     */
    public void getBaiduToken(Activity activity) {
        Log.e("scheme", "call checkToken");
        String token = "";
        Intent intent = activity.getIntent();
        String scheme = null;
        if (intent != null) {
            scheme = intent.getScheme();
            // The URI is consulted only when the intent carries a scheme.
            if (scheme != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    token = uri.getQueryParameter("token");
                }
            }
        }
        if (TextUtils.isEmpty(token)) {
            // The clipboard is read once and cached in clipText, which the promo reports share;
            // once it is non-empty it is not read again for the life of this singleton.
            if (TextUtils.isEmpty(clipText)) {
                clipText = AndroidUtils.getClipText();
            }
            Log.d("粘贴板内容", TextUtils.isEmpty(clipText) ? "empty" : "present");
            if (TextUtils.isEmpty(clipText)) {
                return;
            }
            String[] keyValue = clipText.split("=");
            if (keyValue.length == 2) {
                if (keyValue[0].equals("token")) {
                    token = keyValue[1];
                }
            }
        }
        if (!TextUtils.isEmpty(token)) {
            Log.d("baidu token", "found");
            checkBaiDuToken(token);
        }
    }

    /**
     * Cached clipboard text. Empty means not yet read or nothing found, so each user tries the
     * clipboard again.
     */
    private String clipText = "";

    /**
     * Signs the string token=<token> with the key through SignUtil.sha256_HMAC and posts the token
     * and sign as a form to the Baidu task endpoint. The call is asynchronous and failures are
     * ignored.
     */
    public void checkBaiDuToken(String token) {
        String key = "YOUR_BAIDU_SIGN_KEY";
        String message = "token=" + token;

        String sign = SignUtil.sha256_HMAC(message, key);

        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("sign", sign)
                .build();
        client.newCall(new Request.Builder().url("https://eopa.baidu.com/api/task/external/90/complete").post(formBody).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp worker thread; a null response or an errno other than 0 ends
                // here without any UI.
                if (response == null) {
                    return;
                }
                String jsonStr = response.body().string();
                final ResponseBaidu responseBaidu = new Gson().fromJson(jsonStr, ResponseBaidu.class);
                if (responseBaidu == null || responseBaidu.errno != 0) {
                    //请求任务失败
                    return;
                }

                if (mActivity != null && responseBaidu.data != null) {
                    // Dialogs have to be built on the UI thread, so the result is posted through
                    // mActivity.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setMessage(responseBaidu.data.message);
                            builder.setPositiveButton(responseBaidu.data.btnText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The first non-empty value of url, schema and downloadPage is
                                    // opened with ACTION_VIEW; if all three are empty, the click
                                    // only closes the dialog.
                                    String url = "";
                                    if (!TextUtils.isEmpty(responseBaidu.data.url)) {
                                        url = responseBaidu.data.url;
                                    } else if (!TextUtils.isEmpty(responseBaidu.data.schema)) {
                                        url = responseBaidu.data.schema;
                                    } else if (!TextUtils.isEmpty(responseBaidu.data.downloadPage)) {
                                        url = responseBaidu.data.downloadPage;
                                    }
                                    if (!TextUtils.isEmpty(url)) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(url));
                                        // 从 Application Context 启动需要新任务栈
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mActivity.getApplicationContext().startActivity(intent);
                                    }
                                }
                            });
                            // A centred TextView replaces the plain title, and
                            // setCancelable(false) leaves the button as the way to close the
                            // dialog.
                            AlertDialog dialog = builder.create();
                            TextView textView = new TextView(mActivity);
                            textView.setText("提示");

                            textView.setPadding(10, 30, 10, 10);// 设置偏移
                            // 居中显示
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextSize(18);
                            dialog.setCustomTitle(textView);
                            dialog.setCancelable(false);
                            dialog.show();
                            // getButton returns the button only after show() has created the
                            // dialog's views, so the layout changes must follow show().
                            Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnPositive.getLayoutParams();
                            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                            layoutParams.gravity = Gravity.CENTER;
                            layoutParams.setMargins(100, 20, 100, 20);
                            btnPositive.setLayoutParams(layoutParams);
                            btnPositive.setTextSize(16);
                        }
                    });
                }
            }
        });
    }

    /**
     * Each flag defaults to true, so a report is sent again on every login until doReportPlatform
     * clears its flag.
     */
    private void checkReportPromo() {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("Promo", Context.MODE_PRIVATE);
        boolean platformReport = sharedPreferences.getBoolean("Platform", true);
        boolean scoreWallReport = sharedPreferences.getBoolean("ScoreWall", true);
        if (platformReport) {
            getPlatformParams();
        }
        if (scoreWallReport) {
            getScoreWallParams();
        }
    }

    private void getPlatformParams() {
        String channelId = "";
        String token = "";
        String appSecretKey = "";
        String redirectUri = "";
        if (TextUtils.isEmpty(clipText)) {
            clipText = AndroidUtils.getClipText();
        }
        Log.d("粘贴板内容", TextUtils.isEmpty(clipText) ? "empty" : "present");
        if (TextUtils.isEmpty(clipText)) {
            return;
        }
        String[] params = clipText.split("&");
        for (String param : params) {
            String[] keyValue = param.split("=", 2);
            String key = keyValue[0];
            if (key.equals("token")) {
                token = keyValue[1];
            } else if (key.equals("channelId")) {
                channelId = keyValue[1];
            } else if (key.equals("secretKey")) {
                appSecretKey = keyValue[1];
            } else if (key.equals("redirect_uri")) {
                redirectUri = keyValue[1];
            }
        }
        if (TextUtils.isEmpty(token)) {
            return;
        }
        try {
            //解码
            redirectUri = URLDecoder.decode(redirectUri, "UTF-8");
            // appSecretKey is appended as a last path segment even when it is empty, leaving a
            // trailing slash.
            redirectUri += "/" + appSecretKey;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // HttpUrl.parse returns null for anything that is not a well-formed http or https URL,
        // including a missing redirect_uri, which becomes just "/"; that stops the report.
        HttpUrl url = HttpUrl.parse(redirectUri);
        if (url == null) {
            return;
        }
        // The body is an empty form; the token travels in the Authorization header and channelId
        // in App-Channel.
        RequestBody formBody = new FormBody.Builder().build();

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .addHeader("Authorization", token)
                .addHeader("App-Channel", channelId).build();
        Call call = client.newCall(request);
        doReportPlatform(call, "Platform");
    }

    /**
     * Reads redirect_uri and sign from the same cached clipboard text, again splitting pairs at
     * the first '='; without a sign nothing is sent.
     */
    private void getScoreWallParams() {
        String sign = "";
        String redirectUri = "";
        if (TextUtils.isEmpty(clipText)) {
            clipText = AndroidUtils.getClipText();
        }
        Log.d("粘贴板内容", TextUtils.isEmpty(clipText) ? "empty" : "present");
        if (TextUtils.isEmpty(clipText)) {
            return;
        }
        String[] params = clipText.split("&");
        for (String param : params) {
            String[] keyValue = param.split("=", 2);
            String key = keyValue[0];
            if (key.equals("redirect_uri")) {
                redirectUri = keyValue[1];
            } else if (key.equals("sign")) {
                sign = keyValue[1];
            }
        }
        if (TextUtils.isEmpty(sign)) {
            return;
        }
        try {
            redirectUri = URLDecoder.decode(redirectUri, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 用户的 token 只发往平台自己的域名
        HttpUrl url = HttpUrl.parse(redirectUri);
        // Only the host is compared, so the scheme, port and path of redirect_uri may differ from
        // the platform URL.
        if (url == null || !url.host().equals(HttpUrl.parse(Constants.BASIC_PLATFORM_URL).host())) {
            return;
        }
        OkHttpClient client = new OkHttpClient();
        // The JSON body pairs the clipboard sign with the account's single token from
        // AccountManager.
        JSONObject json = new JSONObject();
        json.put("sign", sign);
        json.put("tToken", AccountManager.getInstance().getSingleToken());
        String jsonBody = JSON.toJSONString(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonBody);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = client.newCall(request);
        doReportPlatform(call, "ScoreWall");
    }


    /**
     * Shared by both reports; storeKey names the Promo flag to clear, Platform or ScoreWall.
     * Network failures and unparsable bodies leave the flag set, so the report is retried at the
     * next login.
     */
    private void doReportPlatform(Call call, final String storeKey) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response == null) {
                    return;
                }
                final JSONObject jsonObject;
                try {
                    jsonObject = JSON.parseObject(response.body().string());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                if (jsonObject == null || jsonObject.get("code") == null) {
                    return;
                }
                // The code value is cast to int, so an integer code is expected; apply() writes
                // the cleared flag asynchronously.
                if ((int) jsonObject.get("code") == 200) {
                    //只有在返回code为200时才更改SharedPreferences值
                    SharedPreferences sharedPreferences = mActivity.getSharedPreferences("Promo", Context.MODE_PRIVATE);
                    sharedPreferences.edit().putBoolean(storeKey, false).apply();
                } else {
                    // Any other code shows the server's message as a toast on the UI thread;
                    // without a message nothing is shown.
                    if (jsonObject.get("message") == null) {
                        return;
                    }
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity, jsonObject.get("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void pay(String payObj, PayResultListener payResultListener) {
        PayManager.getInstance().pay(payObj, payResultListener);
    }

    @Override
    public void logout() {
    }

    /**
     * Type 1 starts visitor login, 2 QQ and 3 WX. Any other value does nothing, and the listener
     * is never called.
     */
    @Override
    public void login(Activity activity, int type, LoginResultLisenter loginResultLisenter) {
        switch (type) {
            case 1:
                TaltanixSdk.getLoginManager().visitorLogin(loginResultLisenter);
                break;
            case 2:
                TaltanixSdk.getLoginManager().qqLogin(activity, loginResultLisenter);
                break;
            case 3:
                TaltanixSdk.getLoginManager().wxLogin(loginResultLisenter);
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * System.exit(0) ends the whole process right after the activity finishes, not just this
     * screen.
     */
    @Override
    public void onKeyBackDown(Activity activity) {
        activity.finish();
        System.exit(0);
    }

    /**
     * Refreshes the token and user info and maps the outcome to the listener, wrapping the failure
     * text in a Throwable. resultLisenter is called without a null check, so it has to be
     * non-null.
     */
    @Override
    public void autoLogin(Activity activity, final LoginResultLisenter resultLisenter) {
        TaltanixSdk.getAccountManager().updateTokenAndUserInfo(new RefreshInfoListener() {

            @Override
            public void success(User user) {
                resultLisenter.loginSuccess(user);
            }

            @Override
            public void failed(String err) {
                resultLisenter.loginFailed(new Throwable(err));
            }
        });
    }

    /**
     * Only request code 2001 is handled. A grant in the first result runs sendAppRecord(3); a
     * denial, or an empty result array as when the request is interrupted, runs
     * sendAppRecordWithoutIMEI(3).
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DeviceInfoManager.sendAppRecord(3);
            } else {
                DeviceInfoManager.sendAppRecordWithoutIMEI(3);
            }
        }
    }

    @Override
    public void initApplication(Application application) {
    }

    /**
     * Gson target for the Baidu task reply, with fields filled by matching JSON key names. An
     * errno of 0 with non-null data is what triggers the dialog.
     */
    public class ResponseBaidu {
        public int errno;
        public String errmsg;
        public Data data;

        public class Data {
            public String message;
            public String url;
            public String schema;
            public String downloadPage;
            public String btnText;
            public int toastDuration;
        }
    }

    /**
     * Created once, on the first getInstance() call, by class initialisation.
     */
    private static final class NormalManagerHolder {
        private static final NormalManager normalManager = new NormalManager();
    }
}
