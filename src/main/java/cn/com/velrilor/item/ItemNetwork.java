/*
 * Groups access points under a network id and name, storing each access point as a JSON string.
 * getItemAPList parses the strings into ItemAP objects on every call, and getMasterAP scans that
 * parsed list for the mesh leader.
 */
package cn.com.velrilor.item;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ItemNetwork {
    private String id;
    private String name;
    private List<String> apList;

    public ItemNetwork(String id, String name, List<String> apList) {
        this.id = id;
        this.name = name;
        this.apList = apList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getApList() {
        return apList;
    }

    public void setApList(List<String> apList) {
        this.apList = apList;
    }

    public List<ItemAP> getItemAPList() {
        Gson gson = new Gson();
        List<ItemAP> list = new ArrayList<>();
        // Parses afresh each time, so edits to the returned ItemAP objects are not written back
        // into apList; apList must be non-null.
        for (String json : apList) list.add(gson.fromJson(json, ItemAP.class));
        return list;
    }

    /**
     * Returns the MAC of the first access point in list order whose mesh mode is empty or
     * "controller", or null if none qualifies.
     */
    public String getMasterAP() {
        for (ItemAP ap : getItemAPList())
            if (ap.isMaster()) return ap.getMac();
        return null;
    }

    @Override
    public String toString() {
        return "ItemNetwork{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", apList=" + apList +
                '}';
    }
}
