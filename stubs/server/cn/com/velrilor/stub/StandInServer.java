package cn.com.velrilor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the servers the app talks to: the cloud (BuildConfig.SERVER_URL) that keeps the
 * accounts and commands the portals, and a portal's local web (BuildConfig.WANSET_URL). Neither is
 * rebuilt; this plain server answers every path APIService uses, for both base URLs, on a free
 * loopback port. Its state lives in memory, seeded fresh from stubs/server/seed.json at each start
 * (a record's or alert's ts, or a device's last_active, of 0 or less counts as seconds before
 * now), and what the app posts,
 * patches and deletes is applied to it, so a later read returns it. It checks the password and
 * the bearer token, answers the envelope error codes the app handles, and for the iPerf call
 * starts Debian's iperf3 server on a free loopback port. The verification code that the cloud
 * would send by SMS is printed and kept for {@link #lastCode()}.
 */
public class StandInServer {
    private static final int EXPIRES_IN = 3600;

    private final HttpServer http;
    private final JsonObject state;
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, Long> accessExpiry = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final Random random = new Random();
    private volatile Process iperf;
    private String lastCode;
    private int refreshes;

    private StandInServer(JsonObject seed) throws IOException {
        state = seed;
        long now = System.currentTimeMillis() / 1000;
        for (Map.Entry<String, JsonElement> box : state.getAsJsonObject("boxes").entrySet()) {
            for (String list : new String[]{"records", "current", "alerts", "devices"}) {
                String key = list.equals("devices") ? "last_active" : "ts";
                for (JsonElement e : box.getValue().getAsJsonObject().getAsJsonArray(list)) {
                    long ts = e.getAsJsonObject().get(key).getAsLong();
                    if (ts <= 0) e.getAsJsonObject().addProperty(key, now + ts);
                }
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StandInServer start() {
        try {
            File seed = new File("stubs/server/seed.json");
            return new StandInServer(JsonParser.parseString(
                    new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        Process process = iperf;
        if (process != null) process.destroy();
    }

    /** The verification code last "sent by SMS". */
    public synchronized String lastCode() {
        return lastCode;
    }

    /** How many times a refresh token was exchanged. */
    public synchronized int refreshes() {
        return refreshes;
    }

    /** Ends every access token at once, as the cloud does when it revokes them: calls answer 401. */
    public synchronized void revokeTokens() {
        accessTokens.clear();
    }

    /** Sets a portal's status as it reports it to the cloud, e.g. "offline" when it goes off line. */
    public synchronized void setPortalStatus(String box, String status) {
        state.getAsJsonObject("portals").getAsJsonObject(box).getAsJsonObject("status").addProperty("status", status);
    }

    public synchronized List<JsonObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    // ----------------------------------- HTTP -----------------------------------

    private static final class Reply {
        final int code;
        final String body;

        Reply(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String method = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (method == null) method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            reply = route(method, ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()), body, auth);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = fail(400, 400, e.toString());
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static Reply ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("data", data == null ? new JsonObject() : data);
        return new Reply(200, o.toString());
    }

    private static Reply fail(int code, String message) {
        return fail(200, code, message);
    }

    /** The envelope of a failure with its error code, sent with the given HTTP status. */
    private static Reply fail(int status, int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", String.valueOf(code));
        error.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.add("error", error);
        return new Reply(status, o.toString());
    }

    private static Reply data(JsonElement data, String nextCursor) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        JsonObject meta = new JsonObject();
        if (nextCursor != null) meta.addProperty("next_cursor", nextCursor);
        o.add("meta", meta);
        return new Reply(200, o.toString());
    }

    private static Reply status(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return new Reply(code, o.toString());
    }

    private Matcher m;

    private boolean at(String method, String want, String path, String regex) {
        if (!method.equals(want)) return false;
        m = Pattern.compile(regex).matcher(path);
        return m.matches();
    }

    private Reply route(String method, String path, Map<String, String> q, byte[] raw, String auth) {
        String text = new String(raw, StandardCharsets.UTF_8);
        // ---- the portal's local web (WANSET_URL): no account, reached on the home network
        if (at(method, "GET", path, "/cgi-bin/wan")) return new Reply(200, state.get("wan").toString());
        if (at(method, "POST", path, "/cgi-bin/wan")) {
            JsonObject wan = JsonParser.parseString(text).getAsJsonObject();
            String proto = wan.has("proto") ? wan.get("proto").getAsString() : "";
            if (!proto.equals("pppoe") && !proto.equals("static")) return status(400, "proto");
            state.add("wan", wan);
            return new Reply(200, "{\"result\":\"ok\"}");
        }
        if (at(method, "GET", path, "/cgi-bin/iperf")) return startIPerf();
        // ---- cloud, no token
        if (at(method, "POST", path, "/oauth/token")) return token(query(text));
        if (at(method, "GET", path, "/api/v1/app/version")) return ok(state.get("app"));
        if (path.startsWith("/api/v1/users")) return users(method, path, JsonParser.parseString(text).getAsJsonObject());
        // ---- cloud, bearer token
        String user = user(auth);
        if (user == null) return status(401, "invalid_token");
        if (at(method, "POST", path, "/api/v1/feedback")) {
            JsonObject feedback = new JsonObject();
            for (Map.Entry<String, String> e : q.entrySet()) feedback.addProperty(e.getKey(), e.getValue());
            feedback.addProperty("user", user);
            feedback.addProperty("log", raw.length);
            feedbacks.add(feedback);
            return ok(null);
        }
        if (path.startsWith("/api/v1/networks")) return networks(method, path, text, user);
        if (path.startsWith("/api/v1/portals/")) return portals(method, path, text, user);
        if (path.startsWith("/api/v1/boxes/")) return boxes(method, path, q, text, user);
        return status(404, "no such path");
    }

    // ----------------------------------- account -----------------------------------

    private JsonObject findUser(String name) {
        for (JsonElement e : state.getAsJsonArray("users"))
            if (e.getAsJsonObject().get("user").getAsString().equals(name)) return e.getAsJsonObject();
        return null;
    }

    private String user(String auth) {
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        String token = auth.substring(7);
        Long expiry = accessExpiry.get(token);
        if (expiry == null || expiry < System.currentTimeMillis()) return null;
        return accessTokens.get(token);
    }

    private Reply token(Map<String, String> form) {
        String user;
        if ("password".equals(form.get("grant_type"))) {
            JsonObject u = findUser(form.get("username"));
            // One answer for an unknown user and a wrong password, as sign-in services give.
            if (u == null || !u.get("password").getAsString().equals(form.get("password"))) {
                JsonObject error = new JsonObject();
                error.addProperty("code", "10004");
                error.addProperty("message", "The user name or password is incorrect");
                JsonObject o = new JsonObject();
                o.addProperty("success", false);
                o.add("error", error);
                return new Reply(400, o.toString());
            }
            user = u.get("user").getAsString();
        } else if ("refresh_token".equals(form.get("grant_type"))) {
            user = refreshTokens.remove(form.get("refresh_token"));
            if (user == null) return status(400, "invalid_grant");
            refreshes++;
        } else {
            return status(400, "unsupported_grant_type");
        }
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, user);
        accessExpiry.put(access, System.currentTimeMillis() + EXPIRES_IN * 1000L);
        refreshTokens.put(refresh, user);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("token_type", "bearer");
        o.addProperty("refresh_token", refresh);
        o.addProperty("expires_in", EXPIRES_IN);
        return new Reply(200, o.toString());
    }

    private Reply users(String method, String path, JsonObject body) {
        String name = str(body, "user");
        String phone = str(body, "phone");
        JsonObject u = findUser(name);
        if (at(method, "POST", path, "/api/v1/users/code")) {
            if (u != null) return fail(10003, "user existed");
            if (!phone.matches("\\+?[0-9]{8,15}")) return fail(10005, "phone invalid");
            for (JsonElement e : state.getAsJsonArray("users"))
                if (e.getAsJsonObject().get("phone").getAsString().equals(phone)) return fail(10010, "phone already bound");
            sendCode(phone);
            return ok(null);
        }
        if (at(method, "POST", path, "/api/v1/users")) {
            if (u != null) return fail(10003, "user existed");
            Reply refused = checkCode(phone, str(body, "code"));
            if (refused != null) return refused;
            JsonObject created = new JsonObject();
            created.addProperty("user", name);
            created.addProperty("password", str(body, "password"));
            created.addProperty("phone", phone);
            state.getAsJsonArray("users").add(created);
            return ok(null);
        }
        if (u == null) return fail(10008, "user not exist");
        if (at(method, "POST", path, "/api/v1/users/password/code")) {
            sendCode(u.get("phone").getAsString());
            JsonObject data = new JsonObject();
            data.add("phoneNumber", u.get("phone"));
            return ok(data);
        }
        if (at(method, "POST", path, "/api/v1/users/password")) {
            if (!u.get("phone").getAsString().equals(phone)) return fail(10009, "phone not exist");
            Reply refused = checkCode(phone, str(body, "code"));
            if (refused != null) return refused;
            u.addProperty("password", str(body, "password"));
            return ok(null);
        }
        return status(404, "no such path");
    }

    private void sendCode(String phone) {
        lastCode = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, lastCode + ":" + (System.currentTimeMillis() + 600000L));
        System.out.println("[stand-in] SMS to " + phone + ": verification code " + lastCode);
    }

    private Reply checkCode(String phone, String code) {
        String sent = codes.get(phone);
        if (sent == null || !sent.startsWith(code + ":")) return fail(10007, "code invalid");
        if (Long.parseLong(sent.substring(sent.indexOf(':') + 1)) < System.currentTimeMillis())
            return fail(10006, "code expired");
        codes.remove(phone);
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // ----------------------------------- networks -----------------------------------

    private JsonObject network(String user, String id) {
        for (JsonElement e : state.getAsJsonArray("networks")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("owner").getAsString().equals(user) && n.get("id").getAsString().equals(id)) return n;
        }
        return null;
    }

    /** The network of the user whose master AP is this box, or null. */
    private JsonObject networkOfBox(String user, String box) {
        for (JsonElement e : state.getAsJsonArray("networks")) {
            JsonObject n = e.getAsJsonObject();
            if (!n.get("owner").getAsString().equals(user)) continue;
            for (JsonElement ap : n.getAsJsonArray("apList"))
                if (ap.getAsJsonObject().get("mac").getAsString().equals(box) && isMaster(ap.getAsJsonObject())) return n;
        }
        return null;
    }

    private static boolean isMaster(JsonObject ap) {
        String mode = str(ap, "meshMode");
        return mode.isEmpty() || mode.equals("controller");
    }

    /** A network as the app reads it: the master AP carries its portal's wireless list. */
    private JsonObject view(JsonObject n) {
        JsonObject v = n.deepCopy();
        v.remove("owner");
        for (JsonElement ap : v.getAsJsonArray("apList")) {
            JsonObject portal = state.getAsJsonObject("portals").getAsJsonObject(ap.getAsJsonObject().get("mac").getAsString());
            if (portal != null && portal.has("settings"))
                ap.getAsJsonObject().add("wireless", portal.getAsJsonObject("settings").get("wireless"));
        }
        return v;
    }

    private Reply networks(String method, String path, String text, String user) {
        if (at(method, "GET", path, "/api/v1/networks")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : state.getAsJsonArray("networks"))
                if (e.getAsJsonObject().get("owner").getAsString().equals(user)) list.add(view(e.getAsJsonObject()));
            return ok(list);
        }
        if (at(method, "POST", path, "/api/v1/networks/bind")) {
            String mac = JsonParser.parseString(text).getAsJsonObject().get("mac").getAsString();
            for (JsonElement e : state.getAsJsonArray("networks"))
                for (JsonElement ap : e.getAsJsonObject().getAsJsonArray("apList"))
                    if (ap.getAsJsonObject().get("mac").getAsString().equals(mac))
                        return fail(10001, "portal already bound");
            JsonObject portal = state.getAsJsonObject("portals").getAsJsonObject(mac);
            if (portal == null) return status(404, "unknown portal");
            JsonObject n = new JsonObject();
            n.addProperty("owner", user);
            n.addProperty("id", "n" + (state.getAsJsonArray("networks").size() + 1));
            n.addProperty("name", mac);
            JsonArray aps = new JsonArray();
            aps.add(portal.get("ap"));
            n.add("apList", aps);
            state.getAsJsonArray("networks").add(n);
            return ok(view(n));
        }
        if (!at(method, method, path, "/api/v1/networks/([^/]+)(/.*)?")) return status(404, "no such path");
        String id = m.group(1);
        String rest = m.group(2) == null ? "" : m.group(2);
        JsonObject n = network(user, id);
        if (n == null) return status(404, "unknown network");
        JsonObject master = null;
        for (JsonElement ap : n.getAsJsonArray("apList"))
            if (isMaster(ap.getAsJsonObject())) master = ap.getAsJsonObject();
        JsonObject upgrade = state.getAsJsonObject("upgrade");
        if (method.equals("POST") && rest.equals("/name")) {
            // The network is known by its Wi-Fi name: renaming it renames the master's SSIDs too.
            String name = JsonParser.parseString(text).getAsJsonObject().get("name").getAsString();
            n.addProperty("name", name);
            JsonObject portal = state.getAsJsonObject("portals").getAsJsonObject(master.get("mac").getAsString());
            for (JsonElement w : portal.getAsJsonObject("settings").getAsJsonArray("wireless"))
                w.getAsJsonObject().addProperty("name", name);
            return ok(null);
        }
        if (method.equals("POST") && rest.equals("/restart")) {
            JsonObject portal = state.getAsJsonObject("portals").getAsJsonObject(master.get("mac").getAsString());
            if (!str(portal.getAsJsonObject("status"), "status").equals("online")) return fail(21022, "portal offline");
            return ok(null);
        }
        if (method.equals("DELETE") && rest.isEmpty()) {
            state.getAsJsonArray("networks").remove(n);
            return ok(null);
        }
        if (method.equals("DELETE") && rest.startsWith("/nodes/")) {
            String mac = rest.substring(7);
            for (JsonElement ap : n.getAsJsonArray("apList"))
                if (ap.getAsJsonObject().get("mac").getAsString().equals(mac) && !isMaster(ap.getAsJsonObject())) {
                    n.getAsJsonArray("apList").remove(ap);
                    return ok(null);
                }
            return status(404, "unknown node");
        }
        if (method.equals("GET") && rest.equals("/upgrade")) {
            JsonObject data = new JsonObject();
            boolean newer = false;
            for (JsonElement ap : n.getAsJsonArray("apList"))
                newer |= !str(ap.getAsJsonObject(), "version").equals(upgrade.get("version").getAsString());
            data.addProperty("newVersionExist", newer);
            data.add("image", upgrade);
            return ok(data);
        }
        if (method.equals("POST") && rest.equals("/upgrade")) {
            // now = 1 flashes every AP of the network at once; 0 leaves it for the night.
            if (JsonParser.parseString(text).getAsJsonObject().get("now").getAsInt() == 1)
                for (JsonElement ap : n.getAsJsonArray("apList"))
                    ap.getAsJsonObject().add("version", upgrade.get("version"));
            return ok(null);
        }
        return status(404, "no such path");
    }

    // ----------------------------------- portals -----------------------------------

    private Reply portals(String method, String path, String text, String user) {
        if (!at(method, method, path, "/api/v1/portals/([^/]+)/([a-z]+)(?:/(.+))?")) return status(404, "no such path");
        String box = m.group(1);
        String what = m.group(2);
        String key = m.group(3);
        if (networkOfBox(user, box) == null) return status(404, "unknown portal");
        JsonObject portal = state.getAsJsonObject("portals").getAsJsonObject(box);
        JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        // The cloud answers the status and the last settings the portal reported; every other
        // call goes through to the portal, which has to be online.
        boolean kept = what.equals("status") || (method.equals("GET") && what.equals("settings"));
        if (!kept && !str(portal.getAsJsonObject("status"), "status").equals("online"))
            return fail(21022, "portal offline");
        body.remove("oldname");
        switch (method + " " + what) {
            case "GET status":
                return ok(portal.get("status"));
            case "GET settings":
                return ok(portal.get("settings"));
            case "POST settings":
                for (Map.Entry<String, JsonElement> e : body.entrySet()) portal.getAsJsonObject("settings").add(e.getKey(), e.getValue());
                return ok(null);
            case "GET mesh":
                JsonObject mesh = new JsonObject();
                mesh.add("mesh_nodes", portal.get("mesh_nodes"));
                return ok(mesh);
            case "GET guests":
                JsonObject guests = new JsonObject();
                guests.add("guestnetwork", portal.get("guestnetwork"));
                return ok(guests);
            case "POST guests":
                body.addProperty("id", "g" + (1000 + random.nextInt(9000)));
                portal.getAsJsonArray("guestnetwork").add(body);
                return ok(null);
            case "PUT guests":
                JsonObject guest = find(portal.getAsJsonArray("guestnetwork"), "id", key);
                if (guest == null) return fail(21031, "guest network not exist");
                for (Map.Entry<String, JsonElement> e : body.entrySet()) guest.add(e.getKey(), e.getValue());
                return ok(null);
            case "GET vpns":
                JsonObject vpns = new JsonObject();
                vpns.add("vpnsetting", portal.get("vpnsetting"));
                return ok(vpns);
            case "POST vpns":
                // VPNs are known by their name: the app stores a new one before it knows an id.
                if (find(portal.getAsJsonArray("vpnsetting"), "name", str(body, "name")) != null)
                    return fail(21051, "vpn name existed");
                int id = 0;
                for (JsonElement e : portal.getAsJsonArray("vpnsetting")) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
                body.addProperty("id", id + 1);
                portal.getAsJsonArray("vpnsetting").add(body);
                return ok(null);
            case "PUT vpns":
                JsonObject vpn = find(portal.getAsJsonArray("vpnsetting"), "name", key);
                if (vpn == null) return fail(21052, "vpn not exist");
                JsonObject other = find(portal.getAsJsonArray("vpnsetting"), "name", str(body, "name"));
                if (other != null && other != vpn) return fail(21051, "vpn name existed");
                body.remove("id");
                for (Map.Entry<String, JsonElement> e : body.entrySet()) vpn.add(e.getKey(), e.getValue());
                return ok(null);
            case "DELETE vpns":
                JsonObject gone = find(portal.getAsJsonArray("vpnsetting"), "name", key);
                if (gone == null) return fail(21052, "vpn not exist");
                portal.getAsJsonArray("vpnsetting").remove(gone);
                return ok(null);
            default:
                return status(404, "no such path");
        }
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list)
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private Reply startIPerf() {
        try {
            if (iperf != null) iperf.destroy();
            int port;
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = socket.getLocalPort();
            }
            // Not one-off (-1): the app runs a download and then an upload test against one port.
            // The server ends with the stand-in, or when the next test asks for a new one.
            // stdbuf: iperf3 block-buffers its output into a pipe, and its first line tells it listens.
            iperf = new ProcessBuilder("stdbuf", "-oL", "iperf3", "-s", "-B", "127.0.0.1", "-p", String.valueOf(port))
                    .redirectErrorStream(true).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(iperf.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = out.readLine()) != null && !line.contains("listening")) ;
            Thread drain = new Thread(() -> {
                try {
                    while (out.readLine() != null) ;
                } catch (IOException ignored) {
                }
            });
            drain.setDaemon(true);
            drain.start();
            JsonObject data = new JsonObject();
            data.addProperty("port", String.valueOf(port));
            return ok(data);
        } catch (IOException e) {
            return fail(500, "iperf3: " + e.getMessage());
        }
    }

    // ----------------------------------- boxes -----------------------------------

    private Reply boxes(String method, String path, Map<String, String> q, String text, String user) {
        if (!at(method, method, path, "/api/v1/boxes/([^/]+)(?:/([a-z_]+)(?:/([^/]+)(?:/([a-z_]+))?)?)?")) return status(404, "no such path");
        String id = m.group(1);
        String what = m.group(2) == null ? "" : m.group(2);
        String key = m.group(3);
        String sub = m.group(4) == null ? "" : m.group(4);
        if (networkOfBox(user, id) == null) return status(404, "unknown box");
        JsonObject box = state.getAsJsonObject("boxes").getAsJsonObject(id);
        JsonElement body = text.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
        switch (method + " " + what + (key == null ? "" : " id") + (sub.isEmpty() ? "" : " " + sub)) {
            case "GET ":
                JsonObject all = box.getAsJsonObject("box").deepCopy();
                all.add("profiles", box.get("profiles"));
                all.add("devices", devices(box));
                return data(all, null);
            case "GET apps":
                return data(state.get("apps"), null);
            case "GET devices":
                return data(devices(box), null);
            case "PATCH devices":
                for (JsonElement d : body.getAsJsonArray()) patchDevice(box, d.getAsJsonObject());
                return data(new JsonObject(), null);
            case "PATCH devices id":
                JsonObject device = body.getAsJsonObject();
                device.addProperty("mac", key);
                if (!patchDevice(box, device)) return status(404, "unknown device");
                return data(new JsonObject(), null);
            case "PATCH qos":
                JsonObject qos = box.getAsJsonObject("box").getAsJsonObject("qos");
                for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) qos.add(e.getKey(), e.getValue());
                return data(qos, null);
            case "POST profiles":
                JsonObject created = body.getAsJsonObject();
                created.addProperty("id", "p" + (100 + random.nextInt(900)));
                box.getAsJsonArray("profiles").add(created);
                JsonObject ref = new JsonObject();
                ref.add("id", created.get("id"));
                return data(ref, null);
            case "PATCH profiles id":
                JsonObject profile = find(box.getAsJsonArray("profiles"), "id", key);
                if (profile == null) return status(404, "unknown profile");
                for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) profile.add(e.getKey(), e.getValue());
                return data(profile, null);
            case "GET profiles id avatar":
                JsonObject avatar = new JsonObject();
                avatar.addProperty("id", key);
                JsonObject stored = box.getAsJsonObject("avatars").getAsJsonObject(key);
                if (stored != null) avatar.add("image", stored.get("image"));
                return data(avatar, null);
            case "PUT profiles id avatar":
                if (find(box.getAsJsonArray("profiles"), "id", key) == null) return status(404, "unknown profile");
                String image = body.getAsJsonObject().get("image").getAsString();
                Base64.getMimeDecoder().decode(image);
                JsonObject saved = new JsonObject();
                saved.addProperty("image", image);
                long meta = System.currentTimeMillis() / 1000;
                saved.addProperty("avatar_meta", meta);
                box.getAsJsonObject("avatars").add(key, saved);
                find(box.getAsJsonArray("profiles"), "id", key).addProperty("avatar_meta", meta);
                JsonObject answer = new JsonObject();
                answer.addProperty("avatar_meta", meta);
                return data(answer, null);
            case "GET traffics":
                String mac = q.getOrDefault("mac", "ALL");
                JsonArray traffic = new JsonArray();
                for (JsonElement t : box.getAsJsonArray("traffic"))
                    if (mac.equals("ALL") || mac.equals(str(t.getAsJsonObject(), "mac"))) traffic.add(t);
                JsonObject traffics = new JsonObject();
                traffics.add("traffic", traffic);
                return data(traffics, null);
            case "GET records":
            case "GET alerts":
                return page(box.getAsJsonArray(what), q);
            case "GET records id":
                if (!"current".equals(key)) return status(404, "no such path");
                // The usage of the hour going on now, stamped with the start of that hour.
                long hour = System.currentTimeMillis() / 1000 / 3600 * 3600;
                for (JsonElement e : box.getAsJsonArray("current"))
                    e.getAsJsonObject().addProperty("ts", hour);
                return data(box.get("current"), null);
            default:
                return status(404, "no such path");
        }
    }

    /** Live devices: a device the app forgot (deleted_at set) is gone from every list. */
    private static JsonArray devices(JsonObject box) {
        JsonArray list = new JsonArray();
        for (JsonElement d : box.getAsJsonArray("devices"))
            if (!d.getAsJsonObject().has("deleted_at")) list.add(d);
        return list;
    }

    private static boolean patchDevice(JsonObject box, JsonObject patch) {
        JsonObject device = find(box.getAsJsonArray("devices"), "mac", str(patch, "mac"));
        if (device == null) return false;
        for (Map.Entry<String, JsonElement> e : patch.entrySet()) device.add(e.getKey(), e.getValue());
        return true;
    }

    /**
     * Items with ts at or after "since", newest first, 5 a page; "cursor" is the offset of the
     * next page, empty on the last one.
     */
    private static Reply page(JsonArray items, Map<String, String> q) {
        long since = Long.parseLong(q.getOrDefault("since", "0"));
        List<JsonObject> newer = new ArrayList<>();
        for (JsonElement e : items)
            if (e.getAsJsonObject().get("ts").getAsLong() >= since) newer.add(e.getAsJsonObject());
        newer.sort((a, b) -> Long.compare(b.get("ts").getAsLong(), a.get("ts").getAsLong()));
        String cursor = q.getOrDefault("cursor", "");
        int from = cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        int to = Math.min(newer.size(), from + 5);
        JsonArray page = new JsonArray();
        for (JsonObject item : newer.subList(Math.min(from, to), to)) page.add(item);
        return data(page, to < newer.size() ? String.valueOf(to) : "");
    }
}
