/*
 * An immutable holder for one time-limit rule. The constructor fills every field and only getters
 * read them back. toString prints all fields, the profile id included.
 */
package cn.com.velrilor.item;

import java.util.List;

/**
 * A daily time limit (tu, minutes) of one app, or of a whole category when aid is 0, for one
 * profile. wktu holds the per-weekday limits.
 */
public class ItemTimelimits {
    private int aid;
    private int g2id;
    private int tu;
    /**
     * The list reference is stored as passed and returned as is by getWktu, so a change made
     * through either reference shows in this object too.
     */
    private List<Integer> wktu;
    private String pid;

    public ItemTimelimits(int aid, int g2id, int tu, List<Integer> wktu, String pid) {
        this.aid = aid;
        this.g2id = g2id;
        this.tu = tu;
        this.wktu = wktu;
        this.pid = pid;
    }

    public int getAid() {
        return aid;
    }

    public int getG2id() {
        return g2id;
    }

    public int getTu() {
        return tu;
    }

    public List<Integer> getWktu() {
        return wktu;
    }

    public String getPid() {
        return pid;
    }

    @Override
    public String toString() {
        return "ItemTimelimits{" +
                "aid=" + aid +
                ", g2id=" + g2id +
                ", tu=" + tu +
                ", wktu=" + wktu +
                ", pid='" + pid + '\'' +
                '}';
    }
}
