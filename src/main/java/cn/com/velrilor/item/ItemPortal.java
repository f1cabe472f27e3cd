/*
 * Holds the portal status and settings and keeps one cached copy in the process, loaded lazily
 * from shared preferences as JSON. getInstance parses the stored text once and returns the same
 * object until setInstance writes a new one and drops the cache, so the next getInstance reparses
 * it; an object handed out earlier is not updated. The boolean checks compare with fixed strings,
 * so a missing field reads as false.
 */
package cn.com.velrilor.item;

import android.text.TextUtils;

import cn.com.velrilor.util.SharedPrefUtil;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The portal's status (version, status "online", mode "bridge" or "router") and settings
 * (wireless list, light and auto upgrade as "enable"/"disable"). Kept as JSON under
 * "PrefPortalItem" like ItemBox. A new ItemPortal carries only the fields set on it.
 */
public class ItemPortal {
    private String version;
    private String status;
    private String mode;
    @SerializedName("wireless")
    private List<ItemWireless> itemWirelessList;
    private String light;
    @SerializedName("auto_upgrade")
    private String autoUpgrade;

    public ItemPortal() {
    }

    /**
     * The cached copy; null before the first load and again after each setInstance.
     */
    private static ItemPortal itemPortal;

    public static ItemPortal getInstance() {
        if (itemPortal == null) {
            synchronized (ItemPortal.class) {
                if (itemPortal == null) {
                    String json = SharedPrefUtil.getSharedPref("PrefPortalItem", null);
                    // When nothing is stored the cache stays null, so getInstance returns null and
                    // tries again on the next call.
                    if (!TextUtils.isEmpty(json))
                        itemPortal = new Gson().fromJson(json, ItemPortal.class);
                }
            }
        }
        return itemPortal;
    }

    public static void setInstance(ItemPortal itemPortal) {
        synchronized (ItemPortal.class) {
            SharedPrefUtil.putSharedPref("PrefPortalItem", new Gson().toJson(itemPortal));
            // The cache is cleared rather than set to the passed object, so the next getInstance
            // returns a fresh parse of what was just saved.
            ItemPortal.itemPortal = null;
        }
    }

    public String getVersion() {
        return version;
    }

    public boolean isOnline() {
        return "online".equals(status);
    }

    public boolean isBridgeMode() {
        return "bridge".equals(mode);
    }

    public List<ItemWireless> getItemWirelessList() {
        return itemWirelessList;
    }

    public void setItemWirelessList(List<ItemWireless> itemWirelessList) {
        this.itemWirelessList = itemWirelessList;
    }

    /**
     * The first wireless entry of the given band, or null when there is none.
     */
    public ItemWireless getItemWireless(String band) {
        // band must not be null, since it is the receiver of equals; a null list returns null.
        if (itemWirelessList == null) return null;
        for (ItemWireless itemWireless : itemWirelessList)
            if (band.equals(itemWireless.getBand())) return itemWireless;
        return null;
    }

    public String getLight() {
        return light;
    }

    public void setLight(String light) {
        this.light = light;
    }

    /**
     * Any value other than "enable", null included, reads as off.
     */
    public boolean isLightEnable() {
        return "enable".equals(light);
    }

    public void setAutoUpgrade(String autoUpgrade) {
        this.autoUpgrade = autoUpgrade;
    }

    public boolean isAutoUpgradeEnable() {
        return "enable".equals(autoUpgrade);
    }

    @Override
    public String toString() {
        return "ItemPortal{" +
                "version='" + version + '\'' +
                ", status='" + status + '\'' +
                ", mode='" + mode + '\'' +
                ", itemWirelessList=" + itemWirelessList +
                ", light='" + light + '\'' +
                ", autoUpgrade='" + autoUpgrade + '\'' +
                '}';
    }
}
