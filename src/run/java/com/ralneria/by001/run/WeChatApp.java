package com.ralneria.by001.run;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.ralneria.by001.wxapi.WXEntryActivity;
import com.taltanix.lib.TaltanixSdk;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Plays the WeChat app for runs and tests; the WeChat SDK stays as served, every check on.
 * <p>
 * {@link #install} puts a package like the WeChat app into Robolectric's package manager with what
 * the SDK checks before it sends a request (registerApp, isWXAppInstalled, sendReq): the package
 * name com.tencent.mm, signed with the certificate the SDK compares the installed app's signature
 * with (WXApiImplComm.WX_APP_SIGNATURE, read from the SDK itself). handleIntent checks no
 * signature, but a message's token key, sender package, and checksum over content, SDK version
 * and sender package.
 * <p>
 * {@link #answer} sends what the WeChat app sends back: an Intent to the app's
 * .wxapi.WXEntryActivity holding the response's toBundle plus those message extras, the checksum
 * computed by the SDK's own helper, and starts that activity.
 */
public class WeChatApp {

    public static void install(Context context) throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = MMessageActV2.MM_ENTRY_PACKAGE_NAME;
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(context.getPackageManager()).installPackage(wechat);
    }

    /**
     * @param kind  "auth": value is the authorization code, or "cancel" (the player declined);
     *              "share": value is the errCode (0 sent, -2 cancelled, others failed)
     */
    public static void answer(String kind, String value) {
        Robolectric.buildActivity(WXEntryActivity.class, response(kind, value)).setup();
    }

    public static Intent response(String kind, String value) {
        BaseResp resp;
        if ("auth".equals(kind)) {
            SendAuth.Resp auth = new SendAuth.Resp();
            boolean declined = "cancel".equals(value);
            auth.errCode = declined ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
            auth.code = declined ? null : value;
            resp = auth;
        } else if ("share".equals(kind)) {
            resp = new SendMessageToWX.Resp();
            resp.errCode = Integer.parseInt(value);
        } else {
            throw new IllegalArgumentException("wx auth <code>|cancel, or wx share <errCode>");
        }
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String app = RuntimeEnvironment.getApplication().getPackageName();
        String sender = MMessageActV2.MM_ENTRY_PACKAGE_NAME;
        String content = "weixin://sendresp?appid=" + TaltanixSdk.getWXAppId();
        return new Intent()
                .setClassName(app, app + MMessageActV2.DEFAULT_ENTRY_CLASS_NAME)
                .putExtras(bundle)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, sender)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.CHECK_SUM, a.a(content, Build.SDK_INT, sender));
    }
}
