/*
 * Carries one profile between the app and the box, with every field boxed or nullable so that
 * unset stays distinguishable from a value. One constructor takes the id alone for partial
 * changes, the other all thirteen values. A null list read through its getter comes back as a new
 * list that is not stored, so items added to it are lost unless passed back through the matching
 * setter.
 */
package cn.com.velrilor.item;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A profile as the box sends it. Every field may be null: a profile built from an id alone carries
 * only the fields set on it afterwards, and Gson leaves the null ones out of a request. The list
 * getters never return null.
 */
public class ItemProfile {
    /**
     * The key of the profile; setId can replace it.
     */
    private String id;
    private String name;
    @SerializedName("avatar_meta")
    private Integer avatarMeta;
    @SerializedName("layout_type")
    private Integer layoutType;
    /**
     * Boxed Booleans: a getter returns null when unset, and unboxing that into a boolean throws a
     * NullPointerException.
     */
    @SerializedName("internet_disable")
    private Boolean internetDisable;
    @SerializedName("management_enable")
    private Boolean managementEnable;
    @SerializedName("blocked_categories")
    private List<Integer> blockedCategories;
    @SerializedName("blocked_webs")
    private List<String> blockedWebs;
    @SerializedName("allowed_webs")
    private List<String> allowedWebs;
    @SerializedName("blocked_apps")
    private List<Integer> blockedApps;
    @SerializedName("allowed_apps")
    private List<Integer> allowedApps;
    @SerializedName("bed_time_enable")
    private Boolean bedtimeEnable;
    @SerializedName("time_limits_enable")
    private Boolean timeLimitsEnable;

    /**
     * All other fields stay null, so only the values set afterwards are sent.
     */
    public ItemProfile(String id) {
        this.id = id;
    }

    /**
     * Keeps the lists as passed, without copying them.
     */
    public ItemProfile(String id, String name, Integer avatarMeta, Integer layoutType, Boolean internetDisable, Boolean managementEnable,
                       List<Integer> blockedCategories, List<String> blockedWebs, List<String> allowedWebs,
                       List<Integer> blockedApps, List<Integer> allowedApps, Boolean bedtimeEnable, Boolean timeLimitsEnable) {
        this.id = id;
        this.name = name;
        this.avatarMeta = avatarMeta;
        this.layoutType = layoutType;
        this.internetDisable = internetDisable;
        this.managementEnable = managementEnable;
        this.blockedCategories = blockedCategories;
        this.blockedWebs = blockedWebs;
        this.allowedWebs = allowedWebs;
        this.blockedApps = blockedApps;
        this.allowedApps = allowedApps;
        this.bedtimeEnable = bedtimeEnable;
        this.timeLimitsEnable = timeLimitsEnable;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getAvatarMeta() {
        return avatarMeta;
    }

    public void setAvatarMeta(Integer avatarMeta) {
        this.avatarMeta = avatarMeta;
    }

    public Integer getLayoutType() {
        return layoutType;
    }

    /**
     * May return null; compare with Boolean.TRUE.equals rather than unboxing.
     */
    public Boolean getInternetDisable() {
        return internetDisable;
    }

    public void setInternetDisable(Boolean internetDisable) {
        this.internetDisable = internetDisable;
    }

    public Boolean getManagementEnable() {
        return managementEnable;
    }

    public void setManagementEnable(Boolean managementEnable) {
        this.managementEnable = managementEnable;
    }

    public List<Integer> getBlockedCategories() {
        // A null field gives a new empty list on each call, which is not stored; a non-null field
        // is returned itself, so changes to it do change the profile.
        return blockedCategories == null ? new ArrayList<>() : blockedCategories;
    }

    /**
     * Passing null clears the field, and the getter then returns empty lists again.
     */
    public void setBlockedCategories(List<Integer> blockedCategories) {
        this.blockedCategories = blockedCategories;
    }

    public List<String> getBlockedWebs() {
        return blockedWebs == null ? new ArrayList<>() : blockedWebs;
    }

    public void setBlockedWebs(List<String> blockedWebs) {
        this.blockedWebs = blockedWebs;
    }

    /**
     * An empty list and an unset field look the same through this getter; only the field itself
     * tells them apart.
     */
    public List<String> getAllowedWebs() {
        return allowedWebs == null ? new ArrayList<>() : allowedWebs;
    }

    public void setAllowedWebs(List<String> allowedWebs) {
        this.allowedWebs = allowedWebs;
    }

    public List<Integer> getBlockedApps() {
        return blockedApps == null ? new ArrayList<>() : blockedApps;
    }

    public void setBlockedApps(List<Integer> blockedApps) {
        this.blockedApps = blockedApps;
    }

    public List<Integer> getAllowedApps() {
        return allowedApps == null ? new ArrayList<>() : allowedApps;
    }

    public void setAllowedApps(List<Integer> allowedApps) {
        this.allowedApps = allowedApps;
    }

    /**
     * null, not false, when the box sent no value.
     */
    public Boolean getBedtimeEnable() {
        return bedtimeEnable;
    }

    public void setBedtimeEnable(Boolean bedtimeEnable) {
        this.bedtimeEnable = bedtimeEnable;
    }

    public Boolean getTimeLimitsEnable() {
        return timeLimitsEnable;
    }

    public void setTimeLimitsEnable(Boolean timeLimitsEnable) {
        this.timeLimitsEnable = timeLimitsEnable;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so an unset list shows as null here even though its getter
        // returns an empty list.
        return "ItemProfile{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", avatarMeta=" + avatarMeta +
                ", layoutType=" + layoutType +
                ", internetDisable=" + internetDisable +
                ", managementEnable=" + managementEnable +
                ", blockedCategories=" + blockedCategories +
                ", blockedWebs=" + blockedWebs +
                ", allowedWebs=" + allowedWebs +
                ", blockedApps=" + blockedApps +
                ", allowedApps=" + allowedApps +
                ", bedtimeEnable=" + bedtimeEnable +
                ", timeLimitsEnable=" + timeLimitsEnable +
                '}';
    }
}
