/*
 * Part of the game-server stand-in (see GameServer): stands in for the pay server — the brand, its
 * pay types, orders for the logged-in user and their status. No payment channel exists, so every
 * order stays unpaid; only a test's own call (setPayStatus) marks one paying or paid.
 */
package gameserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PayRoutes {
    /** the one brand the stand-in sells under */
    static final String BRAND = "taltanix";
    static final String[][] PAY_TYPES = {{"wxpay", "微信支付"}, {"alipay", "支付宝"}};

    /** platformOrderSn → order: platformOrderSn, userId, productId, payMethod, thirdParams, gameId, payStatus */
    private static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();

    static void register(GameServer server) {
        server.route("GET", "/pay/brand", request -> BRAND);
        server.route("POST", "/pay/types", request -> {
            if (!BRAND.equals(request.json().getString("brand"))) {
                throw new GameServer.Fail(400, "未知的品牌");
            }
            JSONArray types = new JSONArray();
            for (String[] type : PAY_TYPES) {
                JSONObject bean = new JSONObject();
                bean.put("payMethod", type[0]);
                bean.put("name", type[1]);
                types.add(bean);
            }
            return types;
        });
        server.route("POST", "/order/create", request -> {
            JSONObject user = server.userOf(request);
            // a visitor account with no WeChat or QQ bound may not pay; the game tells this answer
            // apart by its code
            if (user.getBooleanValue("visitor") && user.get("openId") == null) {
                throw new GameServer.Fail(301, "游客账号不能充值，请先绑定微信或QQ");
            }
            JSONObject params = request.json();
            if (params.getString("productId") == null || params.getString("productId").isEmpty()) {
                throw new GameServer.Fail(400, "商品不存在");
            }
            JSONObject order = new JSONObject(params);
            order.put("platformOrderSn", server.newId());
            order.put("userId", user.getString("userId"));
            order.put("payStatus", 0);
            orders.put(order.getString("platformOrderSn"), order);
            System.out.println("[server] order " + order.getString("platformOrderSn") + " for user "
                    + user.getString("userId") + ": " + params + ", unpaid");
            JSONObject info = new JSONObject();
            info.put("platformOrderSn", order.get("platformOrderSn"));
            info.put("productId", order.get("productId"));
            return info;
        });
        server.route("GET", "/order/search", request -> status(server, request, request.query.get("orderSn")));
        server.route("POST", "/order/query", request -> status(server, request, request.json().getString("platformOrderSn")));
    }

    private static JSONObject status(GameServer server, GameServer.Request request, String orderSn) throws GameServer.Fail {
        JSONObject user = server.userOf(request);
        JSONObject order = orderSn == null ? null : orders.get(orderSn);
        if (order == null || !order.getString("userId").equals(user.getString("userId"))) {
            throw new GameServer.Fail(404, "订单不存在");
        }
        JSONObject result = new JSONObject();
        result.put("platformOrderSn", orderSn);
        result.put("payStatus", order.get("payStatus"));
        return result;
    }

    /**
     * Test hook, in place of a payment channel: the order the game created with these thirdParams
     * becomes paying (1) or paid (2). False while no such order exists.
     */
    public static boolean setPayStatus(String thirdParams, int payStatus) {
        for (JSONObject order : orders.values()) {
            if (thirdParams.equals(order.getString("thirdParams"))) {
                order.put("payStatus", payStatus);
                return true;
            }
        }
        return false;
    }
}
