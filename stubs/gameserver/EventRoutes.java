/*
 * Part of the game-server stand-in (see GameServer): the analytics uploads (/event/upload), the push
 * registrations (/push/upload), and a promotion platform's report address (/promo): the platform
 * hands out a link text for the player's clipboard (promoLink), and after a login the SDK reports
 * it back; only parameters the platform handed out are answered with code 200.
 * What they got is printed and kept in the public lists below.
 */
package gameserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventRoutes {
    /** every analytics event received, in order (with the userId when the upload carried a session) */
    public static final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /** registration id → its latest push registration */
    public static final Map<String, JSONObject> pushRegistrations = new ConcurrentHashMap<>();
    /** every promotion report received: report (Platform/ScoreWall), what it carried, code answered */
    public static final List<JSONObject> promoReports = new CopyOnWriteArrayList<>();
    /** the promotion platform's handed-out tokens → their secret keys, and signs */
    private static final Map<String, String> promoTokens = new ConcurrentHashMap<>();
    private static final List<String> promoSigns = new CopyOnWriteArrayList<>();
    private static GameServer server;

    static void register(GameServer server) {
        EventRoutes.server = server;
        server.route("POST", "/event/upload", request -> {
            JSONArray batch = JSON.parseArray(request.text());
            String userId = null;
            try {
                userId = server.userOf(request).getString("userId");
            } catch (GameServer.Fail notLoggedIn) {
                // events from before a login
            }
            for (int i = 0; i < batch.size(); i++) {
                JSONObject event = batch.getJSONObject(i);
                if (userId != null) {
                    event.put("userId", userId);
                }
                events.add(event);
                System.out.println("[event] " + event.get("kind") + " " + (event.containsKey("id") ? event.get("id") + " " : "")
                        + (event.containsKey("data") ? event.get("data") + " " : "") + "device " + event.get("deviceNum")
                        + (userId != null ? " user " + userId : ""));
            }
            return String.valueOf(batch.size());
        });
        server.route("POST", "/push/upload", request -> {
            JSONObject registration = request.json();
            String regId = registration.getString("regId");
            if (regId == null || regId.isEmpty()) {
                throw new GameServer.Fail(400, "缺少推送注册号");
            }
            pushRegistrations.put(regId, registration);
            System.out.println("[push] regId " + regId + " channel " + registration.get("channel")
                    + " device " + registration.get("deviceNum") + " alias '" + registration.get("alias") + "'");
            return "";
        });
        // Platform report: POST <redirect_uri>/<secretKey>, the token in Authorization
        server.rawRoute("POST", "/promo/*", (request, exchange) -> {
            String token = request.headers.get("authorization");
            String secretKey = request.path.substring("/promo/".length());
            JSONObject report = new JSONObject();
            report.put("token", token);
            report.put("channelId", request.headers.get("app-channel"));
            answerPromo(exchange, "Platform", report, token != null && secretKey.equals(promoTokens.get(token)));
        });
        // ScoreWall report: POST <redirect_uri> with {"sign", "tToken"}
        server.rawRoute("POST", "/promo", (request, exchange) -> {
            JSONObject report = request.json();
            answerPromo(exchange, "ScoreWall", report, promoSigns.contains(report.getString("sign")));
        });
    }

    /** What the promotion platform puts in the player's clipboard: a new token, secret key and sign. */
    public static String promoLink() {
        String token = GameServer.newToken();
        String secretKey = GameServer.newToken().substring(0, 8);
        String sign = GameServer.newToken();
        promoTokens.put(token, secretKey);
        promoSigns.add(sign);
        return "token=" + token + "&channelId=" + server.newId() + "&secretKey=" + secretKey
                + "&redirect_uri=" + URLEncoder.encode(server.url() + "/promo", StandardCharsets.UTF_8) + "&sign=" + sign;
    }

    private static void answerPromo(HttpExchange exchange, String name, JSONObject report, boolean known) throws IOException {
        JSONObject answer = new JSONObject();
        answer.put("code", known ? 200 : 401);
        answer.put("message", known ? "上报成功" : "推广参数无效");
        report.put("report", name);
        report.put("code", answer.get("code"));
        promoReports.add(report);
        System.out.println("[promo] " + name + " " + report.toJSONString());
        GameServer.send(exchange, 200, "application/json;charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }
}
