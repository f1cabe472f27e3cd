/*
 * Extends the base alert record with a name and a total count, both filled from JSON by Gson. The
 * name may be a JSON object of localized labels and is resolved for display through ItemApp's
 * locale lookup.
 */
package cn.com.velrilor.item;

import com.google.gson.annotations.SerializedName;

public class ItemAlertCustom extends ItemAlert {
    private String name;
    /**
     * Gson reads this field from the JSON key count_total.
     */
    @SerializedName("count_total")
    private int countTotal;

    public ItemAlertCustom(long ts, String type, int aid, int cid, int g2id, String url, int attempts, String pid, String name, int countTotal) {
        super(ts, type, aid, cid, g2id, url, attempts, pid);
        this.name = name;
        this.countTotal = countTotal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCountTotal() {
        return countTotal;
    }

    public void setCountTotal(int countTotal) {
        this.countTotal = countTotal;
    }

    /**
     * Resolves the display label with the same rules as ItemApp.getShowName, falling back to the
     * raw name when it is not a JSON object.
     */
    public String getShowName() {
        return ItemApp.getShowName(name);
    }

    @Override
    public String toString() {
        return "ItemAlertCustom{" +
                "name='" + name + '\'' +
                ", countTotal=" + countTotal +
                ", id=" + id +
                ", ts=" + ts +
                ", type='" + type + '\'' +
                ", aid=" + aid +
                ", cid=" + cid +
                ", g2id=" + g2id +
                ", url='" + url + '\'' +
                ", attempts=" + attempts +
                ", pid='" + pid + '\'' +
                '}';
    }
}
