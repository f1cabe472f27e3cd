/*
 * Pairs an app id with a priority value, both fixed at construction and read through getters.
 */
package cn.com.velrilor.item;

/**
 * A QoS priority set for one app, overriding its category's.
 */
public class ItemQosAppPriority {
    private int aid;
    private int priority;

    /**
     * There are no setters, so changing a priority means building a new object.
     */
    public ItemQosAppPriority(int aid, int priority) {
        this.aid = aid;
        this.priority = priority;
    }

    public int getAid() {
        return aid;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public String toString() {
        return "ItemQosAppPriority{" +
                "aid=" + aid +
                ", priority=" + priority +
                '}';
    }
}
