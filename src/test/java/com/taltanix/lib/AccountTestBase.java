package com.taltanix.lib;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/** What the account tests share: reading the game's results and setting up accounts on the server stand-in. */
abstract class AccountTestBase extends GameTestBase {

    /** The JSON payload of the first script starting with the prefix (e.g. "cc.Proxy.onSuccess('3'"); the script is used up. */
    static JSONObject answer(String prefix) throws InterruptedException {
        String script = awaitScript(prefix);
        Cocos2dxJavascriptJavaBridge.scripts.remove(script);
        return JSON.parseObject(script.substring(script.indexOf("','") + 3, script.length() - 2));
    }

    /** Gives the app time for any request, then asserts the game got no script starting with the prefix. */
    static void assertNoScript(String prefix) throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            idle();
        }
        for (String script : Cocos2dxJavascriptJavaBridge.scripts) {
            assertTrue(script, !script.startsWith(prefix));
        }
    }

    static String newPhone() {
        return "139" + String.format("%08d", Long.parseLong(server.newId()));
    }

    /** A phone account on the server, as a registration would have made it. */
    static JSONObject phoneAccount(String password) {
        JSONObject user = server.newUser(null);
        user.put("phone", newPhone());
        user.put("password", password);
        return user;
    }
}
