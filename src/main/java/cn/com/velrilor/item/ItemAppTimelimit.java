/*
 * Carries one app's time-limit data, identified by aid together with g2id, with a localized name
 * and the values tu and wktu as set by callers. The display-name lookup repeats ItemApp's locale
 * rules exactly, and equality and hashing both use the aid and g2id pair, so one app can appear
 * once per category in a set.
 */
package cn.com.velrilor.item;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemAppTimelimit {
    private int aid;
    private int g2id;
    private String name;
    private int tu;
    private List<Integer> wktu;

    public ItemAppTimelimit(int aid, int g2id, String name) {
        this.aid = aid;
        this.g2id = g2id;
        this.name = name;
    }

    public int getG2id() {
        return g2id;
    }

    public void setG2id(int g2id) {
        this.g2id = g2id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getTu() {
        return tu;
    }

    public void setTu(int tu) {
        this.tu = tu;
    }

    public List<Integer> getWktu() {
        return wktu;
    }

    public void setWktu(List<Integer> wktu) {
        this.wktu = wktu;
    }

    public String getShowName() {
        return getShowName(name);
    }

    /**
     * Same resolution as ItemApp.getShowName: non-JSON or empty input comes back as is; otherwise
     * zh-TW or zh-CN for a Chinese locale in Taiwan or China, then the plain language code, then
     * DEFAULT, which may be null.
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
            return nameJson;
        }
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
        return nameMap.get("DEFAULT");
    }

    @Override
    public boolean equals(Object item) {
        // An app with the same aid under a different g2id is a different entry; name, tu and wktu
        // are ignored.
        return (item instanceof ItemAppTimelimit) && (this.aid == ((ItemAppTimelimit) item).aid && this.g2id == ((ItemAppTimelimit) item).g2id);
    }

    @Override
    public int hashCode() {
        // Mixes both equality fields so equal objects hash alike; aid 3 with g2id 2 gives 31 * 3 +
        // 2 = 95.
        return 31 * aid + g2id;
    }
}
