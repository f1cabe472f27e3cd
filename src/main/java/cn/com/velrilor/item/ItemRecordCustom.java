/*
 * Holds one usage total ready for display. The values come in through the constructor and stay
 * fixed, and getShowName passes the stored name to ItemApp.getShowName to get the text to show.
 */
package cn.com.velrilor.item;

/**
 * A usage total of one app ("APP") or site over a period, or of the whole internet ("NET"). name
 * is the app's localized JSON name from the app table.
 */
public class ItemRecordCustom {
    private String type;
    private int aid;
    private int g2id;
    private String url;
    private String name;
    private int tu;
    /**
     * One kilobyte figure, unlike ItemRecord's separate down and up counts.
     */
    private int bandwidthKBytes;

    /**
     * Takes all seven fields in field order; nothing can change them afterwards.
     */
    public ItemRecordCustom(String type, int aid, int g2id, String url, String name, int tu, int bandwidthKBytes) {
        this.type = type;
        this.aid = aid;
        this.g2id = g2id;
        this.url = url;
        this.name = name;
        this.tu = tu;
        this.bandwidthKBytes = bandwidthKBytes;
    }

    public String getType() {
        return type;
    }

    public int getAid() {
        return aid;
    }

    public int getG2id() {
        return g2id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getShowName() {
        return ItemApp.getShowName(name);
    }

    public int getTu() {
        return tu;
    }

    public int getBandwidthKBytes() {
        return bandwidthKBytes;
    }

    @Override
    public String toString() {
        return "ItemRecordCustom{" +
                "type='" + type + '\'' +
                ", aid=" + aid +
                ", g2id=" + g2id +
                ", url='" + url + '\'' +
                ", name='" + name + '\'' +
                ", tu=" + tu +
                ", bandwidthKBytes=" + bandwidthKBytes +
                '}';
    }
}
