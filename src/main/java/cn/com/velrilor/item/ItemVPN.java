/*
 * A Gson-mapped VPN entry. The constructor sets only the user-facing fields, and id and oldName
 * stay at their defaults until the setters run. The two annotations map the JSON keys, which are
 * all lowercase, onto the camel-case fields.
 */
package cn.com.velrilor.item;

import com.google.gson.annotations.SerializedName;

/**
 * A VPN client setting of the portal. oldName is set only while an update renames the entry.
 */
public class ItemVPN {
    /**
     * Not set by the constructor, so it is 0 until setId is called.
     */
    private int id;
    private String name;
    /**
     * Read from and written to the JSON key "oldname"; it stays null unless setOldName is called.
     */
    @SerializedName("oldname")
    private String oldName;
    /**
     * Mapped to the JSON key "username" rather than the field name.
     */
    @SerializedName("username")
    private String userName;
    private String password;
    private String server;
    private String proto;
    private boolean enable;

    /**
     * Leaves id at 0 and oldName null; callers set them afterwards when an existing entry is
     * edited.
     */
    public ItemVPN(String name, String userName, String password, String server, String proto, boolean enable) {
        this.name = name;
        this.userName = userName;
        this.password = password;
        this.server = server;
        this.proto = proto;
        this.enable = enable;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getOldName() {
        return oldName;
    }

    public void setOldName(String oldName) {
        this.oldName = oldName;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getServer() {
        return server;
    }

    public String getProto() {
        return proto;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * The password is left out of the text, while the other fields are all printed.
     */
    @Override
    public String toString() {
        return "ItemVPN{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", oldName='" + oldName + '\'' +
                ", userName='" + userName + '\'' +
                ", server='" + server + '\'' +
                ", proto='" + proto + '\'' +
                ", enable=" + enable +
                '}';
    }
}
