/*
 * Tests the pay path against the server's PayRoutes. JsToJava.openPay creates an order and the app
 * answers cc.Proxy with code '14'. OrderManager's initOrder, searchOrder, searchOrderRepeated and
 * callBack are called directly, with listeners that record each callback as a line of text. Each
 * openPay gets its own thirdParams from the orders counter; PayRoutes.setPayStatus uses that value
 * to mark the order 1 (being paid) or 2 (paid). stepUntil advances the paused main looper 500 ms
 * at a time, so the 2 s poll interval passes without real waiting. searchCount reads
 * OrderManager's private query counter by reflection.
 */
package com.taltanix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltanix.lib.bean.SearchOrderResult;
import com.taltanix.lib.manager.OrderManager;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gameserver.PayRoutes;

public class PayJobsTest extends GameTestBase {
    /**
     * One fixed number: phoneLogin creates this user only the first time and reuses it afterwards.
     */
    private static final String PHONE = "13900000016";
    /**
     * Static, so thirdParams stay unique across all tests of the class on the shared server.
     */
    private static int orders;

    /** Job 16: a visitor is refused (301); an unpaid order ends in onFailed, one the test paid in onSuccess. */
    @Test
    public void openPayVisitorUnpaidAndPaid() throws Exception {
        JsToJava.visitorLogin();
        // The visitor login must be acknowledged first, so the refusal checked next comes from the
        // visitor rule.
        awaitScript("cc.Proxy.onSuccess('3'");
        openPay();
        // The refusal text carries the code 301 after the '|'.
        assertEquals("cc.Proxy.onFailed('14','游客账号不能充值，请先绑定微信或QQ|301')", awaitScript("cc.Proxy.onFailed('14'"));

        phoneLogin();
        openPay();
        // This order is never marked paid, so the app reports the generic failure.
        assertEquals("cc.Proxy.onFailed('14','支付失败')", awaitScript("cc.Proxy.onFailed('14'"));
        // the app waits for the new order's answer (main looper paused) while the "channel" pays it
        String thirdParams = openPay();
        // setPayStatus returns false until the server knows the order, so it is retried every 20
        // ms, up to 500 times (about 10 s).
        for (int i = 0; !PayRoutes.setPayStatus(thirdParams, 2); i++) {
            assertTrue("no order", i < 500);
            Thread.sleep(20);
        }
        assertEquals("cc.Proxy.onSuccess('14','{\"msg\":\"支付成功\"}')", awaitScript("cc.Proxy.onSuccess('14'"));
    }

    /** searchOrderRepeated polls every 2 s while the order is being paid, 6 queries at most. */
    @Test
    public void searchOrderRepeatedPollsWhilePaying() throws Exception {
        phoneLogin();
        String thirdParams = openPay();
        awaitScript("cc.Proxy.onFailed('14'");
        // Status 1 keeps the order in the paying state, so the poller queries again without
        // calling the listener.
        PayRoutes.setPayStatus(thirdParams, 1);
        List<String> events = new ArrayList<>();
        OrderManager.getInstance().searchOrderRepeated(recorder(events));
        // After two queries at status 1, the listener must still have heard nothing.
        stepUntil(() -> searchCount() == 2);
        assertTrue(events.isEmpty());
        PayRoutes.setPayStatus(thirdParams, 2);
        // Once the order is paid, success and complete arrive together, and complete carries pay
        // status 2.
        stepUntil(() -> events.size() == 2);
        assertEquals("[success 支付成功, complete 2]", events.toString());

        thirdParams = openPay();
        // Waiting for the answer makes sure the new order exists before its status is set.
        awaitScript("cc.Proxy.onFailed('14'"); // createOrder starts the count again
        PayRoutes.setPayStatus(thirdParams, 1);
        events.clear();
        OrderManager.getInstance().searchOrderRepeated(recorder(events));
        stepUntil(() -> events.size() == 2);
        // stepUntil always takes one step, so this gives a further due query the chance to run
        // before the count is checked.
        stepUntil(() -> true);
        // Still at status 1 after its last query, the poller ends with error and a complete
        // carrying status 1.
        assertEquals("[error 支付失败, complete 1]", events.toString());
        // Six queries is the limit; a seventh would show here.
        assertEquals(6, searchCount());
    }

    /** initOrder answers the brand's pay types; no order number; callBack with no result. */
    @Test
    public void initOrderAndSearchRules() throws Exception {
        List<String> events = new ArrayList<>();
        // The listener receives the pay parameters as a JSON string, or an error message.
        OrderManager.getInstance().initOrder("{\"productId\":\"gem60\"}", new OrderManager.OrderInitListener() {
            @Override
            public void success(String payParams) {
                events.add(payParams);
            }

            @Override
            public void error(String msg) {
                events.add(msg);
            }
        });
        stepUntil(() -> !events.isEmpty());
        JSONObject payParams = JSON.parseObject(events.get(0));
        assertEquals("gem60", payParams.getString("productId"));
        // The first pay type offered is wxpay.
        assertEquals("wxpay", payParams.getJSONArray("payTypeBeans").getJSONObject(0).getString("payMethod"));

        events.clear();
        // An empty order number is forced by reflection to reach the missing-order branch.
        field("orderNum").set(OrderManager.getInstance(), "");
        OrderManager.getInstance().searchOrder(recorder(events));
        // A null result is reported as the generic failure followed by a null complete.
        OrderManager.getInstance().callBack(null, recorder(events));
        // No stepping happens between the two calls, so this order shows both answered
        // synchronously: searchOrder first, then callBack's error and complete.
        assertEquals("[error 没有订单号, error 支付失败, complete null]", events.toString());
    }

    private static void phoneLogin() throws Exception {
        JSONObject user = server.findUser("phone", PHONE);
        (user == null ? server.newUser(null).fluentPut("phone", PHONE) : user).put("password", "secret");
        JsToJava.phoneLogin(PHONE, "secret");
        awaitScript("cc.Proxy.onSuccess('6'");
    }

    /** The game pays 6 yuan for gem60; returns the order's own reference (thirdParams). */
    private static String openPay() {
        // Cleared so the caller's awaitScript sees only this order's answers.
        org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.scripts.clear();
        // For example, the first call in a run yields "cp-1".
        String thirdParams = "cp-" + (++orders);
        JsToJava.openPay("{\"productId\":\"gem60\",\"price\":\"6\",\"payMethod\":\"wxpay\",\"thirdParams\":\"" + thirdParams + "\"}");
        return thirdParams;
    }

    private static OrderManager.SearchOrderResultListener recorder(List<String> events) {
        return new OrderManager.SearchOrderResultListener() {
            @Override
            public void success(String msg) {
                events.add("success " + msg);
            }

            @Override
            public void error(String msg) {
                events.add("error " + msg);
            }

            @Override
            public void complete(SearchOrderResult result) {
                // For example, "complete 2" for a paid order, or "complete null" when no result
                // exists.
                events.add("complete " + (result == null ? null : result.getPayStatus()));
            }
        };
    }

    /** Lets answers in flight arrive and 500 ms of the main looper pass, once and then until done. */
    private static void stepUntil(BooleanSupplier done) throws Exception {
        // At most 100 steps: about 5 s of real sleep and 50 s of looper time. The do-while runs at
        // least once even if done is already true.
        int steps = 0;
        do {
            assertTrue("timed out", steps++ < 100);
            // The real sleep lets HTTP answers from background threads reach the main queue before
            // the looper is advanced.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        } while (!done.getAsBoolean());
    }

    private static int searchCount() {
        try {
            // Reflection failures become AssertionError, so this can be called inside a
            // BooleanSupplier, which cannot throw checked exceptions.
            return field("searchCount").getInt(OrderManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = OrderManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
