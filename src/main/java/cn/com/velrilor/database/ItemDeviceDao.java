/*
 * Declares bulk insert and update, lookups by MAC or by profile id, and deleting one device by MAC
 * or every device.
 */
package cn.com.velrilor.database;

import cn.com.velrilor.item.ItemDevice;

import java.util.List;

/**
 * Access to ItemDevice rows by MAC or profile id.
 */
public interface ItemDeviceDao {
    void insert(List<ItemDevice> itemDeviceList);

    void update(List<ItemDevice> itemDeviceList);

    /**
     * Most recently active first.
     */
    List<ItemDevice> getAll();

    ItemDevice getByMac(String mac);

    List<ItemDevice> getByPid(String pid);

    void deleteByMac(String mac);

    void deleteAll();
}
