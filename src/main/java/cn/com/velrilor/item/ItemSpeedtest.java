/*
 * An immutable value object. The constructor sets all four fields, and only getters read them, so
 * a reading never changes once made. toString lists every field for logging.
 */
package cn.com.velrilor.item;

/**
 * One speed test reading in Mbps; finish marks the final one.
 */
public class ItemSpeedtest {
    private boolean finish;
    private int progress;
    private float up;
    private float down;

    /**
     * Takes the values as given, with no range checks on progress or the two rates.
     */
    public ItemSpeedtest(boolean finish, int progress, float up, float down) {
        this.finish = finish;
        this.progress = progress;
        this.up = up;
        this.down = down;
    }

    public boolean isFinish() {
        return finish;
    }

    public int getProgress() {
        return progress;
    }

    public float getUp() {
        return up;
    }

    public float getDown() {
        return down;
    }

    @Override
    public String toString() {
        return "ItemSpeedtest{" +
                "finish=" + finish +
                ", progress=" + progress +
                ", up=" + up +
                ", down=" + down +
                '}';
    }
}
