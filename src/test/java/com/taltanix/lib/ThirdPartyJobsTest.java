/*
 * Tests third-party sign-in and binding against the server. QQ answers are delivered by calling
 * the game activity's onActivityResult with Tencent.REQUEST_LOGIN and an intent of extras. WeChat
 * answers go through WeChatApp.answer, after the test has read the SendAuth request the SDK
 * started. Each JsToJava call ends in a cc.Proxy callback whose first argument depends on the
 * call: 4 QQ, 5 WeChat, 15 and 16 binding, 17 and 18 login by openId, 22 and 23 the channel
 * account. The test checks the returned user JSON and the server's user records. Further cases: a
 * WeChat answer during a pending QQ login, accounts already owned by a phone user, and the
 * frozen-account check.
 */
package com.taltanix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.ralneria.by001.run.WeChatApp;
import com.taltanix.lib.manager.AccountManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 12–15: QQ, WeChat, binding them, and the channel's own account. */
public class ThirdPartyJobsTest extends AccountTestBase {

    /** The QQ app answers the game activity (recipe in the Tencent stand-in); extras are key, value pairs. */
    private void qqAnswers(int resultCode, String... extras) {
        Intent data = new Intent();
        // Extras are read in pairs; an odd count would fail on extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            data.putExtra(extras[i], extras[i + 1]);
        }
        // Calls onActivityResult directly with the QQ login request code, whether or not a QQ
        // activity was actually started.
        shadowOf(game).callOnActivityResult(Tencent.REQUEST_LOGIN, resultCode, data);
    }

    private void qqSignsIn(String openId, String nickName) {
        // Idling first lets the pending login request be handled before the answer arrives.
        idle();
        qqAnswers(Activity.RESULT_OK, "openid", openId, "access_token", "at-" + openId, "expires_in", "7776000",
                "nickname", nickName, "figureurl", "https://q.example/" + openId + ".png");
    }

    /** The auth request the SDK sent to the WeChat app. */
    private static SendAuth.Req wechatAsked() {
        idle();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The next started activity must be the WeChat app's.
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        return new SendAuth.Req(sent.getExtras());
    }

    @Test
    public void qqLoginThroughTheActivityResult() throws Exception {
        JsToJava.qqLogin();
        idle();
        qqAnswers(Activity.RESULT_CANCELED);
        // The cancel text starts with a space, as the app sends it.
        assertEquals("cc.Proxy.onFailed('4',' 取消')", awaitScript("cc.Proxy.onFailed('4'"));
        JsToJava.qqLogin();
        qqSignsIn("qq-12", "小鱼儿");
        JSONObject user = answer("cc.Proxy.onSuccess('4'");
        assertEquals("小鱼儿", user.getString("nickName"));
        assertEquals("qq-12", user.getString("openId"));
        // A QQ login is recorded with loginType 2.
        assertEquals(2, user.getIntValue("loginType"));
    }

    @Test
    public void wxLoginThroughWXEntryActivity() throws Exception {
        WeChatApp.install(RuntimeEnvironment.getApplication());
        JsToJava.wxLogin();
        assertEquals("snsapi_userinfo", wechatAsked().scope);
        WeChatApp.answer("auth", "wx-code-13");
        JSONObject user = answer("cc.Proxy.onSuccess('5'");
        // The server stored the auth code given to WeChatApp.answer as the wxOpenId of the same
        // user the game received.
        assertEquals(user.getString("userId"), server.findUser("wxOpenId", "wx-code-13").getString("userId"));
    }

    @Test
    public void wechatAnswerWhileAQQLoginIsPendingIsDropped() throws Exception {
        JsToJava.qqLogin();
        idle();
        // Both the WeChat answer and the later QQ answer must produce no callback and no login.
        WeChatApp.answer("auth", "wx-code-stray");
        qqSignsIn("qq-stray", "迟到的");
        assertNoScript("cc.Proxy.on");
        assertFalse(AccountManager.isLogin());
    }

    @Test
    public void bindWeChatAndQQToTheVisitorThenLogInByOpenId() throws Exception {
        WeChatApp.install(RuntimeEnvironment.getApplication());
        JsToJava.visitorLogin();
        // The visitor's id is kept to show that each bind attaches to this same account.
        String visitorId = answer("cc.Proxy.onSuccess('3'").getString("userId");
        JsToJava.bindToWX();
        // The auth request is consumed before WeChat answers.
        wechatAsked();
        WeChatApp.answer("auth", "wx-code-14");
        assertEquals(visitorId, answer("cc.Proxy.onSuccess('15'").getString("userId"));
        JsToJava.bindToQQ();
        idle();
        qqAnswers(Activity.RESULT_CANCELED);
        // A cancelled QQ answer during a bind is reported as failing to get the QQ information.
        assertEquals("cc.Proxy.onFailed('16','获取QQ信息失败')", awaitScript("cc.Proxy.onFailed('16'"));
        JsToJava.bindToQQ();
        qqSignsIn("qq-14", "绑定者");
        assertEquals(visitorId, answer("cc.Proxy.onSuccess('16'").getString("userId"));
        // The visitor's server record now holds the QQ openId.
        assertEquals("qq-14", server.users.get(visitorId).getString("qqOpenId"));

        JsToJava.logOut();
        answer("cc.Proxy.onSuccess('13'");
        // This openId was bound above, so the login returns the visitor account.
        JsToJava.wxLoginByOpenId("wx-code-14");
        assertEquals(visitorId, answer("cc.Proxy.onSuccess('17'").getString("userId"));
        // The arguments are avatar URL, nickname and openId; an openId no user holds yields a new
        // user.
        JsToJava.qqLoginByOpenId("https://q.example/new.png", "新来的", "qq-14-new");
        JSONObject newcomer = answer("cc.Proxy.onSuccess('18'");
        assertEquals("新来的", newcomer.getString("nickName"));
        assertEquals("qq-14-new", server.users.get(newcomer.getString("userId")).getString("qqOpenId"));
    }

    @Test
    public void accountsAlreadyBoundToAPhoneAreReportedNotBound() throws Exception {
        WeChatApp.install(RuntimeEnvironment.getApplication());
        JSONObject owner = phoneAccount("pw");
        // These openIds now belong to the phone account, so binding them to the visitor must be
        // refused.
        owner.put("qqOpenId", "qq-owned");
        owner.put("wxOpenId", "wx-owned");
        JsToJava.visitorLogin();
        String visitorId = answer("cc.Proxy.onSuccess('3'").getString("userId");
        JsToJava.bindToQQ();
        qqSignsIn("qq-owned", "QQ昵称");
        JSONObject state = answer("cc.Proxy.onSuccess('16'");
        // Status 1 reports the third-party account as already bound and returns its details
        // instead of binding it.
        assertEquals(1, state.getIntValue("status"));
        assertEquals("qq-owned", state.getString("openId"));
        assertEquals("QQ昵称", state.getString("nickName"));
        assertEquals("https://q.example/qq-owned.png", state.getString("headImg"));
        JsToJava.bindToWX();
        wechatAsked();
        WeChatApp.answer("auth", "wx-owned");
        state = answer("cc.Proxy.onSuccess('15'");
        assertEquals(1, state.getIntValue("status"));
        assertEquals("wx-owned", state.getString("openId"));
        // no bind request was made
        assertNull(server.users.get(visitorId).get("qqOpenId"));
        assertNull(server.users.get(visitorId).get("wxOpenId"));
    }

    @Test
    public void channelAccountLoginBindingAndFrozenVerification() throws Exception {
        JsToJava.thirdSdkAccountLogin();
        String channelId = answer("cc.Proxy.onSuccess('23'").getString("userId");
        JSONObject owner = phoneAccount("pw-15");
        JsToJava.phoneLogin(owner.getString("phone"), "pw-15");
        answer("cc.Proxy.onSuccess('6'");
        JsToJava.bindToThirdAccount();
        assertEquals(owner.getString("userId"), answer("cc.Proxy.onSuccess('22'").getString("userId"));
        // The server records the phone account on the channel account's boundTo.
        assertEquals(owner.getString("userId"), server.users.get(channelId).getString("boundTo"));

        JsToJava.thirdSdkAccountLogin();
        // Once bound, the channel login asks for the phone account's password through onIsFrozen,
        // and frozenVerify with it logs in as the owner.
        awaitScript("cc.Proxy.onIsFrozen()");
        JsToJava.frozenVerify("pw-15");
        assertEquals(owner.getString("userId"), answer("cc.Proxy.onSuccess('23'").getString("userId"));
    }

    @Test
    public void frozenVerifyWithoutAListenerDoesNothing() throws Exception {
        // With the static listener cleared, frozenVerify has nothing to answer.
        setStatic(JsToJava.class, "verifyPasswordListener", null);
        JsToJava.frozenVerify("pw");
        assertNoScript("cc.Proxy.on");
        // The list was cleared at launch and must stay empty, so no callback of any kind was sent.
        assertEquals(0, Cocos2dxJavascriptJavaBridge.scripts.size());
    }
}
