/*
 * Part of the game-server stand-in (see GameServer): stands in for the version server and the
 * download server of the game's APK. The latest release is set by release() (default: none, so
 * /version/update answers force 9 = no update); the APK's bytes are generated from its version.
 * GET /apk/<name> honours Range (206); HEAD gives the length; cutNextDownloads() breaks downloads
 * on purpose so a run can show a download resuming.
 */
package gameserver;

import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class UpdateRoutes {
    private static volatile int force = 9;
    private static volatile String version;
    private static volatile String apkName;
    private static volatile byte[] apk;
    private static final AtomicInteger cuts = new AtomicInteger();
    private static final AtomicLong served = new AtomicLong();
    private static GameServer server;

    static void register(GameServer server) {
        UpdateRoutes.server = server;
        server.route("GET", "/version/update", request -> {
            JSONObject info = new JSONObject();
            info.put("force", force);
            if (force != 9) {
                info.put("version", version);
                info.put("url", url());
                info.put("description", "新版本 v" + version + "，共 " + apk.length + " 字节");
            }
            return info;
        });
        server.rawRoute("HEAD", "/apk/*", (request, exchange) -> {
            if (!found(request)) {
                GameServer.send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(apk.length));
            exchange.sendResponseHeaders(200, -1);
        });
        server.rawRoute("GET", "/apk/*", (request, exchange) -> {
            if (!found(request)) {
                GameServer.send(exchange, 404, "text/plain", "没有这个安装包".getBytes("UTF-8"));
                return;
            }
            byte[] bytes = apk;
            long start = 0;
            long end = bytes.length - 1;
            String range = request.headers.get("range");
            if (range != null && range.startsWith("bytes=")) {
                String[] parts = range.substring(6).split("-", -1);
                start = Long.parseLong(parts[0]);
                if (!parts[1].isEmpty()) {
                    end = Math.min(end, Long.parseLong(parts[1]));
                }
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
            }
            int length = (int) (end - start + 1);
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(range != null ? 206 : 200, length);
            // a cut download sends half of what it announced, then drops the connection
            boolean cut = cuts.getAndUpdate(n -> Math.max(0, n - 1)) > 0;
            int send = cut ? length / 2 : length;
            OutputStream out = exchange.getResponseBody();
            out.write(bytes, (int) start, send);
            out.flush();
            served.addAndGet(send);
            if (cut) {
                System.out.println("[server] download of " + request.path + " cut after " + send + " bytes");
                exchange.close();
            }
        });
    }

    private static boolean found(GameServer.Request request) {
        return force != 9 && request.path.equals("/apk/" + apkName);
    }

    private static String url() {
        return server.url() + "/apk/" + apkName;
    }

    /**
     * Publishes version {@code version} as the latest release: force 1 forced, 0 optional, 9 none
     * (then /version/update answers "no update"); its APK of {@code size} bytes is served as
     * /apk/{@code apkName} (a name ending in "_inner.apk" is downloaded in the app, others go to
     * the app store). Returns the APK's url.
     */
    public static String release(String version, int force, String apkName, int size) {
        byte[] bytes = new byte[size];
        new Random(version.hashCode()).nextBytes(bytes);
        UpdateRoutes.version = version;
        UpdateRoutes.apkName = apkName;
        UpdateRoutes.apk = bytes;
        UpdateRoutes.force = force;
        System.out.println("[server] released v" + version + " (force " + force + "): " + url());
        return url();
    }

    /** The next {@code count} APK downloads send half their bytes and then drop the connection. */
    public static void cutNextDownloads(int count) {
        cuts.set(count);
    }

    /** APK bytes sent so far (all downloads together). */
    public static long servedBytes() {
        return served.get();
    }
}
