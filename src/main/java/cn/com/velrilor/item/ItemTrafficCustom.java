/*
 * Wraps an ItemTraffic by copying its four values and adds a name. Identity is narrowed to aid
 * alone, so hash-based collections treat successive samples of one app as the same element.
 */
package cn.com.velrilor.item;

/**
 * A traffic row with the name shown for it. Two rows are equal when their aid matches, so the
 * chart keeps one slot per app across refreshes.
 */
public class ItemTrafficCustom extends ItemTraffic {
    private String name;

    public ItemTrafficCustom(ItemTraffic itemTraffic, String name) {
        super(itemTraffic.getAid(), itemTraffic.getDlkbps(), itemTraffic.getUlkbps(), itemTraffic.getIdle());
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Sums the two rates, so 300 kbps down and 50 kbps up give 350.
     */
    public int getTotal() {
        return getDlkbps() + getUlkbps();
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof ItemTrafficCustom) && ((ItemTrafficCustom) obj).getAid() == getAid();
    }

    @Override
    public int hashCode() {
        // Returns aid, to match equals; the name and the rates play no part in either method.
        return getAid();
    }
}
