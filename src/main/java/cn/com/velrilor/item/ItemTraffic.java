/*
 * An immutable traffic sample. It is set once through the constructor and read through getters.
 * ItemTrafficCustom extends it to add a display name and an identity based on aid.
 */
package cn.com.velrilor.item;

/**
 * The current traffic of one app: kbps down and up, and seconds since it was last seen.
 */
public class ItemTraffic {
    private int aid;
    private int dlkbps;
    private int ulkbps;
    private int idle;

    /**
     * The rates are kept as separate ints, and ItemTrafficCustom.getTotal adds them when a single
     * figure is needed.
     */
    public ItemTraffic(int aid, int dlkbps, int ulkbps, int idle) {
        this.aid = aid;
        this.dlkbps = dlkbps;
        this.ulkbps = ulkbps;
        this.idle = idle;
    }

    public int getAid() {
        return aid;
    }

    public int getDlkbps() {
        return dlkbps;
    }

    public int getUlkbps() {
        return ulkbps;
    }

    public int getIdle() {
        return idle;
    }

    @Override
    public String toString() {
        return "ItemTraffic{" +
                "aid=" + aid +
                ", dlkbps=" + dlkbps +
                ", ulkbps=" + ulkbps +
                ", idle=" + idle +
                '}';
    }
}
