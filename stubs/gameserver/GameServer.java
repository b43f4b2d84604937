/*
 * Stand-in for the game's server (not rebuilt): one small HTTP server on 127.0.0.1, in memory.
 * Every answer is computed from the requests; the envelope is {"code", "msg", "data"} with code
 * 200 for success. It prints each request with the code it answers, and the SMS codes it "sends".
 * The routes live in the *Routes classes beside it, one per part of the SDK.
 */
package gameserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class GameServer {

    /** One request as a route sees it. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            parseForm(exchange.getRequestURI().getRawQuery(), query);
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            body = readAll(exchange.getRequestBody());
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The JSON body as an object; an empty body is an empty object. */
        public JSONObject json() {
            return body.length == 0 ? new JSONObject() : JSON.parseObject(text());
        }

        /** A form-encoded body. */
        public Map<String, String> form() {
            Map<String, String> form = new HashMap<>();
            parseForm(text(), form);
            return form;
        }
    }

    /** A route's answer: the data of a success envelope, or throw {@link Fail}. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** A route that writes the whole response itself (downloads, other servers' formats). */
    public interface RawRoute {
        void handle(Request request, HttpExchange exchange) throws Exception;
    }

    /** Ends a route with an error envelope. */
    public static class Fail extends Exception {
        public final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, RawRoute> rawRoutes = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(100000);

    /** userId → user: userId, nickName, headImg, phone, password, token and whatever routes add. */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** one-time request tokens from the login routes → userId */
    public final Map<String, String> requestTokens = new ConcurrentHashMap<>();
    /** phone → the last SMS code sent to it */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    public GameServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-server");
            t.setDaemon(true);
            return t;
        }));
        AccountRoutes.register(this);
        PayRoutes.register(this);
        UpdateRoutes.register(this);
        EventRoutes.register(this);
        http.start();
    }

    /** The server's address, e.g. http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    public void rawRoute(String method, String path, RawRoute route) {
        rawRoutes.put(method + " " + path, route);
    }

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A new user with a fresh id, a nickname and a session token. */
    public JSONObject newUser(String nickName) {
        JSONObject user = new JSONObject();
        String id = newId();
        user.put("userId", id);
        user.put("nickName", nickName == null ? "玩家" + id : nickName);
        user.put("headImg", url() + "/avatar/default.png");
        user.put("token", newToken());
        users.put(id, user);
        return user;
    }

    /** A one-time request token that the client trades for the user at POST /member/token. */
    public String requestTokenFor(JSONObject user) {
        String token = newToken();
        requestTokens.put(token, user.getString("userId"));
        return token;
    }

    /** The user whose token the request carries, or a 401 failure. */
    public JSONObject userOf(Request request) throws Fail {
        String token = request.headers.get("token");
        if (token != null) {
            for (JSONObject user : users.values()) {
                if (token.equals(user.getString("token"))) {
                    return user;
                }
            }
        }
        throw new Fail(401, "请先登录");
    }

    /** The user as the client sees it: no password. */
    public static JSONObject publicUser(JSONObject user) {
        JSONObject copy = new JSONObject(new HashMap<>(user));
        copy.remove("password");
        return copy;
    }

    public JSONObject findUser(String field, Object value) {
        if (value == null) {
            return null;
        }
        for (JSONObject user : users.values()) {
            if (value.equals(user.get(field))) {
                return user;
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        String key = request.method + " " + request.path;
        try {
            RawRoute raw = rawRoutes.get(key);
            if (raw == null && request.path.lastIndexOf('/') > 0) {
                raw = rawRoutes.get(request.method + " " + request.path.substring(0, request.path.lastIndexOf('/') + 1) + "*");
            }
            if (raw != null) {
                raw.handle(request, exchange);
                System.out.println("[server] " + key + " -> " + exchange.getResponseCode());
                return;
            }
            Route route = routes.get(key);
            JSONObject envelope = new JSONObject();
            if (route == null) {
                envelope.put("code", 404);
                envelope.put("msg", "没有这个接口: " + key);
            } else {
                try {
                    envelope.put("data", route.handle(request));
                    envelope.put("code", 200);
                    envelope.put("msg", "成功");
                } catch (Fail fail) {
                    envelope.put("code", fail.code);
                    envelope.put("msg", fail.getMessage());
                }
            }
            System.out.println("[server] " + key + " -> " + envelope.get("code")
                    + (envelope.getIntValue("code") == 200 ? "" : " " + envelope.get("msg")));
            send(exchange, 200, "application/json;charset=utf-8", envelope.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Runs the stand-in alone until the process ends. */
    public static void main(String[] args) throws Exception {
        GameServer server = new GameServer();
        System.out.println("[server] listening on " + server.url());
        Thread.currentThread().join();
    }
}
