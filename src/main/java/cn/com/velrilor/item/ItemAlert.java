/*
 * Holds one alert as plain data. The constructor sets every field except id, which stays 0 until
 * setId; the rest can only be read after that. toString prints all nine fields for logs.
 */
package cn.com.velrilor.item;

/**
 * One alert row. Fields are protected so ItemAlertCustom can read them; Gson fills them from the
 * alert JSON, whose keys are the field names.
 */
public class ItemAlert {
    /**
     * The only field with a setter; the others are fixed by the constructor or by Gson.
     */
    protected int id;
    protected long ts;
    protected String type;
    protected int aid;
    protected int cid;
    protected int g2id;
    protected String url;
    protected int attempts;
    protected String pid;

    /**
     * Arguments follow the field order, skipping id.
     */
    public ItemAlert(long ts, String type, int aid, int cid, int g2id, String url, int attempts, String pid) {
        this.ts = ts;
        this.type = type;
        this.aid = aid;
        this.cid = cid;
        this.g2id = g2id;
        this.url = url;
        this.attempts = attempts;
        this.pid = pid;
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

    public int getAttempts() {
        return attempts;
    }

    public String getPid() {
        return pid;
    }

    @Override
    public String toString() {
        return "ItemAlert{" +
                "id=" + id +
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
