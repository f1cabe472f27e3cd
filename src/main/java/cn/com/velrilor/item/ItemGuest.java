/*
 * Holds one guest network's id, name, password and security as values read through getters, with
 * no setters.
 */
package cn.com.velrilor.item;

/**
 * A guest network of the portal. A new one has no id until the portal gives it one.
 */
public class ItemGuest {
    private String id;
    private String name;
    private String password;
    private String security;

    public ItemGuest(String id, String name, String password, String security) {
        this.id = id;
        this.name = name;
        this.password = password;
        this.security = security;
    }

    /**
     * Leaves id null, so getId returns null for such an object.
     */
    public ItemGuest(String name, String password, String security) {
        this.name = name;
        this.password = password;
        this.security = security;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getSecurity() {
        return security;
    }

    /**
     * The password is left out of the printed text.
     */
    @Override
    public String toString() {
        return "ItemGuest{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", security='" + security + '\'' +
                '}';
    }
}
