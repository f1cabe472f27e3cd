/*
 * Holds precompiled regular expressions for form input: account names and passwords, VPN settings,
 * wireless settings, MAC and IPv4 addresses. It also has one check that applies any of them to a
 * string, rejecting null or empty text first.
 */
package cn.com.velrilor.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Utility class for general pattern.
 */
public class PatternUtil {

    public static final Pattern PATTERN_ACCOUNT_NAME = Pattern.compile("^[0-9a-zA-Z]{1,32}$");
    /**
     * Characters \x00 to \x7f are the 128 ASCII codes, control characters included, so any ASCII
     * password of 8 to 32 characters passes.
     */
    public static final Pattern PATTERN_ACCOUNT_PASSWORD = Pattern.compile("^[\\x00-\\x7f]{8,32}$");
    public static final Pattern PATTERN_VPN_NAME = Pattern.compile("^[0-9a-zA-Z_]+$");
    public static final Pattern PATTERN_VPN_USER = Pattern.compile("^.{1,32}$");
    public static final Pattern PATTERN_VPN_PASSWORD = Pattern.compile("^[\\x00-\\x7f]{1,32}$");
    public static final Pattern PATTERN_WIRELESS_SSID = Pattern.compile("^.{2,32}$");
    public static final Pattern PATTERN_WIRELESS_PASSWORD = Pattern.compile("^[\\x00-\\x7f]{8,63}$");
    /**
     * Each separator may be a space, colon or hyphen independently, so "aa:bb-cc dd:ee:ff" matches
     * as well as "AA:BB:CC:DD:EE:FF".
     */
    public static final Pattern PATTERN_MAC = Pattern.compile("^[0-9a-fA-F][0-9a-fA-F][ :-][0-9a-fA-F][0-9a-fA-F][ :-][0-9a-fA-F][0-9a-fA-F][ :-][0-9a-fA-F][0-9a-fA-F][ :-][0-9a-fA-F][0-9a-fA-F][ :-][0-9a-fA-F][0-9a-fA-F]$");
    public static final Pattern PATTERN_IP = Pattern.compile("^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");


    // ================================================================================================================================================================
    // TRUE: s is not empty and s is matched by the given pattern`pattern`
    // FALSE: s is empty or s is not matched by the given pattern`pattern`
    // ================================================================================================================================================================

    public static boolean isValueValid(String s, Pattern pattern) {
        // TextUtils.isEmpty turns null and "" into false before the pattern is used; matches()
        // must then cover the whole string.
        return !TextUtils.isEmpty(s) && pattern.matcher(s).matches();
    }
}
