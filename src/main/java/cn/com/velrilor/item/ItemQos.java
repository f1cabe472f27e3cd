/*
 * Holds the box's QoS settings as mutable fields that Gson maps from snake_case keys. The category
 * priorities sit in one ItemQosPriority and the per-app overrides in a list. clone gives a copy to
 * edit through the setters.
 */
package cn.com.velrilor.item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The box's QoS settings; the speeds are in Mbps.
 */
public class ItemQos implements Cloneable {
    /**
     * Primitives: a key missing from the JSON leaves false or 0, so an absent value cannot be told
     * from an explicit one.
     */
    @SerializedName("qos_enable")
    private boolean qosEnable;
    @SerializedName("qos_gaming_mode")
    private boolean qosGamingMode;
    @SerializedName("qos_download_speed")
    private int qosDownloadSpeed;
    @SerializedName("qos_upload_speed")
    private int qosUploadSpeed;
    /**
     * May be null when the JSON has no such object.
     */
    @SerializedName("qos_priority")
    private ItemQosPriority qosPriority;
    /**
     * Returned and stored as is, not copied.
     */
    @SerializedName("qos_app_priority")
    private List<ItemQosAppPriority> qosAppPriority;

    public boolean isQosEnable() {
        return qosEnable;
    }

    public void setQosEnable(boolean qosEnable) {
        this.qosEnable = qosEnable;
    }

    public boolean isQosGamingMode() {
        return qosGamingMode;
    }

    public void setQosGamingMode(boolean qosGamingMode) {
        this.qosGamingMode = qosGamingMode;
    }

    public int getQosDownloadSpeed() {
        return qosDownloadSpeed;
    }

    public void setQosDownloadSpeed(int qosDownloadSpeed) {
        this.qosDownloadSpeed = qosDownloadSpeed;
    }

    public int getQosUploadSpeed() {
        return qosUploadSpeed;
    }

    public void setQosUploadSpeed(int qosUploadSpeed) {
        this.qosUploadSpeed = qosUploadSpeed;
    }

    public ItemQosPriority getQosPriority() {
        return qosPriority;
    }

    public void setQosPriority(ItemQosPriority qosPriority) {
        this.qosPriority = qosPriority;
    }

    public List<ItemQosAppPriority> getQosAppPriority() {
        return qosAppPriority;
    }

    public void setQosAppPriority(List<ItemQosAppPriority> qosAppPriority) {
        this.qosAppPriority = qosAppPriority;
    }

    @Override
    public String toString() {
        return "ItemQos{" +
                "qosEnable=" + qosEnable +
                ", qosGamingMode=" + qosGamingMode +
                ", qosDownloadSpeed=" + qosDownloadSpeed +
                ", qosUploadSpeed=" + qosUploadSpeed +
                ", qosPriority=" + qosPriority +
                ", qosAppPriority=" + qosAppPriority +
                '}';
    }

    /**
     * A shallow copy. Callers set only its own fields and replace the app priority list, so the
     * copy shares nothing that they change.
     */
    @Override
    public ItemQos clone() {
        // super.clone copies the field values, so the copy and the original point to the same
        // ItemQosPriority and list. setGame on the copy's priority changes the original too, while
        // a setter called on the copy replaces only the copy's reference.
        try {
            return (ItemQos) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable; the AssertionError marks that.
            throw new AssertionError(e);
        }
    }
}
