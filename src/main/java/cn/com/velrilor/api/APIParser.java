/*
 * Turns JSON server responses into item objects, using org.json for navigation and Gson for bulk
 * mapping, and mirrors many of them into the Room tables reached through LCApplication. APIResult
 * bodies are read through getResString and SKSResult bodies through getData. Table-backed results
 * usually clear the table, insert the new rows and read them back only to build a Timber debug
 * log. Paged alerts and records also return a cursor and move a timestamp kept in shared
 * preferences. Every method catches its own exceptions and logs them, so callers see null, an
 * empty list, -1 or a default instead. Profile app filtering in parseGetBoxRelatedAll only runs
 * once the app table has rows, which parseGetAppsResult fills.
 */
package cn.com.velrilor.api;

import android.text.TextUtils;
import android.util.Base64;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.database.ItemAlertDao;
import cn.com.velrilor.database.ItemGuestDao;
import cn.com.velrilor.database.ItemMeshDao;
import cn.com.velrilor.database.ItemRecordDao;
import cn.com.velrilor.database.ItemVPNDao;
import cn.com.velrilor.database.LCRoomDatabase;
import cn.com.velrilor.item.ItemAP;
import cn.com.velrilor.item.ItemAlert;
import cn.com.velrilor.item.ItemApp;
import cn.com.velrilor.item.ItemBedtime;
import cn.com.velrilor.item.ItemBox;
import cn.com.velrilor.item.ItemCredential;
import cn.com.velrilor.item.ItemDevice;
import cn.com.velrilor.item.ItemGuest;
import cn.com.velrilor.item.ItemMesh;
import cn.com.velrilor.item.ItemNetwork;
import cn.com.velrilor.item.ItemPortal;
import cn.com.velrilor.item.ItemProfile;
import cn.com.velrilor.item.ItemRecord;
import cn.com.velrilor.item.ItemSpeedtest;
import cn.com.velrilor.item.ItemTimelimits;
import cn.com.velrilor.item.ItemTraffic;
import cn.com.velrilor.item.ItemVPN;
import cn.com.velrilor.item.ItemWireless;
import cn.com.velrilor.util.SharedPrefUtil;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Holds only static methods and no fields; the shared state is the database from LCApplication and
 * the preference keys used by the alert and record parsers.
 */
public class APIParser {
    /**
     * Writes decoded Base64 bytes to the given path and overwrites any file already there. Empty
     * path or data returns before any file is opened. IOExceptions are printed and not rethrown,
     * so callers cannot tell that a write failed. An IllegalArgumentException from malformed
     * Base64 escapes to the caller after the stream is opened, and the finally block still closes
     * it.
     */
    private static void getFileFromBase64(String path, String base64) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(base64)) return;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(Base64.decode(base64, Base64.DEFAULT));
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream stays null when the FileOutputStream constructor fails, so this guard
            // keeps close from being called on nothing.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses the box and replaces the profile, bedtime, time-limit and device tables with the data
     * in the response. The box is returned only when "data" is present and every step succeeds.
     * Any exception along the way returns null, even after some tables were already rewritten.
     */
    public static ItemBox parseGetBoxRelatedAll(APIResult result) {
        ItemBox item = null;
        try {
            LCRoomDatabase db = LCApplication.getInstance().getDB();
            // Collects the toString of every stored row so the whole snapshot goes out in one
            // debug log entry.
            StringBuilder sb = new StringBuilder();

            Gson gson = new Gson();
            JSONObject resultObj = new JSONObject(result.getResString());
            if (!resultObj.isNull("data")) {
                JSONObject dataObj = resultObj.getJSONObject("data");
                item = gson.fromJson(dataObj.toString(), ItemBox.class);
                sb.append(item.toString()).append("\n");

                // The three profile-related tables are cleared whenever "data" exists, so a
                // response without "profiles" leaves them empty and does not keep the old rows.
                db.itemProfileDao().deleteAll();
                db.itemBedtimeDao().deleteAll();
                db.itemTimelimitsDao().deleteAll();
                if (!dataObj.isNull("profiles")) {
                    JSONArray dataArray = dataObj.getJSONArray("profiles");
                    List<ItemProfile> profiles = new ArrayList<>();
                    List<ItemBedtime> bedtimes = new ArrayList<>();
                    List<ItemTimelimits> timelimits = new ArrayList<>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject obj = dataArray.optJSONObject(i);

                        // This runs the app-table query again for each profile. When the table is
                        // empty, profiles are stored with their app id lists unchanged.
                        if (db.itemAppDao().getAll().size() > 0) {
                            ItemProfile profile = gson.fromJson(obj.toString(), ItemProfile.class);
                            List<Integer> blockedApps = profile.getBlockedApps();
                            // A null blockedApps list throws at size() and aborts the whole parse.
                            // A null element throws while it is unboxed into arr.
                            if (blockedApps.size() > 0) {
                                // getExistAids takes a primitive int array, so the boxed list is
                                // copied element by element. For example, [3, 7, 9] becomes
                                // int[]{3, 7, 9}.
                                int[] arr = new int[blockedApps.size()];
                                Integer[] intArr = blockedApps.toArray(new Integer[0]);
                                for (int v = 0; v < blockedApps.size(); v++) {
                                    arr[v] = intArr[v];
                                }
                                List<Integer> existAids = db.itemAppDao().getExistAids(arr);
                                // The blocked list is replaced by what getExistAids returns for
                                // those ids, so ids that the app table cannot match do not reach
                                // the stored profile.
                                profile.setBlockedApps(existAids);
                            }
                            List<Integer> allowedApps = profile.getAllowedApps();
                            if (allowedApps.size() > 0) {
                                int[] arr = new int[allowedApps.size()];
                                Integer[] intArr = allowedApps.toArray(new Integer[0]);
                                for (int v = 0; v < allowedApps.size(); v++) {
                                    arr[v] = intArr[v];
                                }
                                List<Integer> existAids = db.itemAppDao().getExistAids(arr);
                                profile.setAllowedApps(existAids);
                            }
                            profiles.add(profile);
                        } else {
                            profiles.add(gson.fromJson(obj.toString(), ItemProfile.class));
                        }

                        // Bedtime rows are linked to their profile through the profile's "id"
                        // string, read again from the raw JSON object and not from the Gson-mapped
                        // profile.
                        if (!obj.isNull("bed_time")) {
                            String pid = obj.optString("id");
                            JSONArray bedTimeArray = obj.optJSONArray("bed_time");
                            if (bedTimeArray != null) {
                                for (int k = 0; k < bedTimeArray.length(); k++) {
                                    List<Integer> days = new ArrayList<>();
                                    // A non-object element gives null here, and the next call
                                    // throws and aborts the whole parse.
                                    JSONObject bedTimeObj = bedTimeArray.optJSONObject(k);
                                    JSONArray weekDayArray = bedTimeObj.optJSONArray("days");
                                    // An entry with no "days" array is skipped entirely. "from"
                                    // and "to" fall back to 0 when they are missing.
                                    if (weekDayArray != null) {
                                        for (int w = 0; w < weekDayArray.length(); w++) {
                                            days.add(weekDayArray.optInt(w));
                                        }
                                        ItemBedtime bedtime = new ItemBedtime(days, bedTimeObj.optInt("from"),
                                                bedTimeObj.optInt("to"), pid);
                                        bedtimes.add(bedtime);
                                    }
                                }
                            }
                        }

                        if (!obj.isNull("time_limits")) {
                            String pid = obj.optString("id");
                            JSONArray timeLimitsArray = obj.optJSONArray("time_limits");
                            if (timeLimitsArray != null) {
                                for (int k = 0; k < timeLimitsArray.length(); k++) {
                                    List<Integer> days = new ArrayList<>();
                                    JSONObject timeLimitsObj = timeLimitsArray.optJSONObject(k);
                                    // Unlike bedtimes, an entry without "wktu" is still stored,
                                    // with an empty day list.
                                    JSONArray weekTimeArray = timeLimitsObj.optJSONArray("wktu");
                                    if (weekTimeArray != null) {
                                        for (int w = 0; w < weekTimeArray.length(); w++) {
                                            days.add(weekTimeArray.optInt(w));
                                        }
                                    }
                                    // "aid", "g2id" and "tu" are read with getInt. A missing or
                                    // non-numeric value throws and makes the method return null
                                    // after the tables were cleared.
                                    ItemTimelimits limits = new ItemTimelimits(timeLimitsObj.getInt("aid"),
                                            timeLimitsObj.getInt("g2id"), timeLimitsObj.getInt("tu"),
                                            days, pid);
                                    timelimits.add(limits);
                                }
                            }
                        }
                    }
                    // Profiles, bedtimes and time limits are inserted only after every profile has
                    // been parsed, so a failure inside the loop leaves those tables empty.
                    db.itemProfileDao().insert(profiles);
                    // The rows are read back from the table and not taken from the in-memory
                    // lists, so the log shows what the DAO actually stored.
                    Iterator iterator = db.itemProfileDao().getAll().iterator();
                    while (iterator.hasNext()) {
                        ItemProfile p = (ItemProfile) iterator.next();
                        sb.append(p.toString()).append("\n");
                    }

                    db.itemBedtimeDao().insert(bedtimes);
                    iterator = db.itemBedtimeDao().getAll().iterator();
                    while (iterator.hasNext()) {
                        ItemBedtime b = (ItemBedtime) iterator.next();
                        sb.append(b.toString()).append("\n");
                    }

                    db.itemTimelimitsDao().insert(timelimits);
                    iterator = db.itemTimelimitsDao().getAll().iterator();
                    while (iterator.hasNext()) {
                        ItemTimelimits t = (ItemTimelimits) iterator.next();
                        sb.append(t.toString()).append("\n");
                    }
                }

                // Devices are cleared and replaced on their own, the same way
                // parseGetDevicesResult does it.
                db.itemDeviceDao().deleteAll();
                if (!dataObj.isNull("devices")) {
                    JSONArray dataArray = dataObj.getJSONArray("devices");
                    ItemDevice[] devArr = gson.fromJson(dataArray.toString(), ItemDevice[].class);
                    List<ItemDevice> devices = new ArrayList<>(Arrays.asList(devArr));
                    db.itemDeviceDao().insert(devices);
                    Iterator iterator = db.itemDeviceDao().getAll().iterator();
                    while (iterator.hasNext()) {
                        ItemDevice d = (ItemDevice) iterator.next();
                        sb.append(d.toString()).append("\n");
                    }
                }
                Timber.d(sb.toString());
                return item;
            }
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }
        return null;
    }

    /**
     * Maps "data" to an ItemBox and does not touch the database. Returns null when "data" is
     * absent or parsing fails.
     */
    public static ItemBox parseGetBoxResult(APIResult result) {
        ItemBox item = null;
        try {
            Gson gson = new Gson();
            JSONObject resultObj = new JSONObject(result.getResString());
            if (!resultObj.isNull("data")) {
                JSONObject dataObj = resultObj.getJSONObject("data");
                item = gson.fromJson(dataObj.toString(), ItemBox.class);
                Timber.d(item.toString());
            }
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }
        return item;
    }


    /**
     * Returns the "id" of the created profile. optString never yields null for a missing key, so
     * null here means "data" was absent or the body failed to parse.
     */
    public static String parsePostProfile(APIResult result) {
        String id = null;
        try {
            JSONObject resultObj = new JSONObject(result.getResString());
            if (!resultObj.isNull("data")) {
                JSONObject dataObj = resultObj.getJSONObject("data");
                id = dataObj.optString("id");
            }
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }
        return id;
    }


    /**
     * Saves the Base64 "image" as p<id>_avatar.jpg in a "profile" folder under the app files
     * directory. For example, id "42" gives profile/p42_avatar.jpg. A missing "id" throws and
     * returns null.
     */
    public static File parseGetAvatar(APIResult result) {
        File file = null;
        try {
            JSONObject resultObj = new JSONObject(result.getResString());
            if (!resultObj.isNull("data")) {
                JSONObject dataObj = resultObj.getJSONObject("data");
                String pid = dataObj.getString("id");
                String image = dataObj.optString("image");
                File parent = new File(LCApplication.getInstance().getContext().getFilesDir(), "profile");
                // mkdir is attempted only when the folder is missing. If it fails, file stays null
                // and nothing is written.
                boolean dirReady = !parent.exists() ? parent.mkdir() : true;
                if (dirReady) {
                    file = new File(parent, String.format(Locale.getDefault(), "p%s_avatar.jpg", pid));
                    boolean create = false;
                    // An existing avatar is deleted before the new write. If the delete fails, the
                    // old file is kept and no new data is written.
                    if (file.exists()) {
                        create = file.delete();
                    } else {
                        create = true;
                    }
                    // The File is returned even when "image" is empty or the write failed, so the
                    // file at that path may be missing or older than this response.
                    if (create) {
                        getFileFromBase64(file.getAbsolutePath(), image);
                    }
                }
            }
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }
        return file;
    }

    /**
     * Returns "avatar_meta", or -1 when "data" is absent or parsing fails. optInt gives 0, not -1,
     * when "data" exists without that key.
     */
    public static int parsePutAvatar(APIResult result) {
        int meta = -1;
        try {
            JSONObject resultObj = new JSONObject(result.getResString());
            if (!resultObj.isNull("data")) {
                JSONObject dataObj = resultObj.getJSONObject("data");
                meta = dataObj.optInt("avatar_meta");
            }
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }
        return meta;
    }


    /**
     * Rebuilds the app table from the "data" array. parseGetBoxRelatedAll checks this table to
     * decide whether to filter profile app ids.
     */
    public static void parseGetAppsResult(APIResult result) {
        try {
            JSONObject resultObj = new JSONObject(result.getResString());
            if (!resultObj.isNull("data")) {
                JSONArray dataArray = resultObj.getJSONArray("data");
                List<ItemApp> items = new ArrayList<>();
                for (int i = 0; i < dataArray.length(); i++) {
                    // getJSONObject throws on a non-object element, so the table is left untouched
                    // when any element is malformed. This holds because deleteAll runs only after
                    // the loop.
                    JSONObject obj = dataArray.getJSONObject(i);
                    // Missing numeric fields become 0 and a missing name becomes the optString
                    // default. Incomplete apps are still stored.
                    int aid = obj.optInt("aid");
                    int cid = obj.optInt("cid");
                    int g2id = obj.optInt("g2id");
                    int pop = obj.optInt("pop");
                    int qos = obj.optInt("qos");
                    String name = obj.optString("name");
                    ItemApp item = new ItemApp(aid, cid, g2id, pop, qos, name);
                    items.add(item);
                }

                LCApplication.getInstance().getDB().itemAppDao().deleteAll();
                LCApplication.getInstance().getDB().itemAppDao().insert(items);
                Iterator iterator = LCApplication.getInstance().getDB().itemAppDao().getAll().iterator();
                StringBuilder sb = new StringBuilder();
                while (iterator.hasNext()) {
                    ItemApp app = (ItemApp) iterator.next();
                    sb.append(app.toString()).append("\n");
                }
                Timber.d(sb.toString());
            }
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }
    }

    /**
     * Replaces the device table with the "data" array mapped by Gson. The table is kept as it was
     * when "data" is absent or mapping fails, because deleteAll comes after the mapping.
     */
    public static void parseGetDevicesResult(APIResult result) {
        try {
            Gson gson = new Gson();
            JSONObject resultObj = new JSONObject(result.getResString());
            if (!resultObj.isNull("data")) {
                JSONArray dataArray = resultObj.getJSONArray("data");
                ItemDevice[] dataArr = gson.fromJson(dataArray.toString(), ItemDevice[].class);
                List<ItemDevice> devices = new ArrayList<>(Arrays.asList(dataArr));
                LCApplication.getInstance().getDB().itemDeviceDao().deleteAll();
                LCApplication.getInstance().getDB().itemDeviceDao().insert(devices);
                Iterator iterator = LCApplication.getInstance().getDB().itemDeviceDao().getAll().iterator();
                StringBuilder sb = new StringBuilder();
                while (iterator.hasNext()) {
                    ItemDevice device = (ItemDevice) iterator.next();
                    sb.append(device.toString()).append("\n");
                }
                Timber.d(sb.toString());
            }
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }
    }

    /**
     * Appends one page of alerts without clearing the table and returns "next_cursor" for the next
     * request. Returns null when "meta" or "data" is absent or parsing fails.
     */
    public static String parseGetAlertsResult(APIResult result) {
        String nextCursor = null;
        try {
            Gson gson = new Gson();
            JSONObject resultObj = new JSONObject(result.getResString());
            if (!resultObj.isNull("data")) {
                JSONArray dataArray = resultObj.getJSONArray("data");
                ItemAlertDao dao = LCApplication.getInstance().getDB().itemAlertDao();
                ItemAlert[] dataArr = gson.fromJson(dataArray.toString(), ItemAlert[].class);
                List<ItemAlert> items = Arrays.asList(dataArr);
                // Insert happens before "meta" is checked, so alerts are stored even when no
                // cursor comes back.
                dao.insert(items);


                if (!resultObj.isNull("meta")) {
                    JSONObject metaObj = resultObj.getJSONObject("meta");
                    nextCursor = metaObj.optString("next_cursor");

                    // Only the first alert of the page is compared. Its timestamp plus one is
                    // saved when it is newer. For example, stored 1000 and first ts 1500 gives a
                    // stored 1501, while a first ts of 900 leaves 1000.
                    if (items.size() > 0) {
                        ItemAlert item = items.get(0);
                        long lastUpdate = SharedPrefUtil.getSharedPref("PrefLastUpdateAlert", 0L);
                        if (lastUpdate < item.getTs()) {
                            SharedPrefUtil.putSharedPref("PrefLastUpdateAlert", item.getTs() + 1L);
                        }
                    }

                    StringBuilder sb = new StringBuilder();
                    for (ItemAlert item : items) {
                        sb.append(item.toString()).append("\n");
                    }
                    Timber.d(sb.toString());

                    Timber.d("Result: cursor = %s", nextCursor);
                }
            }
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }
        return nextCursor;
    }

    /**
     * Same page-and-cursor handling as the alert parser, but it uses the record table and the
     * "PrefLastUpdateRecord" key.
     */
    public static String parseGetRecordsResult(APIResult result) {
        String nextCursor = null;
        try {
            Gson gson = new Gson();
            JSONObject resultObj = new JSONObject(result.getResString());
            if (!resultObj.isNull("data")) {
                JSONArray dataArray = resultObj.getJSONArray("data");
                ItemRecordDao dao = LCApplication.getInstance().getDB().itemRecordDao();
                ItemRecord[] dataArr = gson.fromJson(dataArray.toString(), ItemRecord[].class);
                List<ItemRecord> items = Arrays.asList(dataArr);
                dao.insert(items);

                if (!resultObj.isNull("meta")) {
                    JSONObject metaObj = resultObj.getJSONObject("meta");
                    nextCursor = metaObj.optString("next_cursor");

                    // Only items.get(0) is used, so a larger timestamp later in the page does not
                    // move the saved value.
                    if (items.size() > 0) {
                        ItemRecord item = items.get(0);
                        long lastUpdateOld = SharedPrefUtil.getSharedPref("PrefLastUpdateRecord", 0L);
                        if (lastUpdateOld < item.getTs()) {
                            SharedPrefUtil.putSharedPref("PrefLastUpdateRecord", item.getTs() + 1L);
                        }
                    }

                    StringBuilder sb = new StringBuilder();
                    for (ItemRecord item : items) {
                        sb.append(item.toString()).append("\n");
                    }
                    Timber.d(sb.toString());
                    Timber.d("Result: cursor = %s", nextCursor);
                }
            }
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }
        return nextCursor;
    }

    /**
     * Keeps only the latest "current" batch of records. It deletes the rows tagged with the
     * previously saved timestamp, inserts the new batch and saves its first timestamp.
     */
    public static void parseGetRecordsCurrentResult(APIResult result) {
        try {
            Gson gson = new Gson();
            JSONObject resultObj = new JSONObject(result.getResString());
            if (!resultObj.isNull("data")) {
                JSONArray dataArray = resultObj.getJSONArray("data");

                ItemRecordDao dao = LCApplication.getInstance().getDB().itemRecordDao();
                ItemRecord[] dataArr = gson.fromJson(dataArray.toString(), ItemRecord[].class);
                List<ItemRecord> items = Arrays.asList(dataArr);

                long lastUpdateCur = SharedPrefUtil.getSharedPref("PrefLastUpdateCurrent", 0L);
                // A saved value of 0 means no batch is stored, so no delete is issued.
                if (lastUpdateCur > 0) {
                    dao.deleteByTs(lastUpdateCur);
                }

                // An empty page or a first ts of 0 skips the insert and saves 0. For example,
                // saved 500 and new first ts 800 runs deleteByTs(500), inserts and saves 800. A
                // later empty page runs deleteByTs(800) and saves 0.
                long newTsCur = items.size() > 0 ? items.get(0).getTs() : 0L;
                if (newTsCur > 0) {
                    dao.insert(items);
                }

                SharedPrefUtil.putSharedPref("PrefLastUpdateCurrent", newTsCur);

                StringBuilder sb = new StringBuilder();
                for (ItemRecord item : items) {
                    sb.append(item.toString()).append("\n");
                }
                Timber.d(sb.toString());
            }
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }
    }

    /**
     * Returns "data.traffic" as a list and writes nothing to the database. The list is never null:
     * it stays empty when the keys are absent or parsing fails.
     */
    public static List<ItemTraffic> parseGetTrafficsResult(APIResult result) {
        List<ItemTraffic> traffics = new ArrayList<>();
        try {
            Gson gson = new Gson();
            JSONObject resultObj = new JSONObject(result.getResString());
            if (!resultObj.isNull("data")) {
                JSONObject dataObj = resultObj.getJSONObject("data");
                if (!dataObj.isNull("traffic")) {
                    JSONArray trafficArray = dataObj.getJSONArray("traffic");
                    ItemTraffic[] dataArr = gson.fromJson(trafficArray.toString(), ItemTraffic[].class);
                    List<ItemTraffic> items = Arrays.asList(dataArr);
                    traffics.addAll(items);
                    StringBuilder sb = new StringBuilder();
                    for (ItemTraffic item : traffics) {
                        sb.append(item.toString()).append("\n");
                    }
                    Timber.d(sb.toString());
                }
            }
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }
        return traffics;
    }

    /**
     * The credential is mapped from the whole body and not from "data". Returns null on any
     * failure.
     */
    public static ItemCredential parseGetToken(APIResult result) {
        try {
            JSONObject resultObj = new JSONObject(result.getResString());
            Gson gson = new Gson();
            ItemCredential credential = gson.fromJson(resultObj.toString(), ItemCredential.class);
            // Expiry is now plus expires_in minus five seconds. For example, expiresIn 3600 at
            // time T gives T + 3,595,000 ms, so the token counts as expired slightly before the
            // server's limit.
            credential.setExpiry(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(credential.getExpiresIn())
                    - TimeUnit.SECONDS.toMillis(5));
            return credential;
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
            return null;
        }
    }

    /**
     * Returns "phoneNumber" from the SKSResult data, or null when it is missing or the data is not
     * a JSON object.
     */
    public static String parseResetPasswordCode(SKSResult skResult) {
        try {
            JSONObject resultObj = new JSONObject(skResult.getData());
            return resultObj.getString("phoneNumber");
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }
        return null;
    }

    /**
     * Builds one ItemNetwork per network that has an id, a name and at least one access point,
     * then replaces the network table with them. A missing "id", "name" or "apList" throws out of
     * the loop, which skips the table rewrite. The returned list then holds only the networks
     * parsed before the failure.
     */
    public static List<ItemNetwork> parseGetNetwork(SKSResult skResult) {
        Gson gson = new Gson();
        List<ItemNetwork> itemNetworks = new ArrayList<>();
        try {
            JSONArray arrObj = new JSONArray(skResult.getData());
            for (int i = 0; i < arrObj.length(); i++) {
                JSONObject netObj = arrObj.getJSONObject(i);
                String id = netObj.getString("id");
                String name = netObj.getString("name");
                // Stays -1 when no access point is master. In that case the network keeps its
                // top-level name.
                int index = -1;
                List<String> jsons = new ArrayList<>();
                JSONArray apArray = netObj.getJSONArray("apList");
                ItemAP[] apArr = gson.fromJson(apArray.toString(), ItemAP[].class);
                List<ItemAP> aps = new ArrayList<>(Arrays.asList(apArr));
                for (int k = 0; k < aps.size(); k++) {
                    ItemAP ap = aps.get(k);
                    // Each access point is stored as its Gson re-serialization and not as the raw
                    // JSON, so fields that ItemAP does not map are dropped.
                    jsons.add(gson.toJson(ap));
                    if (ap.isMaster()) {
                        // Later master entries overwrite earlier ones, so the last master in the
                        // list is used.
                        index = k;
                    }
                }
                if (index >= 0) {
                    // The raw JSON of the master is read here because its "wireless" entries are
                    // not taken from the mapped ItemAP.
                    JSONObject apObj = apArray.getJSONObject(index);
                    if (!apObj.isNull("wireless")) {
                        JSONArray wirArray = apObj.getJSONArray("wireless");
                        for (int e = 0; e < wirArray.length(); e++) {
                            JSONObject wirObj = wirArray.getJSONObject(e);
                            if (!wirObj.isNull("name") && !wirObj.isNull("band")) {
                                // The name of the last wireless entry whose band is exactly "5G"
                                // replaces the network name. Entries missing either key are
                                // ignored.
                                if (wirObj.getString("band").equals("5G")) {
                                    name = wirObj.getString("name");
                                }
                            }
                        }
                    }
                }

                // Networks failing this check are left out of both the table and the returned
                // list.
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name) && jsons.size() > 0) {
                    ItemNetwork itemNetwork = new ItemNetwork(id, name, jsons);
                    itemNetworks.add(itemNetwork);
                }
            }

            LCApplication.getInstance().getDB().itemNetworkDao().deleteAll();
            LCApplication.getInstance().getDB().itemNetworkDao().insert(itemNetworks);

            StringBuilder sb = new StringBuilder();
            for (ItemNetwork item : itemNetworks) {
                sb.append(item.toString()).append("\n");
            }
            Timber.d(sb.toString());
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }
        return itemNetworks;
    }

    /**
     * Maps the whole SKSResult data to an ItemPortal, or returns null when parsing fails.
     */
    public static ItemPortal parseGetPortalStatus(SKSResult skResult) {
        ItemPortal item = null;
        try {
            JSONObject resultObj = new JSONObject(skResult.getData());
            Gson gson = new Gson();
            item = gson.fromJson(resultObj.toString(), ItemPortal.class);
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }
        return item;
    }

    /**
     * Fills the given ItemPortal in place with its wireless list and the "light" and
     * "auto_upgrade" strings, and returns that same object. On failure it returns null, but fields
     * set before the failing key stay changed on the caller's object. A null item also ends in
     * null.
     */
    public static ItemPortal parseGetPortalSettings(SKSResult skResult, ItemPortal item) {
        try {
            Gson gson = new Gson();
            JSONObject resultObj = new JSONObject(skResult.getData());
            JSONArray wirArray = resultObj.getJSONArray("wireless");
            ItemWireless[] wirArr = gson.fromJson(wirArray.toString(), ItemWireless[].class);
            List<ItemWireless> wirs = new ArrayList<>(Arrays.asList(wirArr));
            item.setItemWirelessList(wirs);
            item.setLight(resultObj.getString("light"));
            item.setAutoUpgrade(resultObj.getString("auto_upgrade"));
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
            return null;
        }
        return item;
    }

    /**
     * Returns the image version only when "newVersionExist" is true. Otherwise, or when a key is
     * missing, it returns null.
     */
    public static String parseGetPortalUpgrade(SKSResult skResult) {
        String version = null;
        try {
            JSONObject resultObj = new JSONObject(skResult.getData());
            boolean newVersionExist = resultObj.getBoolean("newVersionExist");
            if (newVersionExist) {
                JSONObject imgObj = resultObj.getJSONObject("image");
                version = imgObj.getString("version");
            }
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }
        return version;
    }

    /**
     * Replaces the guest table with the "guestnetwork" array. The DAO lookup sits outside the try,
     * so its failure reaches the caller. A failure after the mapping still returns the mapped
     * guests, even though the table may not hold them.
     */
    public static List<ItemGuest> parseGetGuestNetwork(SKSResult skResult) {
        ItemGuestDao dao = LCApplication.getInstance().getDB().itemGuestDao();
        List<ItemGuest> guests = new ArrayList<>();
        try {
            JSONObject resultObj = new JSONObject(skResult.getData());
            JSONArray gstArray = resultObj.getJSONArray("guestnetwork");
            Gson gson = new Gson();
            ItemGuest[] gstArr = gson.fromJson(gstArray.toString(), ItemGuest[].class);
            List<ItemGuest> items = new ArrayList<>(Arrays.asList(gstArr));
            guests.addAll(items);

            dao.deleteAll();
            dao.insert(guests);

            StringBuilder sb = new StringBuilder();
            for (ItemGuest item : dao.getAll()) {
                sb.append(item.toString()).append("\n");
            }
            Timber.d(sb.toString());
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }
        return guests;
    }

    /**
     * Replaces the mesh table with the "mesh_nodes" array. It handles errors like the guest
     * parser: the list is returned even when the database steps fail.
     */
    public static List<ItemMesh> parseGetMeshTopology(SKSResult skResult) {
        ItemMeshDao dao = LCApplication.getInstance().getDB().itemMeshDao();
        List<ItemMesh> meshes = new ArrayList<>();
        try {
            JSONObject resultObj = new JSONObject(skResult.getData());
            JSONArray meshArray = resultObj.getJSONArray("mesh_nodes");
            Gson gson = new Gson();
            ItemMesh[] meshArr = gson.fromJson(meshArray.toString(), ItemMesh[].class);
            List<ItemMesh> items = new ArrayList<>(Arrays.asList(meshArr));
            meshes.addAll(items);

            dao.deleteAll();
            dao.insert(meshes);

            StringBuilder sb = new StringBuilder();
            for (ItemMesh item : dao.getAll()) {
                sb.append(item.toString()).append("\n");
            }
            Timber.d(sb.toString());
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }
        return meshes;
    }

    /**
     * Returns the "id" of the started speed test, which the caller needs to query results. Returns
     * null when it is absent.
     */
    public static String parseStartSpeedtest(SKSResult skResult) {
        String id = null;
        try {
            JSONObject resultObj = new JSONObject(skResult.getData());
            id = resultObj.getString("id");
            Timber.d("Speedtest id = %s", id);
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }
        return id;
    }

    /**
     * Maps the whole SKSResult data to an ItemSpeedtest, or returns null on failure.
     */
    public static ItemSpeedtest parseGetSpeedtest(SKSResult skResult) {
        ItemSpeedtest speedtest = null;
        try {
            JSONObject resultObj = new JSONObject(skResult.getData());
            Gson gson = new Gson();
            speedtest = gson.fromJson(resultObj.toString(), ItemSpeedtest.class);
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }
        return speedtest;
    }

    /**
     * Reads "proto" from the top level of the body, not from "data", and returns null when it is
     * missing.
     */
    public static String parseGetWanSettings(APIResult result) {
        String proto = null;
        try {
            JSONObject resultObj = new JSONObject(result.getResString());
            proto = resultObj.getString("proto");
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }
        return proto;
    }

    /**
     * Returns "port" as a string from the top level of the body, or null when it is missing.
     */
    public static String parseGetIPerf(APIResult result) {
        String port = null;
        try {
            JSONObject resultObj = new JSONObject(result.getResString());
            port = resultObj.getString("port");
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }
        return port;
    }

    /**
     * Replaces the VPN table with the "vpnsetting" array. Unlike the guest and mesh parsers, any
     * failure returns null and not the partly filled list.
     */
    public static List<ItemVPN> parseQueryVPN(SKSResult skResult) {
        ItemVPNDao dao = LCApplication.getInstance().getDB().itemVPNDao();
        List<ItemVPN> vpns = new ArrayList<>();
        try {
            JSONObject resultObj = new JSONObject(skResult.getData());
            JSONArray vpnArray = resultObj.getJSONArray("vpnsetting");
            Gson gson = new Gson();
            ItemVPN[] vpnArr = gson.fromJson(vpnArray.toString(), ItemVPN[].class);
            List<ItemVPN> items = new ArrayList<>(Arrays.asList(vpnArr));
            vpns.addAll(items);

            dao.deleteAll();
            dao.insert(vpns);

            StringBuilder sb = new StringBuilder();
            for (ItemVPN item : dao.getAll()) {
                sb.append(item.toString()).append("\n");
            }
            Timber.d(sb.toString());
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
            return null;
        }
        return vpns;
    }

    /**
     * Returns the trimmed "appVersion". Any failure, including a missing key, yields "1.0.0", so
     * callers cannot tell a real 1.0.0 from a failed parse.
     */
    public static String parseGetAppVersion(SKSResult skResult) {
        try {
            JSONObject resultObj = new JSONObject(skResult.getData());
            String version = resultObj.getString("appVersion");
            return version.trim();
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }
        return "1.0.0";
    }
}
