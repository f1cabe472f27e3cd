/*
 * Holds one usage row: who (mac, pid), what (type with aid, cid, g2id or url), when (ts) and how
 * much (tu, dlkb, ulkb). Every field but id is set once by the constructor, and id stays 0 until
 * setId.
 */
package cn.com.velrilor.item;

/**
 * One usage record: time used (tu) and kilobytes down/up for one app or site of a profile. ts is
 * in seconds. The hourly and daily queries return one summed row per bucket.
 */
public class ItemRecord {
    private int id;
    private long ts;
    private String type;
    private String mac;
    private String pid;
    private int aid;
    private int cid;
    private int g2id;
    private String url;
    /**
     * These counts are ints, so each holds at most 2147483647.
     */
    private int tu;
    private int dlkb;
    private int ulkb;

    /**
     * Takes every field but id, in field order.
     */
    public ItemRecord(long ts, String type, String mac, String pid, int aid, int cid, int g2id, String url, int tu, int dlkb, int ulkb) {
        this.ts = ts;
        this.type = type;
        this.mac = mac;
        this.pid = pid;
        this.aid = aid;
        this.cid = cid;
        this.g2id = g2id;
        this.url = url;
        this.tu = tu;
        this.dlkb = dlkb;
        this.ulkb = ulkb;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTs() {
        return ts;
    }

    public String getType() {
        return type;
    }

    public String getMac() {
        return mac;
    }

    public String getPid() {
        return pid;
    }

    public int getAid() {
        return aid;
    }

    public int getCid() {
        return cid;
    }

    public int getG2id() {
        return g2id;
    }

    public String getUrl() {
        return url;
    }

    public int getTu() {
        return tu;
    }

    public int getDlkb() {
        return dlkb;
    }

    public int getUlkb() {
        return ulkb;
    }

    @Override
    public String toString() {
        // Prints all twelve fields, id included.
        return "ItemRecord{" +
                "id=" + id +
                ", ts=" + ts +
                ", type='" + type + '\'' +
                ", mac='" + mac + '\'' +
                ", pid='" + pid + '\'' +
                ", aid=" + aid +
                ", cid=" + cid +
                ", g2id=" + g2id +
                ", url='" + url + '\'' +
                ", tu=" + tu +
                ", dlkb=" + dlkb +
                ", ulkb=" + ulkb +
                '}';
    }
}
