/*
 * Wraps one private SharedPreferences store with typed put, get and remove calls keyed by the
 * constants declared here. The store and one shared editor are created when the class first loads,
 * so the application instance must already exist by then. Every write goes through that editor and
 * ends in apply(), which updates the in-memory values at once and writes to disk in the
 * background. The get overloads read straight from the store and return the caller's default when
 * a key is absent.
 */
package cn.com.velrilor.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.velrilor.LCApplication;

/**
 * Utility class for shared preferences operations.
 */
public class SharedPrefUtil {

    // Boo
    public static final String PREF_AGREE_POLICY_BOO = "PrefAgreePolicy";

    // Str
    public static final String PREF_TEMP_RESET_PASSWORD_PHONE_STR = "PrefTempResetPasswordPhone";
    public static final String PREF_BOX_ID_STR = "PrefBoxId";
    public static final String PREF_NETWORK_ID_STR = "PrefNetworkId";
    public static final String PREF_BOX_ITEM_STR = "PrefBoxItem";
    public static final String PREF_PORTAL_ITEM_STR = "PrefPortalItem";
    public static final String PREF_TEMP_PROFILE_ITEM_STR = "PrefTempProfileItem";
    public static final String PREF_TEMP_DEVICE_ITEM_LIST_STR = "PrefTempDeviceItemList";
    public static final String PREF_AVC_NEW_APP_STR = "PrefAvcNewApp";
    public static final String PREF_AVC_SIG_VER_STR = "PrefAvcSigVer";

    // Long
    public static final String PREF_LAST_VERIFICATION_CODE_LONG = "PrefLastVerificationCode";
    /**
     * These eight timestamps are the keys removeLastUpdate clears;
     * PREF_LAST_VERIFICATION_CODE_LONG is also stored as a long but is kept.
     */
    public static final String PREF_LAST_UPDATE_NETWORK_LONG = "PrefLastUpdateNetwork";
    public static final String PREF_LAST_UPDATE_BOX_LONG = "PrefLastUpdateBox";
    public static final String PREF_LAST_UPDATE_VPN_LONG = "PrefLastUpdateVPN";
    public static final String PREF_LAST_UPDATE_RECORD_LONG = "PrefLastUpdateRecord";
    public static final String PREF_LAST_UPDATE_USAGE_LONG = "PrefLastUpdateUsage";
    public static final String PREF_LAST_UPDATE_ALERT_LONG = "PrefLastUpdateAlert";
    public static final String PREF_LAST_UPDATE_PORTAL_LONG = "PrefLastUpdatePortal";
    public static final String PREF_LAST_UPDATE_CURRENT_LONG = "PrefLastUpdateCurrent";

    // Preferences and editor
    private static SharedPreferences sharedPreferences = LCApplication.getInstance().getContext().getSharedPreferences("LIONIC", Context.MODE_PRIVATE);
    /**
     * One editor is reused by every put and remove, so edits made through it are committed
     * together at the next apply().
     */
    private static SharedPreferences.Editor editor = sharedPreferences.edit();


    // ================================================================================================================================================================

    // Put
    public static void putSharedPref(String key, int value) {
        // Java picks the overload from the argument's static type: putSharedPref(key, 0) stores an
        // int, and a later getSharedPref(key, 0L) on that key fails with ClassCastException, so
        // writes and reads of a key must use the same type.
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putSharedPref(String key, long value) {
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putSharedPref(String key, float value) {
        editor.putFloat(key, value);
        editor.apply();
    }

    public static void putSharedPref(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putSharedPref(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    // Get
    public static int getSharedPref(String key, int defaultValue) {
        // Returns defaultValue only when the key is absent; a key stored under another type throws
        // instead.
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static long getSharedPref(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public static float getSharedPref(String key, float defaultValue) {
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public static boolean getSharedPref(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static String getSharedPref(String key, String defaultValue) {
        // Returns null when the key is missing and defaultValue is null.
        return sharedPreferences.getString(key, defaultValue);
    }

    // Remove
    public static void removeSharedPref(String key) {
        // Removing an absent key does nothing; the matching get then returns its default.
        editor.remove(key);
        editor.apply();
    }

    // Remove for update all items
    public static void removeLastUpdate() {
        // Afterwards every read of these keys returns the caller's default, for example 0L.
        editor.remove(SharedPrefUtil.PREF_LAST_UPDATE_BOX_LONG);
        editor.remove(SharedPrefUtil.PREF_LAST_UPDATE_USAGE_LONG);
        editor.remove(SharedPrefUtil.PREF_LAST_UPDATE_PORTAL_LONG);
        editor.remove(SharedPrefUtil.PREF_LAST_UPDATE_NETWORK_LONG);
        editor.remove(SharedPrefUtil.PREF_LAST_UPDATE_VPN_LONG);
        editor.remove(SharedPrefUtil.PREF_LAST_UPDATE_ALERT_LONG);
        editor.remove(SharedPrefUtil.PREF_LAST_UPDATE_RECORD_LONG);
        editor.remove(SharedPrefUtil.PREF_LAST_UPDATE_CURRENT_LONG);

        // One apply() commits all eight removals together.
        editor.apply();
    }
}
