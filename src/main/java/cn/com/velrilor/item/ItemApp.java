/*
 * Represents an application entry keyed by aid, with category ids, popularity, a QoS value and a
 * possibly localized name. Equality and hashing use aid alone, so sets and maps keep one entry per
 * aid, while the natural ordering puts a fixed list of categories first and ranks by popularity
 * within them. Static helpers pick a localized display name from a JSON label map and load the
 * app's icon from internal storage.
 */
package cn.com.velrilor.item;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemApp implements Comparable<ItemApp> {
    private int aid;
    private int cid;
    private int g2id;
    private int pop;
    private int qos;
    private String name;

    // categories sorted first, in this order
    private static final List<Integer> ORDERED_CATEGORIES = Arrays.asList(
            Constants.CATEGORY_SOCIAL, Constants.CATEGORY_GAME, Constants.CATEGORY_SHOPPING,
            Constants.CATEGORY_VIDEO, Constants.CATEGORY_COMICS, Constants.CATEGORY_P2P);

    public ItemApp(int aid) {
        this.aid = aid;
    }

    public ItemApp(int aid, int cid, int g2id, int pop, int qos, String name) {
        this.aid = aid;
        this.cid = cid;
        this.g2id = g2id;
        this.pop = pop;
        this.qos = qos;
        this.name = name;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getG2id() {
        return g2id;
    }

    public void setG2id(int g2id) {
        this.g2id = g2id;
    }

    public int getPop() {
        return pop;
    }

    public void setPop(int pop) {
        this.pop = pop;
    }

    public int getQos() {
        return qos;
    }

    public void setQos(int qos) {
        this.qos = qos;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        return getShowName(name);
    }

    /**
     * Parses nameJson as a JSON object of locale keys to labels, e.g.
     * {"en":"Chat","zh-TW":"X","DEFAULT":"Chat"}. A Chinese-language device in Taiwan or China
     * gets "zh-TW" or "zh-CN" first, then the bare language code is tried, and finally the
     * "DEFAULT" entry; a French device here gets "Chat" from DEFAULT.
     */
    public static String getShowName(String nameJson) {
        if (TextUtils.isEmpty(nameJson)) return nameJson;
        Map<String, String> nameMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(nameJson);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                nameMap.put(key, jsonObject.optString(key));
            }
        } catch (JSONException e) {
            // Text that is not a JSON object is returned unchanged, so plain names pass through.
            return nameJson;
        }
        // An empty object {} carries no labels, so the raw string is shown instead.
        if (nameMap.size() <= 0) return nameJson;
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        if (language.equals(Locale.CHINESE.getLanguage()) && country.equals(Locale.TAIWAN.getCountry())
                && nameMap.containsKey("zh-TW"))
            return nameMap.get("zh-TW");
        if (language.equals(Locale.CHINESE.getLanguage()) && country.equals(Locale.CHINA.getCountry())
                && nameMap.containsKey("zh-CN"))
            return nameMap.get("zh-CN");
        if (nameMap.containsKey(language)) return nameMap.get(language);
        // Returns null when no key matches and the map has no DEFAULT entry.
        return nameMap.get("DEFAULT");
    }

    public static Bitmap getBitmap(int aid) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1; // original
        // Icons live under the app's internal files directory in the subfolder app, one PNG per
        // aid.
        File directory = new File(LCApplication.getInstance().getContext().getFilesDir(), "app");
        // Locale.US keeps ASCII digits; aid 7 becomes 0007.png and aid 12345 becomes 12345.png,
        // since %04d only pads and never truncates.
        File path = new File(directory, String.format(Locale.US, "%04d.png", aid));
        return CommonUtil.decodeBitmap(path, options);
    }

    @Override
    public String toString() {
        return "ItemApp{" +
                "aid=" + aid +
                ", cid=" + cid +
                ", g2id=" + g2id +
                ", pop=" + pop +
                ", qos=" + qos +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Only aid takes part, matching hashCode, so two entries with different names or
        // categories but the same aid are equal.
        return (obj instanceof ItemApp) && (((ItemApp) obj).getAid() == aid);
    }

    @Override
    public int hashCode() {
        return aid;
    }

    @Override
    public int compareTo(ItemApp compare) {
        // indexOf gives -1 for categories outside ORDERED_CATEGORIES, and such entries always sort
        // after listed ones. Listed categories sort by list position; within one listed category,
        // and among unlisted ones, higher pop comes first. Example: SOCIAL pop 5 precedes GAME pop
        // 90 since 0 - 1 < 0; an unlisted pop-10 receiver against an unlisted pop-30 gets
        // Integer.compare(30, 10) = 1, so it goes after.
        int indexSelf = ORDERED_CATEGORIES.indexOf(g2id);
        int indexCompare = ORDERED_CATEGORIES.indexOf(compare.g2id);
        if (indexSelf == -1) {
            return indexCompare == -1 ? Integer.compare(compare.pop, pop) : 1;
        } else {
            return indexCompare == -1 ? -1 :
                    (g2id == compare.g2id ? Integer.compare(compare.pop, pop) : indexSelf - indexCompare);
        }
    }
}
