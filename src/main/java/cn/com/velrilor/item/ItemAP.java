/*
 * Holds one access point's identity, address, mesh role and status as a plain mutable value
 * object, with a toString that dumps every field. Two getters derive display values: the name is
 * hidden when it merely repeats the MAC, and a short tag is cut from the end of the MAC. isMaster
 * reads the mesh mode to decide whether this unit leads the mesh.
 */
package cn.com.velrilor.item;

import android.text.TextUtils;

public class ItemAP {
    private String id;
    private String mac;
    private String name;
    private String meshMode;//""/controller
    private String apMode;
    private boolean active;
    private String ip;
    private String version;

    public ItemAP(String id, String mac, String name, String meshMode) {
        this.id = id;
        this.mac = mac;
        this.name = name;
        this.meshMode = meshMode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * Returns an empty string when the stored name is just the MAC, so callers show no duplicate
     * label; name must be non-null here because equals is called on it.
     */
    public String getName() {
        return name.equals(mac) ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMeshMode() {
        return this.meshMode;
    }

    public void setMeshMode(String meshMode) {
        this.meshMode = meshMode;
    }

    public String getApMode() {
        return apMode;
    }

    public void setApMode(String apMode) {
        this.apMode = apMode;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * An empty or null mode counts as master as well as "controller", so an access point with no
     * mesh setting is treated as the leading unit.
     */
    public boolean isMaster() {
        return TextUtils.isEmpty(meshMode) || meshMode.equals("controller");
    }

    //mac后四位
    public String getAbbr() {
        // Example: "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", and substring(8) yields "EEFF"; a
        // MAC with fewer than eight hex digits throws StringIndexOutOfBoundsException.
        return mac.replaceAll(":", "").substring(8);
    }

    @Override
    public String toString() {
        return "ItemAP{" +
                "id='" + id + '\'' +
                ", mac='" + mac + '\'' +
                ", name='" + name + '\'' +
                ", meshMode='" + meshMode + '\'' +
                ", apMode='" + apMode + '\'' +
                ", active=" + active +
                ", ip='" + ip + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
