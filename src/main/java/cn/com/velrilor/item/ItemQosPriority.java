/*
 * Holds five category priorities as plain ints with a getter and a setter each; Gson fills them by
 * field name.
 */
package cn.com.velrilor.item;

/**
 * The priority of each QoS category.
 */
public class ItemQosPriority {
    /**
     * The implicit no-argument constructor leaves every priority at 0, and a key absent from the
     * JSON keeps it there.
     */
    private int game;
    private int streaming;
    private int normal;
    private int file;
    private int p2p;

    public int getGame() {
        return game;
    }

    public void setGame(int game) {
        this.game = game;
    }

    public int getStreaming() {
        return streaming;
    }

    public void setStreaming(int streaming) {
        this.streaming = streaming;
    }

    public int getNormal() {
        return normal;
    }

    public void setNormal(int normal) {
        this.normal = normal;
    }

    public int getFile() {
        return file;
    }

    public void setFile(int file) {
        this.file = file;
    }

    public int getP2p() {
        return p2p;
    }

    public void setP2p(int p2p) {
        this.p2p = p2p;
    }

    @Override
    public String toString() {
        return "ItemQosPriority{" +
                "game=" + game +
                ", streaming=" + streaming +
                ", normal=" + normal +
                ", file=" + file +
                ", p2p=" + p2p +
                '}';
    }
}
