/*
 * An immutable Wi-Fi setting. The constructor fills all five fields, and they are only read
 * afterwards. The channel is an int as given, with no check against the band.
 */
package cn.com.velrilor.item;

/**
 * One wireless interface of the portal; band is "2.4G", "5G" or "5GL".
 */
public class ItemWireless {
    private String name;
    private String password;
    /**
     * Kept exactly as passed, with no validation of range or band.
     */
    private int channel;
    private String security;
    private String band;

    public ItemWireless(String name, String password, int channel, String security, String band) {
        this.name = name;
        this.password = password;
        this.channel = channel;
        this.security = security;
        this.band = band;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public int getChannel() {
        return channel;
    }

    public String getSecurity() {
        return security;
    }

    public String getBand() {
        return band;
    }

    /**
     * Prints every field except password.
     */
    @Override
    public String toString() {
        return "ItemWireless{" +
                "name='" + name + '\'' +
                ", channel=" + channel +
                ", security='" + security + '\'' +
                ", band='" + band + '\'' +
                '}';
    }
}
