/*
 * Stand-in for the member SDK's mobile API server (a game's server, not in this project): a plain
 * HTTP server on loopback, at a port picked at start, answering bindingAccount.php, register.php
 * and payloadValidationKit.php as CyroliaSDK reads them. start() points CyroliaSDK at it through
 * the cyrolia.api.base setting.
 */
package mobileapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class MobileApiServer {
    private final HttpServer server;
    private final Map<String, String> uidByGameData = new HashMap<>();
    private final Map<String, String[]> accounts = new HashMap<>();
    private final Map<String, Set<String>> boundTypes = new HashMap<>();
    private final Set<String> seenOrders = new HashSet<>();
    /** Every request's path and parameters, in order. */
    public final List<Map<String, String>> requests = new ArrayList<>();
    private int forcedStatus;
    private String forcedBody;

    private MobileApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static MobileApiServer start() throws IOException {
        MobileApiServer apiServer = new MobileApiServer();
        System.setProperty("cyrolia.api.base", "http://127.0.0.1:" + apiServer.server.getAddress().getPort());
        return apiServer;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("cyrolia.api.base");
    }

    /** Makes every later request get this status and body instead of the real answer. */
    public synchronized void answerAll(int status, String body) {
        forcedStatus = status;
        forcedBody = body;
    }

    /** Registers an account, as register.php would. */
    public synchronized void addAccount(String userid, String passwd, String email) {
        accounts.put(userid, new String[] {passwd, email});
    }

    public synchronized boolean isBound(String uid, String type) {
        return boundTypes.getOrDefault(uid, new HashSet<>()).contains(type);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        params.put("path", exchange.getRequestURI().getPath());
        int status = 200;
        String body;
        synchronized (this) {
            requests.add(params);
            try {
                body = answer(params.get("path"), params);
                if (body == null) {
                    status = 404;
                    body = "not found";
                }
            } catch (JSONException e) {
                status = 500;
                body = e.toString();
            }
            if (forcedBody != null) {
                status = forcedStatus;
                body = forcedBody;
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> p) throws JSONException {
        JSONObject reply = new JSONObject().put("return_code", 0);
        String uid = p.getOrDefault("uid", "");
        switch (path) {
            case "/bindingAccount.php":
                String type = p.getOrDefault("type", "");
                if (type.equals("GETUIDBYGID")) {
                    String gameData = p.getOrDefault("gamedata", "");
                    uidByGameData.putIfAbsent(gameData, "U" + (100000 + uidByGameData.size()));
                    return reply.put("UID", uidByGameData.get(gameData)).toString();
                }
                if (type.equals("authentication")) {
                    JSONObject bound = new JSONObject();
                    for (String platform : new String[] {"cyrolia", "facebook"}) {
                        bound.put(platform, isBound(uid, platform) ? 1 : 0);
                    }
                    return reply.put("binding_account", bound).toString();
                }
                if (type.equals("cyrolia")) {
                    String[] account = accounts.get(p.getOrDefault("userid", ""));
                    if (account == null || !account[0].equals(p.get("passwd"))) {
                        return error(-201, "wrong account or password");
                    }
                } else if (!type.equals("facebook")) {
                    return error(-100, "unknown type");
                }
                boundTypes.computeIfAbsent(uid, k -> new HashSet<>()).add(type);
                return reply.toString();
            case "/register.php":
                String userid = p.getOrDefault("userid", "");
                if (userid.isEmpty() || accounts.containsKey(userid)) {
                    return error(-301, "account taken");
                }
                addAccount(userid, p.get("passwd"), p.get("email"));
                boundTypes.computeIfAbsent(uid, k -> new HashSet<>()).add("cyrolia");
                return reply.toString();
            case "/payloadValidationKit.php":
                String oid = p.getOrDefault("oid", "");
                if (oid.isEmpty() || p.getOrDefault("payload", "").isEmpty()) {
                    return error(-501, "missing order id or payload");
                }
                return seenOrders.add(oid) ? reply.toString() : error(-502, "duplicate order");
            default:
                return null;
        }
    }

    private static String error(int code, String message) throws JSONException {
        return new JSONObject().put("return_code", code).put("error_message", message).toString();
    }
}
