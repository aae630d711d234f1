/*
 * Stand-in for the friend server that the app calls at imapi.messenger.example and
 * api.messenger.example, which can't be had: a small HTTP server on 127.0.0.1 that loads its users
 * from a JSON file (uid, nick_name, avatar, token, user_code, phone) and keeps all other state in
 * memory. Every reply is JSON with "code": 0 on success and 100 when x-token is not the uid's token.
 * Start: java friendserver.FriendServer <port> <users file>
 */
package friendserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FriendServer {

    /** The key and prefix of the app's add-friend QR code. */
    static final String AES_KEY = "your-aes-key-16b";
    static final String QR_PREFIX = "sannew:add_friend:";

    private final HttpServer server;
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    /** uid to (friend's uid to the remark name that uid gave that friend). */
    private final Map<Long, Map<Long, String>> friends = new HashMap<>();
    private final List<Request> requests = new ArrayList<>();
    /** The feedback received, each {uid, device_info, content}. */
    public final List<Map<String, String>> feedback = new ArrayList<>();

    private static class Request {
        long id, from, to;
        int status = 1;
    }

    public FriendServer(int port, String usersFile) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(usersFile)), StandardCharsets.UTF_8);
        for (JsonElement user : JsonParser.parseString(json).getAsJsonArray()) {
            users.put(user.getAsJsonObject().get("uid").getAsLong(), user.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        FriendServer server = new FriendServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("friend server listening on http://127.0.0.1:" + server.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json")) {
            // Strict JSON, as a real server reads it: an unquoted or malformed value fails the request.
            JsonElement json = new Gson().getAdapter(JsonElement.class).read(new JsonReader(new StringReader(body)));
            for (Map.Entry<String, JsonElement> field : json.getAsJsonObject().entrySet()) {
                params.put(field.getKey(), field.getValue().getAsString());
            }
        } else if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        JsonObject reply;
        synchronized (this) {
            long uid = Long.parseLong(params.getOrDefault("uid", "0"));
            JsonObject me = users.get(uid);
            if (me == null || !me.get("token").getAsString().equals(exchange.getRequestHeaders().getFirst("x-token"))) {
                reply = reply(100, "登录失效");
            } else {
                reply = answer(exchange.getRequestURI().getPath().substring("/api/v1/".length()), uid, params);
            }
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String path, long uid, Map<String, String> params) {
        JsonObject reply = reply(0, "ok");
        switch (path) {
            case "friend/search.json": {
                String text = params.get("search_str");
                for (JsonObject user : users.values()) {
                    if (text.equals(user.get("uid").getAsString()) || text.equals(user.get("phone").getAsString())
                            || text.equals(user.get("nick_name").getAsString())) {
                        reply.add("data", card(user));
                        return reply;
                    }
                }
                return reply(1, "未找到该用户");
            }
            case "scan.json": {
                String text = decrypt(params.get("code"));
                if (text.startsWith(QR_PREFIX)) {
                    for (JsonObject user : users.values()) {
                        if (text.substring(QR_PREFIX.length()).equals(user.get("user_code").getAsString())) {
                            reply.addProperty("cmd", "add_friend");
                            reply.add("data", card(user));
                            return reply;
                        }
                    }
                }
                return reply(1, "无效的二维码");
            }
            case "friend/add.json": {
                long peer = Long.parseLong(params.get("peer_uid"));
                if (!users.containsKey(peer) || peer == uid) return reply(1, "用户不存在");
                JsonObject data = new JsonObject();
                reply.add("data", data);
                for (Request request : requests) {
                    if (request.from == peer && request.to == uid && request.status == 1) {
                        accept(request);
                        data.addProperty("req_id", 0);
                        reply.addProperty("msg", "你们已经是好友了");
                        return reply;
                    }
                }
                Request request = new Request();
                request.id = requests.size() + 1;
                request.from = uid;
                request.to = peer;
                requests.add(request);
                data.addProperty("req_id", request.id);
                reply.addProperty("msg", "好友请求已发送");
                return reply;
            }
            case "friend/request_list.json": {
                int limit = Integer.parseInt(params.getOrDefault("limit", "20"));
                int skip = (Integer.parseInt(params.getOrDefault("page", "1")) - 1) * limit;
                JsonArray data = new JsonArray();
                for (int i = requests.size() - 1; i >= 0 && data.size() < limit; i--) {
                    Request request = requests.get(i);
                    if (request.to != uid || skip-- > 0) continue;
                    JsonObject row = card(users.get(request.from));
                    row.addProperty("id", request.id);
                    row.addProperty("peer_uid", request.to);
                    row.addProperty("req_info", "");
                    row.addProperty("status", request.status);
                    data.add(row);
                }
                reply.add("data", data);
                return reply;
            }
            case "friend/agree.json": {
                long id = Long.parseLong(params.get("req_id"));
                for (Request request : requests) {
                    if (request.id == id && request.to == uid) {
                        accept(request);
                        return reply;
                    }
                }
                return reply(1, "请求不存在");
            }
            case "friend/list.json": {
                JsonArray data = new JsonArray();
                for (Map.Entry<Long, String> friend : friendsOf(uid).entrySet()) {
                    JsonObject row = card(users.get(friend.getKey()));
                    row.addProperty("mark_name", friend.getValue());
                    data.add(row);
                }
                reply.add("data", data);
                return reply;
            }
            case "friend/update/markname.json": {
                long peer = Long.parseLong(params.get("peer_uid"));
                if (!friendsOf(uid).containsKey(peer)) return reply(1, "不是好友");
                friendsOf(uid).put(peer, params.get("mark_name"));
                return reply;
            }
            case "friend/del.json": {
                long peer = Long.parseLong(params.get("peer_uid"));
                friendsOf(uid).remove(peer);
                friendsOf(peer).remove(uid);
                return reply;
            }
            case "tool/feedback.json":
                feedback.add(params);
                return reply;
            default:
                return reply(404, "no such endpoint");
        }
    }

    private void accept(Request request) {
        request.status = 2;
        friendsOf(request.from).putIfAbsent(request.to, "");
        friendsOf(request.to).putIfAbsent(request.from, "");
    }

    private Map<Long, String> friendsOf(long uid) {
        return friends.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    private static JsonObject card(JsonObject user) {
        JsonObject card = new JsonObject();
        card.add("uid", user.get("uid"));
        card.add("nick_name", user.get("nick_name"));
        card.add("avatar", user.get("avatar"));
        return card;
    }

    private static JsonObject reply(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    /** The text of an add-friend code: Base64, then AES; "" for anything else. */
    private static String decrypt(String code) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(code)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
