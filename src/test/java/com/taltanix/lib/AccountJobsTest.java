package com.taltanix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltanix.lib.manager.AccountManager;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

import gameserver.GameServer;

/** Jobs 6–11: accounts, from JsToJava through the login code to the server stand-in and back. */
public class AccountJobsTest extends AccountTestBase {

    @Test
    public void registerWithTheSmsCode() throws Exception {
        String phone = newPhone();
        JsToJava.sendRegisitCode(phone);
        assertEquals("发送成功", answer("cc.Proxy.onSuccess('1'").getString("msg"));
        // The code "x" cannot match the one the server sent, so the register callback must be a
        // failure.
        JsToJava.regisit(phone, "pw-6", "x", "super");
        assertEquals("cc.Proxy.onFailed('2','验证码错误')", awaitScript("cc.Proxy.onFailed('2'"));
        JsToJava.regisit(phone, "pw-6", server.smsCodes.get(phone), "super");
        JSONObject user = answer("cc.Proxy.onSuccess('2'");
        assertEquals(phone, user.getString("phone"));
        assertEquals(2, user.getIntValue("loginType"));
        // AccountManager must hold the same token that the success payload carried.
        assertEquals(user.getString("token"), AccountManager.getInstance().getToken());
    }

    @Test
    public void registerAnsweredWithoutRequestTokenFails() throws Exception {
        // The route table is private to GameServer, so reflection reads it and keeps the real
        // register route for the finally block.
        Field field = GameServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, GameServer.Route> routes = (Map<String, GameServer.Route>) field.get(server);
        GameServer.Route register = routes.get("POST /member/register");
        // The stub answers with an empty object, which lacks what the app expects from a
        // registration, so callback 2 must fail with the registration-failure message.
        server.route("POST", "/member/register", request -> new JSONObject());
        try {
            JsToJava.regisit(newPhone(), "pw", "123456", "");
            assertEquals("cc.Proxy.onFailed('2','注册失败')", awaitScript("cc.Proxy.onFailed('2'"));
        } finally {
            // The server is a static field shared by the class, so without this restore later
            // tests would register against the stub.
            routes.put("POST /member/register", register);
        }
    }

    @Test
    public void phoneLoginChecksThePassword() throws Exception {
        JSONObject account = phoneAccount("pw-7");
        // A wrong password must fail callback 6; the right one must log in as the same userId.
        JsToJava.phoneLogin(account.getString("phone"), "wrong");
        assertEquals("cc.Proxy.onFailed('6','密码错误')", awaitScript("cc.Proxy.onFailed('6'"));
        JsToJava.phoneLogin(account.getString("phone"), "pw-7");
        assertEquals(account.getString("userId"), answer("cc.Proxy.onSuccess('6'").getString("userId"));
    }

    @Test
    public void visitorLoginAndItsSupportCheck() throws Exception {
        // Callback 19 carries the support flag; the visitor login on callback 3 must create a
        // server user marked visitor and leave AccountManager logged in.
        JsToJava.canVisitorLogin();
        assertTrue(answer("cc.Proxy.onSuccess('19'").getBooleanValue("support"));
        JsToJava.visitorLogin();
        JSONObject visitor = answer("cc.Proxy.onSuccess('3'");
        assertTrue(server.users.get(visitor.getString("userId")).getBooleanValue("visitor"));
        assertTrue(AccountManager.isLogin());
    }

    @Test
    public void autoLoginOnlyWhenLoggedInAlsoAfterARestart() throws Exception {
        // Before any login autoLogin must answer nothing: assertNoScript idles for 25 rounds of 20
        // ms, then checks that no script starting with the prefix arrived.
        JsToJava.autoLogin();
        assertNoScript("cc.Proxy.on");
        JsToJava.visitorLogin();
        JSONObject visitor = answer("cc.Proxy.onSuccess('3'");
        // After startGame, autoLogin must answer on callback 21 with the same userId and the token
        // the server now holds.
        startGame();
        JsToJava.autoLogin();
        JSONObject user = answer("cc.Proxy.onSuccess('21'");
        assertEquals(visitor.getString("userId"), user.getString("userId"));
        assertEquals(server.users.get(user.getString("userId")).getString("token"), user.getString("token"));
    }

    @Test
    public void userInfoSingleTokenAndLogOut() throws Exception {
        // Even without a login, logOut reports success on callback 13.
        JsToJava.logOut();
        // not logged in: no request (the server would refuse one without a token)
        assertEquals("退出登录成功", answer("cc.Proxy.onSuccess('13'").getString("msg"));
        JsToJava.visitorLogin();
        JSONObject visitor = answer("cc.Proxy.onSuccess('3'");
        assertEquals(visitor, JSON.parseObject(JsToJava.getUserInfo()));
        JsToJava.saveToken("sso-10");
        assertEquals("sso-10", AccountManager.getInstance().getSingleToken());
        JsToJava.logOut();
        assertEquals("退出登录成功", answer("cc.Proxy.onSuccess('13'").getString("msg"));
        assertNull(JsToJava.getUserInfo());
        // After the logout the server's token for the user no longer equals the one the visitor
        // received.
        assertFalse(visitor.getString("token").equals(server.users.get(visitor.getString("userId")).getString("token")));
    }

    @Test
    public void logOutRefusedByTheServerStillClearsTheAccount() throws Exception {
        JsToJava.visitorLogin();
        JSONObject visitor = answer("cc.Proxy.onSuccess('3'");
        // Changing the server's token makes the app's token stale, so the logout request fails;
        // the app must still report failure on 13 and drop the login.
        server.users.get(visitor.getString("userId")).put("token", "expired elsewhere");
        JsToJava.logOut();
        assertEquals("cc.Proxy.onFailed('13','退出登录失败')", awaitScript("cc.Proxy.onFailed('13'"));
        assertFalse(AccountManager.isLogin());
    }

    @Test
    public void passwordResetNicknameReceiveInfoAndLocalAvatar() throws Exception {
        JSONObject account = phoneAccount("old");
        String phone = account.getString("phone");
        JsToJava.sendUpdatePswCode(phone);
        answer("cc.Proxy.onSuccess('10'");
        JsToJava.updatePsw(phone, "new-11", server.smsCodes.get(phone));
        answer("cc.Proxy.onSuccess('9'");
        JsToJava.phoneLogin(phone, "new-11");
        answer("cc.Proxy.onSuccess('6'");

        // account is the server's user object, so the test expects the new nickname to show in it
        // and in getUserInfo.
        JsToJava.updateNickName("渔夫老王");
        assertEquals("修改成功", answer("cc.Proxy.onSuccess('11'").getString("msg"));
        assertEquals("渔夫老王", account.getString("nickName"));
        assertEquals("渔夫老王", JSON.parseObject(JsToJava.getUserInfo()).getString("nickName"));

        JsToJava.updateUserReceiveInfo("北京市海淀区1号", "王五", "13900000001");
        answer("cc.Proxy.onSuccess('8'");
        JsToJava.queryUserReceiveInfo();
        JSONObject info = answer("cc.Proxy.onSuccess('7'");
        assertEquals("北京市海淀区1号", info.getString("receiverAddress"));
        assertEquals("王五", info.getString("receiverName"));

        // The local avatar path comes back in msg and becomes the stored headImg.
        JsToJava.updateLocalAvatar("avatar/fish_3.png");
        assertEquals("avatar/fish_3.png", answer("cc.Proxy.onSuccess('20'").getString("msg"));
        assertEquals("avatar/fish_3.png", JSON.parseObject(JsToJava.getUserInfo()).getString("headImg"));
    }

    @Test
    public void nicknameWithEmojiIsRefusedBeforeAnyRequest() throws Exception {
        // not logged in, so a request would be answered "请先登录"
        JsToJava.updateNickName("渔夫\uD83D\uDC1F");
        // The emoji check fails callback 11 with its own message rather than the not-logged-in
        // answer a request would get.
        assertEquals("cc.Proxy.onFailed('11','昵称不支持emoji表情哦~')", awaitScript("cc.Proxy.onFailed('11'"));
    }

    @Test
    public void resultTextStaysInsideTheJsString() throws Exception {
        JsToJava.onFailed(2, "it's a\\b\n\"c\"\r");
        // The single quote, backslash, newline and carriage return are escaped so the text stays
        // inside the single-quoted JS string; double quotes pass unchanged.
        assertEquals("cc.Proxy.onFailed('2','it\\'s a\\\\b\\n\"c\"\\r')", awaitScript("cc.Proxy.onFailed('2'"));
    }
}
