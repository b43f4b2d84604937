/*
 * Part of the game-server stand-in (see GameServer): stands in for the user system under /member/.
 * Accounts live in server.users: visitors, phone accounts (password; SMS codes are printed, not
 * sent), QQ and WeChat accounts (the stand-in cannot ask WeChat, so the authorization code the
 * WeChat app hands over stands for the WeChat account) and channel accounts (login/third). A login
 * answers a one-time request token, traded for the user at /member/token. A channel account that
 * was bound to another account (bind/third) is frozen: trading its token answers code 423 until the
 * request carries "verify" = the bound account's password, and then answers the bound account.
 */
package gameserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

class AccountRoutes {
    static final int FROZEN = 423;

    /** uploaded avatar file name → its bytes, served at /avatar/<name> */
    private static final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    static void register(GameServer server) {
        server.route("POST", "/member/login/visitor", request -> {
            JSONObject user = tokenUser(server, request);
            if (user != null && user.getBooleanValue("visitor")) {
                return loginRes(server, user, 1);
            }
            user = server.newUser(null);
            user.put("visitor", true);
            return loginRes(server, user, 2);
        });
        server.route("GET", "/member/login/visitor/support", request -> {
            // an account with a phone logs in with it, not as a visitor
            JSONObject user = tokenUser(server, request);
            JSONObject support = new JSONObject();
            support.put("support", user == null || user.get("phone") == null);
            return support.toJSONString();
        });
        server.route("POST", "/member/login/third", request -> {
            JSONObject user = tokenUser(server, request);
            JSONObject channel = user == null ? null
                    : user.getBooleanValue("third") ? user : server.users.get(String.valueOf(user.get("thirdUserId")));
            if (channel == null) {
                channel = server.newUser(null);
                channel.put("third", true);
            }
            return server.requestTokenFor(channel);
        });
        server.route("POST", "/member/login/phone", request -> {
            JSONObject params = request.json();
            JSONObject user = registered(server, params.getString("phone"));
            String code = params.getString("code");
            if (code != null && code.equals(server.smsCodes.get(user.getString("phone")))) {
                server.smsCodes.remove(user.getString("phone"));
            } else if (code == null || !code.equals(user.getString("password"))) {
                throw new GameServer.Fail(400, "密码错误");
            }
            return loginRes(server, user, 1);
        });
        server.route("POST", "/member/login/qq", request -> {
            JSONObject params = request.json();
            return thirdLogin(server, request, "qqOpenId", params.getString("openId"), params);
        });
        server.route("POST", "/member/login/wx", request -> {
            JSONObject params = request.json();
            return thirdLogin(server, request, "wxOpenId", params.getString("code"), params);
        });
        server.route("POST", "/member/token", request -> {
            JSONObject params = request.json();
            String requestToken = params.getString("requestToken");
            String userId = requestToken == null ? null : server.requestTokens.get(requestToken);
            if (userId == null) {
                throw new GameServer.Fail(400, "登录凭证无效");
            }
            JSONObject user = server.users.get(userId);
            if (user.get("boundTo") != null) {
                JSONObject owner = server.users.get(user.getString("boundTo"));
                String verify = params.getString("verify");
                if (verify == null) {
                    throw new GameServer.Fail(FROZEN, "该渠道账号已冻结，请验证绑定账号的密码");
                }
                if (!verify.equals(owner.getString("password"))) {
                    throw new GameServer.Fail(400, "密码错误");
                }
                user = owner;
            }
            server.requestTokens.remove(requestToken);
            return GameServer.publicUser(user);
        });
        server.route("POST", "/member/token/refresh", request -> {
            JSONObject user = server.userOf(request);
            user.put("token", GameServer.newToken());
            return GameServer.publicUser(user);
        });
        server.route("POST", "/member/bind/third", request -> {
            JSONObject user = server.userOf(request);
            JSONObject channel = server.users.get(String.valueOf(request.json().get("thirdUserId")));
            if (channel == null || !channel.getBooleanValue("third") || channel == user) {
                throw new GameServer.Fail(400, "渠道账号不存在");
            }
            channel.put("boundTo", user.getString("userId"));
            user.put("thirdUserId", channel.getString("userId"));
            return GameServer.publicUser(user);
        });
        server.route("POST", "/member/logout", request -> {
            server.userOf(request).put("token", GameServer.newToken());
            return "退出成功";
        });
        server.route("POST", "/member/sms/register", request -> sendSms(server, phone(request.json().getString("phone"))));
        server.route("POST", "/member/sms/login", request -> sendSms(server, registered(server, request.json().getString("phone")).getString("phone")));
        server.route("POST", "/member/sms/forget", request -> sendSms(server, registered(server, request.json().getString("phone")).getString("phone")));
        server.route("POST", "/member/register", request -> {
            JSONObject params = request.json();
            String phone = phone(params.getString("phone"));
            JSONObject user = server.findUser("phone", phone);
            if (user == null && isEmpty(params.getString("password"))) {
                throw new GameServer.Fail(400, "请设置密码");
            }
            checkSms(server, phone, params.getString("sms"));
            if (user != null) {
                return loginRes(server, user, 1);
            }
            user = server.newUser(null);
            user.put("phone", phone);
            user.put("password", params.getString("password"));
            user.put("superPassword", params.getString("superPassword"));
            return loginRes(server, user, 2);
        });
        server.route("POST", "/member/password/forget", request -> {
            JSONObject params = request.json();
            JSONObject user = registered(server, params.getString("phone"));
            if (isEmpty(params.getString("password"))) {
                throw new GameServer.Fail(400, "请设置密码");
            }
            checkSms(server, user.getString("phone"), params.getString("sms"));
            user.put("password", params.getString("password"));
            return "修改成功";
        });
        server.route("POST", "/member/nickname", request ->
                setUserField(server, request, "nickName", request.json().getString("nickName"), "昵称不能为空"));
        server.route("POST", "/member/avatar", request -> {
            JSONObject user = server.userOf(request);
            byte[] image = filePart(request);
            if (image == null || image.length == 0) {
                throw new GameServer.Fail(400, "没有收到图片");
            }
            String name = user.getString("userId") + "-" + server.newId() + ".jpg";
            avatars.put(name, image);
            user.put("headImg", server.url() + "/avatar/" + name);
            return user.getString("headImg");
        });
        server.rawRoute("GET", "/avatar/*", (request, exchange) -> {
            byte[] image = avatars.get(request.path.substring("/avatar/".length()));
            if (image == null) {
                GameServer.send(exchange, 404, "text/plain", "no such avatar".getBytes(StandardCharsets.UTF_8));
            } else {
                GameServer.send(exchange, 200, "image/jpeg", image);
            }
        });
        // the path of one of the game's own avatars: it becomes the user's head image as it is
        server.route("POST", "/member/avatar/local", request ->
                setUserField(server, request, "headImg", request.form().get("imgPath"), "头像路径为空"));
        server.route("GET", "/member/receive", request -> {
            JSONObject user = server.userOf(request);
            JSONObject info = new JSONObject();
            for (String key : new String[]{"receiverName", "receiverPhone", "receiverAddress"}) {
                info.put(key, user.get(key));
            }
            return info;
        });
        server.route("POST", "/member/receive/update", request -> {
            JSONObject user = server.userOf(request);
            JSONObject params = request.json();
            for (String key : new String[]{"receiverName", "receiverPhone", "receiverAddress"}) {
                user.put(key, params.get(key));
            }
            return "修改成功";
        });
        server.route("POST", "/member/bind/qq/state", request -> bindState(server.findUser("qqOpenId", request.json().getString("openId"))));
        server.route("POST", "/member/bind/wx/state", request -> bindState(server.findUser("wxOpenId", request.json().getString("code"))));
    }

    /** Sets a field of the logged-in user to the request's value and answers the value. */
    private static String setUserField(GameServer server, GameServer.Request request, String field, String value,
                                       String emptyMessage) throws GameServer.Fail {
        JSONObject user = server.userOf(request);
        if (isEmpty(value)) {
            throw new GameServer.Fail(400, emptyMessage);
        }
        user.put(field, value);
        return value;
    }

    /** The user whose token the request carries, or null. */
    private static JSONObject tokenUser(GameServer server, GameServer.Request request) {
        try {
            return server.userOf(request);
        } catch (GameServer.Fail notLoggedIn) {
            return null;
        }
    }

    /** LoginRes: a request token for the user; type 1 login, 2 new registration. */
    private static JSONObject loginRes(GameServer server, JSONObject user, int type) {
        JSONObject res = new JSONObject();
        res.put("requestToken", server.requestTokenFor(user));
        res.put("type", type);
        return res;
    }

    /**
     * A QQ or WeChat login. isRegister binds the account to the logged-in user; otherwise it logs
     * in the user it is bound to, or registers a new one. The user's "openId" is the QQ or WeChat
     * account it was last bound to.
     */
    private static JSONObject thirdLogin(GameServer server, GameServer.Request request, String field, String openId,
                                         JSONObject params) throws GameServer.Fail {
        if (isEmpty(openId)) {
            throw new GameServer.Fail(400, "授权信息无效");
        }
        JSONObject bound = server.findUser(field, openId);
        if (params.getBooleanValue("isRegister")) {
            JSONObject user = server.userOf(request);
            if (bound != null && bound != user) {
                throw new GameServer.Fail(400, "该账号已绑定其他用户");
            }
            user.put(field, openId);
            user.put("openId", openId);
            return loginRes(server, user, 1);
        }
        if (bound != null) {
            return loginRes(server, bound, 1);
        }
        JSONObject user = server.newUser(isEmpty(params.getString("nickName")) ? null : params.getString("nickName"));
        if (!isEmpty(params.getString("headImg"))) {
            user.put("headImg", params.getString("headImg"));
        }
        user.put(field, openId);
        user.put("openId", openId);
        return loginRes(server, user, 2);
    }

    /** BindStatus: status 1 = the QQ/WeChat account is bound to an account with a phone. */
    private static JSONObject bindState(JSONObject user) {
        JSONObject state = new JSONObject();
        boolean phoneAccount = user != null && user.get("phone") != null;
        state.put("status", phoneAccount ? 1 : 0);
        if (phoneAccount) {
            state.put("phone", user.get("phone"));
            state.put("nickName", user.get("nickName"));
            state.put("headImg", user.get("headImg"));
        }
        return state;
    }

    private static String phone(String phone) throws GameServer.Fail {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new GameServer.Fail(400, "手机号格式不正确");
        }
        return phone;
    }

    private static JSONObject registered(GameServer server, String phone) throws GameServer.Fail {
        JSONObject user = server.findUser("phone", phone(phone));
        if (user == null) {
            throw new GameServer.Fail(400, "该手机号未注册");
        }
        return user;
    }

    private static String sendSms(GameServer server, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        server.smsCodes.put(phone, code);
        System.out.println("[server] SMS to " + phone + ": code " + code);
        return "发送成功";
    }

    private static void checkSms(GameServer server, String phone, String code) throws GameServer.Fail {
        if (code == null || !code.equals(server.smsCodes.get(phone))) {
            throw new GameServer.Fail(400, "验证码错误");
        }
        server.smsCodes.remove(phone);
    }

    /** The bytes of the multipart request's file part (bytes kept 1:1 through ISO-8859-1). */
    private static byte[] filePart(GameServer.Request request) {
        String type = request.headers.get("content-type");
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd > 0 && part.substring(0, headerEnd).contains("filename=")) {
                return part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
