/*
 * Keeps a single process-wide description of the box (its name, version, two signature versions
 * and QoS settings), backed by a JSON copy in shared preferences under PrefBoxItem. getInstance
 * lazily parses that JSON once and caches it; setInstance writes new JSON and drops the cache so
 * the next getInstance reads the stored copy again.
 */
package cn.com.velrilor.item;

import android.text.TextUtils;

import cn.com.velrilor.util.SharedPrefUtil;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ItemBox {
    private String name;
    private String version;
    @SerializedName("avc_sig_ver")
    private String avcSigVer;
    @SerializedName("dm_sig_ver")
    private String dmSigVer;
    private ItemQos qos;

    private ItemBox(String name, String version, String avcSigVer, String dmSigVer, ItemQos qos) {
        this.name = name;
        this.version = version;
        this.avcSigVer = avcSigVer;
        this.dmSigVer = dmSigVer;
        this.qos = qos;
    }

    /**
     * volatile lets the double-checked lock in getInstance see a fully built object without taking
     * the lock on every call.
     */
    private static volatile ItemBox itemBox;

    public static ItemBox getInstance() {
        if (itemBox == null) {
            synchronized (ItemBox.class) {
                if (itemBox == null) {
                    String json = SharedPrefUtil.getSharedPref("PrefBoxItem", null);
                    // With no stored JSON the cache stays null and getInstance returns null, and
                    // the next call checks the preferences again.
                    if (!TextUtils.isEmpty(json))
                        itemBox = new Gson().fromJson(json, ItemBox.class);
                }
            }
        }
        return itemBox;
    }

    public static void setInstance(ItemBox itemBox) {
        synchronized (ItemBox.class) {
            SharedPrefUtil.putSharedPref("PrefBoxItem", new Gson().toJson(itemBox));
            // Clearing instead of caching the argument means the cached object is always one
            // rebuilt from the saved JSON.
            ItemBox.itemBox = null;
        }
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getAvcSigVer() {
        return avcSigVer;
    }

    public String getDmSigVer() {
        return dmSigVer;
    }

    public ItemQos getQos() {
        return qos;
    }

    /**
     * Changes only this in-memory object; the new QoS is saved only when the object is passed to
     * setInstance.
     */
    public void setQos(ItemQos qos) {
        this.qos = qos;
    }

    @Override
    public String toString() {
        return "ItemBox{" +
                "name='" + name + '\'' +
                ", version='" + version + '\'' +
                ", avcSigVer='" + avcSigVer + '\'' +
                ", dmSigVer='" + dmSigVer + '\'' +
                ", qos=" + qos +
                '}';
    }
}
