/*
 * Describes one node of the mesh as a plain mutable record of MAC, connection state, IP, upstream
 * MAC, link medium and signal strength, all kept as strings. Derived getters tell whether the node
 * is connected, whether it sits at the root with no upstream, and a short tag from the end of its
 * MAC.
 */
package cn.com.velrilor.item;

import android.text.TextUtils;

public class ItemMesh {
    private String mac;
    private String state;
    private String ip;
    private String upstreamMac;
    private String mediumType;
    private String rssi;

    public ItemMesh(String mac, String state, String ip, String upstreamMac, String mediumType, String rssi) {
        this.mac = mac;
        this.state = state;
        this.ip = ip;
        this.upstreamMac = upstreamMac;
        this.mediumType = mediumType;
        this.rssi = rssi;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUpstreamMac() {
        return upstreamMac;
    }

    public void setUpstreamMac(String upstreamMac) {
        this.upstreamMac = upstreamMac;
    }

    public String getMediumType() {
        return mediumType;
    }

    public void setMediumType(String mediumType) {
        this.mediumType = mediumType;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public boolean isOnline() {
        // Compares case-sensitively with "connected", so any other state, such as "Connected",
        // reads as offline; state must be non-null.
        return state.equals("connected");
    }

    public boolean isRoot() {
        // A null or empty upstream MAC marks a node with no parent, the top of the mesh tree.
        return TextUtils.isEmpty(upstreamMac);
    }

    //mac后四位
    public String getAbbr() {
        // Example: "11:22:33:44:55:66" drops its colons to "112233445566" and substring(8) keeps
        // "5566".
        return mac.replaceAll(":", "").substring(8);
    }

    @Override
    public String toString() {
        return "ItemMesh{" +
                "mac='" + mac + '\'' +
                ", state='" + state + '\'' +
                ", ip='" + ip + '\'' +
                ", upstreamMac='" + upstreamMac + '\'' +
                ", mediumType='" + mediumType + '\'' +
                ", rssi='" + rssi + '\'' +
                '}';
    }
}
