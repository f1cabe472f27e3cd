/*
 * Each public method builds its URL and body and passes them to request(). request() opens an
 * HttpURLConnection, writes the body and reads the answer, then wraps the code, text and error in
 * an APIResult. Cloud calls after sign-in go through authorized() first. It reads the active
 * account and its credential from AccountUtil, renews an expired credential with
 * getToken(refreshToken) and APIParser, and stores it back before the call goes out with a Bearer
 * header. Sign-in, registration, the version check and the portal's local web call request()
 * directly and send no token. Both base URLs are read from system properties on every call, with
 * BuildConfig values as the fallback.
 */
package cn.com.velrilor.api;

import android.accounts.Account;
import android.text.TextUtils;

import cn.com.velrilor.BuildConfig;
import cn.com.velrilor.item.ItemBedtime;
import cn.com.velrilor.item.ItemCredential;
import cn.com.velrilor.item.ItemDevice;
import cn.com.velrilor.item.ItemGuest;
import cn.com.velrilor.item.ItemPortal;
import cn.com.velrilor.item.ItemProfile;
import cn.com.velrilor.item.ItemQos;
import cn.com.velrilor.item.ItemTimelimits;
import cn.com.velrilor.item.ItemVPN;
import cn.com.velrilor.util.AccountUtil;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Every call to the cloud and to the portal's local web. Each returns an APIResult and never
 * throws. Cloud calls after sign-in send the active account's access token, renewed first with
 * its refresh token once it has expired. Envelope answers ({success, data, error}) are built with
 * sksFormat so their error codes reach getResCode(); the box calls answer {data, meta}.
 */
public class APIService {
    /**
     * Milliseconds, applied separately to connecting and to reading, so a slow call can wait
     * longer than 15 s in all before it fails with errorInternet.
     */
    private static final int TIMEOUT = 15000;
    private static final String JSON = "application/json; charset=utf-8";
    private static final String FORM = "application/x-www-form-urlencoded";

    /**
     * The property is read on every call, so setting velrilor.server.url before a call redirects
     * it without a rebuild.
     */
    private static String getServerUrl() {
        return System.getProperty("velrilor.server.url", BuildConfig.SERVER_URL);
    }

    /**
     * The portal's local web, overridable the same way through velrilor.wanset.url.
     */
    private static String getWansetUrl() {
        return System.getProperty("velrilor.wanset.url", BuildConfig.WANSET_URL);
    }

    // ----------------------------------- 帳號 -----------------------------------

    public static APIResult getToken(String user, String password) {
        // Password grant sent as a form body, with both values percent-encoded. The answer is
        // parsed without the envelope, since sksFormat is false.
        return request("POST", getServerUrl() + "/oauth/token", null, FORM,
                "grant_type=password&username=" + encode(user) + "&password=" + encode(password), false);
    }

    /**
     * The refresh grant that authorized() uses to renew an expired credential. It sends no
     * Authorization header of its own.
     */
    public static APIResult getToken(String refreshToken) {
        return request("POST", getServerUrl() + "/oauth/token", null, FORM,
                "grant_type=refresh_token&refresh_token=" + encode(refreshToken), false);
    }

    public static APIResult registerCode(String user, String phone, String password) {
        return request("POST", getServerUrl() + "/api/v1/users/code", null, JSON,
                json("user", user, "phone", phone, "password", password), true);
    }

    public static APIResult register(String user, String phone, String password, String code) {
        return request("POST", getServerUrl() + "/api/v1/users", null, JSON,
                json("user", user, "phone", phone, "password", password, "code", code), true);
    }

    public static APIResult resetPasswordCode(String user) {
        return request("POST", getServerUrl() + "/api/v1/users/password/code", null, JSON, json("user", user), true);
    }

    public static APIResult resetPassword(String user, String phone, String password, String code) {
        return request("POST", getServerUrl() + "/api/v1/users/password", null, JSON,
                json("user", user, "phone", phone, "password", password, "code", code), true);
    }

    public static APIResult getAppVersion() {
        return request("GET", getServerUrl() + "/api/v1/app/version", null, null, null, true);
    }

    /**
     * The text arrives URL-encoded from the caller; the log file, when given, is the body.
     */
    public static APIResult postFeedback(int type, String urlEncodedText, int frequency, String contact, File log) {
        // With no log file the body is an empty array rather than null. request() still opens
        // output and sends Content-Type application/octet-stream with zero bytes.
        byte[] body = new byte[0];
        if (log != null) {
            try {
                body = Files.readAllBytes(log.toPath());
            } catch (IOException e) {
                Timber.e("Error: Read log file = %s", e.toString());
                // An unreadable log stops the whole feedback call, so no feedback is sent without
                // it.
                return APIResult.errorParameter();
            }
        }
        // text is inserted exactly as given because it is already encoded, while contact is
        // encoded here. Encoding text again would turn each % into %25.
        return authorized("POST", "/api/v1/feedback?type=" + type + "&text=" + urlEncodedText + "&frequency=" + frequency
                + "&contact=" + encode(contact), "application/octet-stream", body, true);
    }

    // ----------------------------------- 網路 -----------------------------------

    public static APIResult getNetwork() {
        return authorized("GET", "/api/v1/networks", null, null, true);
    }

    /**
     * Binds a newly scanned portal (its MAC) to the account. The data is the new network, an entry
     * of getNetwork's list; a portal bound to another account answers 10001.
     */
    public static APIResult bindPortal(String mac) {
        return authorized("POST", "/api/v1/networks/bind", JSON, json("mac", mac), true);
    }

    public static APIResult postNetworkName(String networkId, String name) {
        return authorized("POST", network(networkId) + "/name", JSON, json("name", name), true);
    }

    public static APIResult restartNetwork(String networkId) {
        return authorized("POST", network(networkId) + "/restart", null, null, true);
    }

    public static APIResult deleteNetwork(String networkId) {
        return authorized("DELETE", network(networkId), null, null, true);
    }

    public static APIResult deleteMeshNode(String networkId, String mac) {
        // The MAC is encoded as one path segment, so each ':' becomes %3A.
        return authorized("DELETE", network(networkId) + "/nodes/" + encode(mac), null, null, true);
    }

    public static APIResult getNetworkUpgrade(String networkId) {
        return authorized("GET", network(networkId) + "/upgrade", null, null, true);
    }

    /**
     * now is 1 to upgrade at once, 0 to leave it for later.
     */
    public static APIResult postNetworkUpgrade(String networkId, int now) {
        // Built by hand rather than with json(), so "now" goes out as a JSON number. json() only
        // writes string values.
        JsonObject body = new JsonObject();
        body.addProperty("now", now);
        return authorized("POST", network(networkId) + "/upgrade", JSON, body.toString(), true);
    }

    // ----------------------------------- Portal -----------------------------------

    public static APIResult getPortalStatus(String boxId) {
        return authorized("GET", portal(boxId) + "/status", null, null, true);
    }

    public static APIResult getPortalSettings(String boxId) {
        return authorized("GET", portal(boxId) + "/settings", null, null, true);
    }

    /**
     * Sends only the settings set on the item: light and the wireless list, or auto upgrade alone.
     */
    public static APIResult postPortalSetting(String boxId, ItemPortal itemPortal) {
        // Gson drops null fields from the tree. Copying just these three keys keeps every other
        // ItemPortal field off the wire, and a key missing from the tree is simply not sent.
        JsonObject all = new Gson().toJsonTree(itemPortal).getAsJsonObject();
        JsonObject body = new JsonObject();
        for (String key : new String[]{"light", "wireless", "auto_upgrade"}) {
            if (all.has(key)) body.add(key, all.get(key));
        }
        return authorized("POST", portal(boxId) + "/settings", JSON, body.toString(), true);
    }

    public static APIResult getMeshTopology(String boxId) {
        return authorized("GET", portal(boxId) + "/mesh", null, null, true);
    }

    public static APIResult getGuestNetwork(String boxId) {
        return authorized("GET", portal(boxId) + "/guests", null, null, true);
    }

    public static APIResult postGuestNetwork(String boxId, ItemGuest itemGuest, boolean add) {
        String body = new Gson().toJson(itemGuest);
        // add posts to the guest collection. Otherwise the same body is PUT to the guest's id, and
        // a null id encodes to "" and leaves a trailing slash.
        return add ? authorized("POST", portal(boxId) + "/guests", JSON, body, true)
                : authorized("PUT", portal(boxId) + "/guests/" + encode(itemGuest.getId()), JSON, body, true);
    }

    public static APIResult queryVPN(String boxId) {
        return authorized("GET", portal(boxId) + "/vpns", null, null, true);
    }

    public static APIResult addVPN(String boxId, ItemVPN itemVPN) {
        return authorized("POST", portal(boxId) + "/vpns", JSON, new Gson().toJson(itemVPN), true);
    }

    /**
     * A VPN is known by its name, so an update is sent to its old name.
     */
    public static APIResult updateVPN(String boxId, ItemVPN itemVPN) {
        // An empty old name means the VPN was not renamed, so the current name addresses it. For
        // example, old "home" and new "office" PUT to /vpns/home with name "office" in the body.
        String name = TextUtils.isEmpty(itemVPN.getOldName()) ? itemVPN.getName() : itemVPN.getOldName();
        return authorized("PUT", portal(boxId) + "/vpns/" + encode(name), JSON, new Gson().toJson(itemVPN), true);
    }

    public static APIResult deleteVPN(String boxId, ItemVPN itemVPN) {
        // Deletion uses the current name, never the old one.
        return authorized("DELETE", portal(boxId) + "/vpns/" + encode(itemVPN.getName()), null, null, true);
    }

    // ----------------------------------- Box -----------------------------------

    /**
     * The box with its profiles and devices.
     */
    public static APIResult getBoxRelatedAll(String boxId) {
        // Box calls pass sksFormat false because their answers are {data, meta}, not the envelope.
        return authorized("GET", box(boxId), null, null, false);
    }

    public static APIResult getApps(String boxId) {
        return authorized("GET", box(boxId) + "/apps", null, null, false);
    }

    public static APIResult getAvatar(String boxId, String profileId) {
        return authorized("GET", box(boxId) + "/profiles/" + encode(profileId) + "/avatar", null, null, false);
    }

    public static APIResult putAvatar(String boxId, String profileId, String base64) {
        return authorized("PUT", box(boxId) + "/profiles/" + encode(profileId) + "/avatar", JSON, json("image", base64), false);
    }

    public static APIResult getDevices(String boxId) {
        return authorized("GET", box(boxId) + "/devices", null, null, false);
    }

    /**
     * Alerts from since (seconds) on, newest first; cursor is null for the first page.
     */
    public static APIResult getAlerts(String boxId, long since, String cursor) {
        // The cursor parameter is left out entirely on the first page. For example, since 0 with
        // cursor "a b" gives /alerts?since=0&cursor=a%20b.
        return authorized("GET", box(boxId) + "/alerts?since=" + since + (cursor == null ? "" : "&cursor=" + encode(cursor)),
                null, null, false);
    }

    public static APIResult getRecords(String boxId, long since, String cursor) {
        return authorized("GET", box(boxId) + "/records?since=" + since + (cursor == null ? "" : "&cursor=" + encode(cursor)),
                null, null, false);
    }

    public static APIResult getRecordsCurrent(String boxId) {
        return authorized("GET", box(boxId) + "/records/current", null, null, false);
    }

    /**
     * mac is one device, or "ALL" for the whole network.
     */
    public static APIResult getTraffics(String boxId, String mac) {
        // "ALL" passes through encode unchanged.
        return authorized("GET", box(boxId) + "/traffics?mac=" + encode(mac), null, null, false);
    }

    public static APIResult patchDevice(String boxId, ItemDevice itemDevice) {
        // The device is addressed by its MAC in the path, and the whole item, minus null fields,
        // is the body.
        return authorized("PATCH", box(boxId) + "/devices/" + encode(itemDevice.getMac()), JSON,
                new Gson().toJson(itemDevice), false);
    }

    public static APIResult patchDevices(String boxId, List<ItemDevice> itemDevices) {
        return authorized("PATCH", box(boxId) + "/devices", JSON, new Gson().toJson(itemDevices), false);
    }

    public static APIResult patchQos(String boxId, ItemQos itemQos) {
        return authorized("PATCH", box(boxId) + "/qos", JSON, new Gson().toJson(itemQos), false);
    }

    /**
     * Sends the fields set on the profile, with its whole bed time list when one is given.
     */
    public static APIResult patchProfile(String boxId, ItemProfile itemProfile, List<ItemBedtime> itemBedtimes) {
        // Bed times are sent and time limits are left out.
        return authorized("PATCH", box(boxId) + "/profiles/" + encode(itemProfile.getId()), JSON,
                profile(itemProfile, itemBedtimes, null), false);
    }

    /**
     * The data holds the new profile's id.
     */
    public static APIResult postProfile(String boxId, ItemProfile itemProfile, List<ItemBedtime> itemBedtimes) {
        return authorized("POST", box(boxId) + "/profiles", JSON, profile(itemProfile, itemBedtimes, null), false);
    }

    public static APIResult patchProfileTimelimits(String boxId, ItemProfile itemProfile, List<ItemTimelimits> itemTimelimits) {
        // Only time limits are added here; bed_time is not sent.
        return authorized("PATCH", box(boxId) + "/profiles/" + encode(itemProfile.getId()), JSON,
                profile(itemProfile, null, itemTimelimits), false);
    }

    // ----------------------------------- Portal local web -----------------------------------

    /**
     * The body's top-level "proto" is the WAN type.
     */
    public static APIResult getWanSettings() {
        // Local web calls go out without a token and are read without the envelope.
        return request("GET", getWansetUrl() + "/cgi-bin/wan", null, null, null, false);
    }

    /**
     * proto pppoe (username, password) or static (ip, mask, gateway, dns).
     */
    public static APIResult postWanSettings(Map<String, String> parameters) {
        // Each map entry becomes one string field of a flat JSON object.
        return request("POST", getWansetUrl() + "/cgi-bin/wan", null, JSON, new Gson().toJson(parameters), false);
    }

    /**
     * Asks the portal for an iPerf server for this device; the data holds its "port".
     */
    public static APIResult getIPerf(String localIp) {
        // Unlike the other local web calls, this answer is read in the envelope form.
        return request("GET", getWansetUrl() + "/cgi-bin/iperf?ip=" + encode(localIp), null, null, null, true);
    }

    // ----------------------------------- 內部 -----------------------------------

    private static String network(String networkId) {
        // Encoding makes the id a single path segment. A null id encodes to "", which leaves a
        // trailing slash.
        return "/api/v1/networks/" + encode(networkId);
    }

    private static String portal(String boxId) {
        return "/api/v1/portals/" + encode(boxId);
    }

    private static String box(String boxId) {
        return "/api/v1/boxes/" + encode(boxId);
    }

    /**
     * The profile's own fields (Gson leaves the unset ones out), then bed_time [{days, from, to}]
     * and time_limits [{aid, g2id, tu, wktu}] when given.
     */
    private static String profile(ItemProfile itemProfile, List<ItemBedtime> itemBedtimes, List<ItemTimelimits> itemTimelimits) {
        Gson gson = new Gson();
        // Starts from the item's own serialized fields. The add calls below overwrite any bed_time
        // or time_limits key that serialization produced.
        JsonObject body = gson.toJsonTree(itemProfile).getAsJsonObject();
        // Null leaves bed_time out. An empty list still sends "bed_time":[].
        if (itemBedtimes != null) {
            JsonArray array = new JsonArray();
            for (ItemBedtime itemBedtime : itemBedtimes) {
                JsonObject entry = new JsonObject();
                // days, like wktu below, goes through Gson as whatever collection it holds, so it
                // keeps its JSON array or object shape.
                entry.add("days", gson.toJsonTree(itemBedtime.getDays()));
                entry.addProperty("from", itemBedtime.getFrom());
                entry.addProperty("to", itemBedtime.getTo());
                array.add(entry);
            }
            body.add("bed_time", array);
        }
        if (itemTimelimits != null) {
            JsonArray array = new JsonArray();
            for (ItemTimelimits limits : itemTimelimits) {
                JsonObject entry = new JsonObject();
                entry.addProperty("aid", limits.getAid());
                entry.addProperty("g2id", limits.getG2id());
                entry.addProperty("tu", limits.getTu());
                entry.add("wktu", gson.toJsonTree(limits.getWktu()));
                array.add(entry);
            }
            body.add("time_limits", array);
        }
        return body.toString();
    }

    private static String json(String... keyValues) {
        JsonObject object = new JsonObject();
        // Reads arguments in key, value pairs. A trailing key without a value is dropped, so
        // json("a", "1", "b") gives {"a":"1"}.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            object.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return object.toString();
    }

    private static String encode(String value) {
        try {
            // URLEncoder writes spaces as '+', which a path reads as a literal plus, so they
            // become %20. For example, "my net" becomes "my%20net"; null becomes "".
            return value == null ? "" : URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Java platforms always support UTF-8, so this branch does not run in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A cloud call with the active account's token. An expired token is renewed once, under a
     * lock, so calls running side by side do not each spend the refresh token.
     */
    private static APIResult authorized(String method, String path, String contentType, Object body, boolean sksFormat) {
        Account account = AccountUtil.getActiveAccount();
        // With no signed-in account, the call returns before any network traffic.
        if (account == null) return APIResult.errorAccount();
        ItemCredential itemCredential;
        synchronized (APIService.class) {
            // The credential is read inside the lock. A thread that waited here sees the
            // credential the first thread already renewed and stored, and does not renew again.
            itemCredential = AccountUtil.getCredential(account);
            if (itemCredential == null) return APIResult.errorCredential();
            if (itemCredential.isExpired()) {
                APIResult result = getToken(itemCredential.getRefreshToken());
                // A failed renewal is returned as the call's result, and the stored credential
                // stays as it was.
                if (!result.isSuccess()) return result;
                itemCredential = APIParser.parseGetToken(result);
                if (itemCredential == null) return APIResult.errorParsing(result.getResString());
                // Stored before the lock is released, so the next waiting thread reads the new
                // tokens.
                AccountUtil.setCredential(account, itemCredential);
            }
        }
        // The request itself runs outside the lock, so authorized calls can proceed in parallel
        // once the token is valid.
        return request(method, getServerUrl() + path, itemCredential.getAccessToken(), contentType, body, sksFormat);
    }

    /**
     * body is a String or a byte[]. HttpURLConnection has no PATCH, so it goes as a POST with
     * X-HTTP-Method-Override. A failed answer keeps its body as the error text.
     */
    private static APIResult request(String method, String url, String token, String contentType, Object body,
                                     boolean sksFormat) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (method.equals("PATCH")) {
                // setRequestMethod rejects "PATCH" with a ProtocolException, so PATCH is sent as a
                // POST carrying the override header.
                connection.setRequestMethod("POST");
                connection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
            } else {
                connection.setRequestMethod(method);
            }
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null) {
                // A byte[] body is written as is; anything else is written as the UTF-8 bytes of
                // its toString().
                byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            // This sends the request if it has not gone out yet, then blocks for the status line
            // within the read timeout.
            int code = connection.getResponseCode();
            // Codes of 400 and above have their body on the error stream, which may be null;
            // read() then returns null.
            String text = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            Timber.d("%s %s = %d %s", method, url, code, text);
            // error is null only for 200. Any other code, 2xx included, carries the body, or the
            // status message when the body is empty. For example, 204 with no body gives "No
            // Content".
            String error = code == 200 ? null : TextUtils.isEmpty(text) ? connection.getResponseMessage() : text;
            return new APIResult(code, text, error, sksFormat);
        } catch (UnknownHostException e) {
            return APIResult.errorUnknownHost();
        } catch (IOException e) {
            Timber.e("Error: %s %s = %s", method, url, e.toString());
            return APIResult.errorInternet();
        } finally {
            // Runs on every path, including the early returns from the catches.
            if (connection != null) connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return null;
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) out.write(buffer, 0, n);
            // The bytes are decoded once, after all of them are collected, so a UTF-8 character
            // split across two 8 KB reads is not broken.
            return out.toString("UTF-8");
        }
    }
}
