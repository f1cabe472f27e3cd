/*
 * Describes one network client device keyed by MAC, with detected identity fields, user overrides
 * such as nickname, type and priority, activity times and an internet block flag; Gson maps the
 * snake_case JSON keys onto the fields. Display helpers build a readable name from nickname,
 * hostname, vendor, model and OS in a fixed preference order, and that name drives the natural
 * sort order. Equality and hashing use the MAC only.
 */
package cn.com.velrilor.item;

import android.text.TextUtils;

import cn.com.velrilor.util.Constants;

import com.google.gson.annotations.SerializedName;

public class ItemDevice implements Comparable<ItemDevice>, Cloneable {
    private String mac;
    @SerializedName("host_name")
    private String hostName;
    @SerializedName("nick_name")
    private String nickName;
    private String os;
    private String type;
    @SerializedName("customized_type")
    private String customizedType;
    private String vendor;
    private String model;
    private String ip;
    private String iface;
    /**
     * Boxed so JSON without this key leaves it null; getCustomizedPriority reports that as 0.
     */
    @SerializedName("customized_priority")
    private Integer customizedPriority;
    /**
     * Held in seconds, as isOffline multiplies it by 1000 before comparing with the millisecond
     * clock.
     */
    @SerializedName("last_active")
    private Long lastActive;
    @SerializedName("deleted_at")
    private Long deletedAt;
    @SerializedName("internet_disable")
    private Boolean internetDisable;
    private String pid;

    public ItemDevice(String mac){
        this.mac = mac;
    }

    public ItemDevice(String mac, String nickName){
        this.mac = mac;
        this.nickName = nickName;
    }

    public ItemDevice(String mac, String hostName, String nickName, String os, String type, String customizedType, String vendor, String model, String ip, String iface,
                      Integer customizedPriority, Long lastActive, Long deletedAt, Boolean internetDisable, String pid) {
        this.mac = mac;
        this.hostName = hostName;
        this.nickName = nickName;
        this.os = os;
        this.type = type;
        this.customizedType = customizedType;
        this.vendor = vendor;
        this.model = model;
        this.ip = ip;
        this.iface = iface;
        this.customizedPriority = customizedPriority;
        this.lastActive = lastActive;
        this.deletedAt = deletedAt;
        this.internetDisable = internetDisable;
        this.pid = pid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * os, vendor and model come back as "" when null, empty or "unknown" in any case, so screens
     * never print the placeholder; the raw values still feed getParsName.
     */
    public String getOs() {
        return blankIfUnknown(os);
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCustomizedType() {
        return customizedType;
    }

    public void setCustomizedType(String customizedType) {
        this.customizedType = customizedType;
    }

    public String getVendor() {
        return blankIfUnknown(vendor);
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getModel() {
        return blankIfUnknown(model);
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIface() {
        return iface;
    }

    public void setIface(String iface) {
        this.iface = iface;
    }

    public Integer getCustomizedPriority() {
        return this.customizedPriority == null ? 0 : this.customizedPriority;
    }

    public void setCustomizedPriority(Integer customizedPriority) {
        this.customizedPriority = customizedPriority;
    }

    public Long getLastActive() {
        return lastActive;
    }

    public void setLastActive(Long lastActive) {
        this.lastActive = lastActive;
    }

    public Long getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(Long deletedAt) {
        this.deletedAt = deletedAt;
    }

    public Boolean getInternetDisable() {
        return internetDisable;
    }

    public void setInternetDisable(Boolean internetDisable) {
        this.internetDisable = internetDisable;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Example: lastActive 1000 becomes 1,000,000 ms, and the device is offline once the current
     * time exceeds that by more than THRESHOLD_DEVICE_ACTIVE_MS. lastActive must be non-null, as
     * unboxing null throws.
     */
    public boolean isOffline() {
        return System.currentTimeMillis() - lastActive * 1000 > Constants.THRESHOLD_DEVICE_ACTIVE_MS;
    }

    /**
     * A user-chosen type overrides the detected one whenever it is non-empty.
     */
    public String getShowType() {
        return TextUtils.isEmpty(customizedType) ? type : customizedType;
    }

    /**
     * Builds a fallback label in order: usable hostname, vendor plus model, vendor plus OS, vendor
     * plus " device", OS plus " device", then the MAC. Example: hostName "android-1f2e", vendor
     * "Acme", model "unknown", os "Android" skips the hostname, rejects the model and yields "Acme
     * Android".
     */
    public String getParsName() {
        String name;
        // Hostnames that are "*" or start with "android-" are skipped, as is any hostname on a
        // device whose OS is android in any case.
        if (isValid(hostName) && !hostName.equals("*") && !hostName.startsWith("android-") &&
                (TextUtils.isEmpty(os) || !os.equalsIgnoreCase("android"))) {
            name = hostName;
        } else if (isValid(vendor)) {
            if (isValid(model)) {
                name = vendor + " " + model;
            } else {
                name = isValid(os) ? vendor + " " + os : vendor + " device";
            }
        } else if (isValid(os)) {
            name = os + " device";
        } else {
            name = mac;
        }
        return name;
    }

    /**
     * A non-empty nickname always wins over the derived name.
     */
    public String getShowName() {
        return !TextUtils.isEmpty(nickName) ? nickName : getParsName();
    }

    /**
     * Rejects null, empty, "unknown" and "n/a" in any case; stricter than blankIfUnknown, which
     * lets "n/a" through.
     */
    private boolean isValid(String value) {
        return !TextUtils.isEmpty(value) && !value.toLowerCase().equals("unknown") && !value.toLowerCase().equals("n/a");
    }

    private String blankIfUnknown(String value) {
        return TextUtils.isEmpty(value) || value.equalsIgnoreCase("unknown") ? "" : value;
    }

    @Override
    public String toString() {
        return "ItemDevice{" +
                "mac='" + mac + '\'' +
                ", hostName='" + hostName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", os='" + os + '\'' +
                ", type='" + type + '\'' +
                ", customizedType='" + customizedType + '\'' +
                ", vendor='" + vendor + '\'' +
                ", model='" + model + '\'' +
                ", ip='" + ip + '\'' +
                ", iface='" + iface + '\'' +
                ", customizedPriority=" + customizedPriority +
                ", lastActive=" + lastActive +
                ", deletedAt=" + deletedAt +
                ", internetDisable=" + internetDisable +
                ", pid='" + pid + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Only the MAC decides equality, so copies of one device with different names or states
        // count as equal.
        return (obj instanceof ItemDevice) && ((ItemDevice) obj).mac.equals(this.mac);
    }

    @Override
    public int hashCode() {
        // Hashes the same field as equals, with a null MAC mapped to 0.
        return mac == null ? 0 : mac.hashCode();
    }

    @Override
    public int compareTo(ItemDevice compare) {
        // Sorts by displayed name with String.compareTo, so the order is case-sensitive and
        // uppercase letters come before lowercase.
        return this.getShowName().compareTo(compare.getShowName());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy; every field is a String or boxed value, which are
        // immutable, so the copy can be changed without touching the original.
        return super.clone();
    }
}
