/*
 * Holds shared, process-wide constants and has no methods: file names and name patterns for logs
 * and icon folders, numeric category and application identifiers, an ordered list of popular
 * application identifiers built from them, and codes for record, analytics, period, alert and
 * wireless security types, plus time and count thresholds. Callers read the fields directly. Only
 * the popular-application list and the category filter array have contents that can change at run
 * time, and any change is seen by every caller in the process.
 */
package cn.com.velrilor.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The class for maintaining the global constants.
 */
public class Constants {
    /**
     * Name of the default icon archive; the FILE_DIR_* names below are bare folder names with no
     * separators, so callers must join them to a parent directory themselves.
     */
    public static final String FILE_DEFAULT_AVC_ICON_STR = "avc_icon.zip";
    public static final String FILE_DIR_LOG_STR = "log";
    public static final String FILE_DIR_AVC_ICON_STR = "app";
    public static final String FILE_DIR_PRO_ICON_STR = "profile";
    public static final String FILE_EXT_AVC_ICON_STR = ".png";
    public static final String FILE_EXT_PRO_ICON_STR = ".jpg";
    /**
     * Pattern for String.format that zero-pads an int to four digits: 43 becomes "0043" and 4481
     * stays "4481". Values above 9999 produce more digits, and negative values keep a leading
     * minus sign.
     */
    public static final String FILE_FMT_AVC_ICON_STR = "%04d";
    /**
     * Pattern for String.format in which %s takes any string, so "7" becomes "p7_avatar"; a null
     * argument is written as the text "null".
     */
    public static final String FILE_FMT_PRO_ICON_STR = "p%s_avatar";
    public static final String FILE_IPERF3_STR = "iperf3";
    /**
     * Three distinct log file names; the new and old names differ only by the ".1" part before the
     * extension.
     */
    public static final String FILE_LOG_NEW_STR = "lionic-xportal.txt";
    public static final String FILE_LOG_OLD_STR = "lionic-xportal.1.txt";
    public static final String FILE_LOG_MG_STR = "lionic-xportal.m.txt";

    //AL Category
    public static final int CATEGORY_OTHERS = 0;
    /**
     * These category codes are the same keys that MappingUtil.getCategoryName switches on: 280
     * maps to index 11, 200 to 8, 260 to 10, 240 to 9, 281 to 12 and 153 to 6. CATEGORY_OTHERS (0)
     * is not one of its cases, so it falls to the default "others" string.
     */
    public static final int CATEGORY_VIDEO = 280;
    public static final int CATEGORY_GAME = 200;
    public static final int CATEGORY_SHOPPING = 260;
    public static final int CATEGORY_SOCIAL = 240;
    public static final int CATEGORY_COMICS = 281;
    public static final int CATEGORY_P2P = 153;

    /**
     * Numeric application identifiers from here down are plain int constants; the blank-line
     * grouping has no effect on the code, and the popular-application list below is the only place
     * in this class that uses them.
     */
    public static final int CHANGBA = 3736;
    public static final int DOUYU = 4424;
    public static final int HUYA = 3548;
    public static final int QQMUSIC = 2112;
    public static final int KUWOMUSIC = 3512;
    public static final int KUGOU = 3700;
    public static final int NETEASEMUSIC = 3514;

    public static final int IQIYI = 1293;
    public static final int TENCENTVIDEO = 3178;
    public static final int YOUKU = 3109;
    public static final int YINGXIONGLIANMENG = 1442;
    public static final int PPTV = 2077;
    public static final int QQXUANWU = 4461;
    public static final int KANKANVIDEO = 4028;
    public static final int QQFEICHE = 4422;
    public static final int IFENGVIDEO = 1216;
    public static final int SOHUVIDEO = 2409;
    public static final int LETV = 1458;
    public static final int CN6 = 46;
    public static final int SINIAVIDEO = 2342;
    public static final int TIKTOK = 4356;
    public static final int KWAI = 3536;
    public static final int VIDEO56 = 43;
    public static final int FLASHVIDEO = 871;
    public static final int QIMAO = 4481;
    public static final int DOUBAN = 673;
    public static final int BITTORREN = 315;
    public static final int EMULE = 4259;
    public static final int KU6 = 1420;
    public static final int BAOFENG = 248;
    public static final int FKJYONLINE = 541;
    public static final int CHAOJIMALIAO = 4353;
    public static final int BAIDUVIDEO = 239;

    public static final int BAIDUMUSIC = 3222;
    public static final int MEIPAI = 3538;
    public static final int QINGTINGFM = 3610;
    public static final int LIZHIFM = 3717;

    public static final int YY = 3547;
    public static final int MIAOPAI = 3518;
    public static final int WEIBO = 2343;
    public static final int TENCENTNEWS = 3526;

    public static final int ALIPAY = 3528;
    public static final int ZHANGYUE = 3542;
    public static final int KAOLA = 3628;
    public static final int MOGUJIE = 3494;
    public static final int YOUYUAN = 3616;
    public static final int WEBTOON = 3992;
    public static final int EBAY = 711;
    /**
     * The one String among the int application identifiers; its value is identical to its own
     * name.
     */
    public static final String MAIN_PROFILE_ID = "MAIN_PROFILE_ID";
    public static final int BILIBILI = 3475;
    public static final int WOMAI = 3631;
    public static final int TOUTIAO = 3519;
    public static final int GAP = 4249;
    public static final int QQ = 2114;
    public static final int WECHAT = 2959;
    public static final int FKJYGLOBAL = 4306;
    public static final int VIPSHOP = 3507;
    public static final int MCDONALD = 4003;
    public static final int TOYSRUS = 4219;
    public static final int JD = 3195;
    public static final int PDD = 4462;
    public static final int ZHIHU = 3492;
    public static final int TAOBAO = 2535;
    public static final int ELEME = 3477;
    public static final int KARAOKE = 3539;
    public static final int HIMALAYA = 3517;
    public static final int RENREN = 2175;
    public static final int TIEBA = 3509;
    public static final int MOMO = 3508;
    public static final int ZHIBO17 = 4441;
    public static final int WANGMEISHIJIE = 4456;
    /**
     * QoS class codes run contiguously from 0 to 5 and reuse values found in other groups (0 is
     * also CATEGORY_OTHERS, ANALYTICS_TIME_USAGE and PERIOD_TODAY), so an int alone does not show
     * which set it belongs to.
     */
    public static final int QOS_ONLINE_GAME = 0;
    public static final int QOS_LIVE_STREAMING = 1;
    public static final int QOS_VIDEO_MUSIC_STREAMING = 2;
    public static final int QOS_NORMAL = 3;
    public static final int QOS_FILE_TRANSFER = 4;
    public static final int QOS_P2P_FILE_SHARING = 5;
    public static final int MIGU = 4362;
    public static final int BAOMIHUA = 4276;
    public static final int MYAPP = 572;
    public static final int WANGZHERONGYAO = 4293;
    public static final int TINGCLASS = 4277;
    public static final int WASUTV = 4281;
    public static final int MANGOTV = 3486;
    public static final int HUAJIAO = 4482;
    public static final int RTMP = 2198;
    public static final int MP4 = 1680;
    public static final int MPEGTS = 1681;
    public static final int RTMFP = 3196;
    public static final int KUAIKAN = 4450;
    public static final int WODESHIJIE = 1617;
    public static final int XIAOHONGSHU = 3603;
    public static final int MEITUAN = 4479;
    public static final int MEITUANWAIMAI = 3479;
    public static final int HEPINGJINGYING = 4304;
    public static final int AMAZON = 131;

    public static final int HOMEDEPOT = 3351;

    public static final int ZHUANZHUAN = 4472;
    public static final int WEIDIAN = 3585;
    public static final int COSTCO = 4207;
    public static final int SUNING = 3583;
    public static final int YOUPIN = 4477;
    public static final int WEISHI = 3592;
    public static final int SOUL = 4478;

    public static final int JIPINFEICHE = 4046;
    public static final int TANTAN = 4381;
    public static final int SHIJIJIAYUAN = 3615;

    /**
     * Declaring the array final fixes only the reference; any caller can overwrite its three
     * elements, and every other reader of the array will then see the change.
     */
    public static final int[] CATEGORY_FILTER = {
            37000,
            38000,
            40000
    };

    public static final int HUABANWANG = 3573;

    /**
     * Wrapping Arrays.asList in a new ArrayList makes the list resizable, and iteration follows
     * the order written here. The elements are boxed Integers, so list.remove(QQ) removes by index
     * rather than by value, while contains(QQ) autoboxes and compares by value.
     */
    public static final List<Integer> POPAPPLIST = new ArrayList<>(Arrays.asList(
            QQ, WECHAT, WEIBO, ZHIHU, SOUL,
            MOMO, MEIPAI, SHIJIJIAYUAN, YOUYUAN,
            ZHIBO17, TANTAN, RENREN, HUABANWANG,
            WANGZHERONGYAO, HEPINGJINGYING, QQFEICHE, QQXUANWU,
            YINGXIONGLIANMENG, WODESHIJIE, WANGMEISHIJIE, JIPINFEICHE,
            CHAOJIMALIAO, FKJYONLINE, FKJYGLOBAL, TAOBAO,
            JD, PDD, XIAOHONGSHU, TOYSRUS,
            WEIDIAN, VIPSHOP, AMAZON, SUNING,
            KAOLA, MEITUAN, ZHUANZHUAN, MOGUJIE,
            EBAY, HOMEDEPOT, WOMAI, COSTCO,
            GAP, YOUPIN, TIKTOK, BILIBILI,
            MANGOTV, IQIYI, YOUKU, DOUYU,
            KWAI, TENCENTVIDEO, NETEASEMUSIC, DOUBAN,
            KUGOU, QQMUSIC, BAIDUMUSIC, KUWOMUSIC,
            KARAOKE, HIMALAYA, QINGTINGFM, LIZHIFM,
            WEISHI, MIAOPAI, YY, BAOFENG,
            MIGU, SOHUVIDEO, BAIDUVIDEO, IFENGVIDEO,
            LETV, SINIAVIDEO, CHANGBA, CN6,
            PPTV, VIDEO56, FLASHVIDEO, KU6,
            KANKANVIDEO, BAOMIHUA, TINGCLASS, WASUTV,
            HUYA, HUAJIAO, MP4, MPEGTS,
            RTMP, RTMFP, KUAIKAN, WEBTOON,
            BITTORREN, EMULE, MYAPP, TIEBA,
            TOUTIAO, QIMAO, ZHANGYUE, TENCENTNEWS,
            MCDONALD, MEITUANWAIMAI, ELEME, ALIPAY
    ));
    
    // Record type.
    public static final String TYPE_RECORD_APP = "APP";
    /**
     * Record type tags are compared as exact, case-sensitive strings.
     */
    public static final String TYPE_RECORD_WEB= "WEB";
    public static final String TYPE_RECORD_NET = "NET";

    // Analytics type.
    public static final int ANALYTICS_TIME_USAGE = 0;
    /**
     * Analytics types 0 to 2 and period types 0 to 3 are independent sequences that overlap
     * numerically.
     */
    public static final int ANALYTICS_BANDWIDTH = 1;
    public static final int ANALYTICS_ALERT = 2;

    // Period type for analytics.
    public static final int PERIOD_TODAY = 0;
    public static final int PERIOD_YESTERDAY = 1;
    public static final int PERIOD_LAST_WEEK = 2;
    public static final int PERIOD_LAST_MONTH = 3;

    /**
     * 300000 ms equals 5 × 60 × 1000. Typing these thresholds as long keeps arithmetic with
     * System.currentTimeMillis() in long range.
     */
    public static final long THRESHOLD_DEVICE_ACTIVE_MS = 300000; // 5 min.

    public static final long THRESHOLD_LAST_UPDATE_MS = 300000; // 5 min.

    /**
     * 864000000 ms equals 10 × 24 × 60 × 60 × 1000. This still fits in an int, but it is declared
     * long to match the millisecond timestamps it is compared with.
     */
    public static final long THRESHOLD_DEVICE_FILTER_MS = 864000000; // 10 days.

    public static final int THRESHOLD_VPN_COUNT = 16; // up to 16 VPNs.

    /**
     * The count limits below are plain ints with no unit; each caller decides how it applies them.
     */
    public static final int THRESHOLD_ITEMS_COUNT = 20;

    public static final int THRESHOLD_GUEST_COUNT = 2;

    public static final int THRESHOLD_MESH_COUNT = 3;

    public static final int THRESHOLD_SHOW_COUNT = 4;

    // Alerts type.
    public static final String TYPE_ALERT_AVC = "AVC";
    /**
     * Alert type tags are matched as exact strings.
     */
    public static final String TYPE_ALERT_WCF = "WCF";
    public static final String TYPE_ALERT_KF = "KF";

    // Wireless security mode.
    public static final String SECURITY_OPEN = "OPEN";
    /**
     * Security mode strings include the hyphens and the "-MIXED" suffix, so a comparison must use
     * these exact values.
     */
    public static final String SECURITY_WPA_PSK = "WPA-PSK";
    public static final String SECURITY_WPA2_WPA1_PSK = "WPA2-WPA1-PSK-MIXED";
    public static final String SECURITY_WPA3_PSK = "WPA3-PSK";
    public static final String SECURITY_WPA3_WPA2_PSK = "WPA3-WPA2-PSK-MIXED";

}
