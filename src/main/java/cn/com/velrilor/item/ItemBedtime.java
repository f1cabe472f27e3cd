/*
 * Holds one bed time of a profile and splits its two minute counts into hours and minutes for
 * display. id starts at 0 and is set later, and pid can be changed, while days, from and to
 * cannot.
 */
package cn.com.velrilor.item;

import java.util.List;

/**
 * One bed time of a profile: from and to are minutes after midnight, days are 0 (Sunday) to 6.
 */
public class ItemBedtime {
    private int id;
    private List<Integer> days;
    private int from;
    private int to;
    private String pid;

    public ItemBedtime(List<Integer> days, int from, int to, String pid) {
        this.days = days;
        this.from = from;
        this.to = to;
        this.pid = pid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the list held, not a copy, so a change to it changes this bed time.
     */
    public List<Integer> getDays() {
        return days;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    /**
     * Integer division gives the hour: 1350 / 60 = 22, and getFromMinute gives 1350 % 60 = 30,
     * that is 22:30.
     */
    public int getFromHour() {
        return from / 60;
    }

    public int getFromMinute() {
        return from % 60;
    }

    /**
     * The same split for to, e.g. 420 gives hour 7 and minute 0.
     */
    public int getToHour() {
        return to / 60;
    }

    public int getToMinute() {
        return to % 60;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public String toString() {
        return "ItemBedtime{" +
                "id=" + id +
                ", days=" + days +
                ", from=" + from +
                ", to=" + to +
                ", pid='" + pid + '\'' +
                '}';
    }
}
