/*
 * Declares bulk insert, reading all rules or one profile's rules, and deleting one profile's rules
 * or all of them.
 */
package cn.com.velrilor.database;

import cn.com.velrilor.item.ItemBedtime;

import java.util.List;

/**
 * Access to ItemBedtime rows by profile id.
 */
public interface ItemBedtimeDao {
    void insert(List<ItemBedtime> itemBedtimeList);

    List<ItemBedtime> getAll();

    List<ItemBedtime> getByPid(String pid);

    void deleteByPid(String pid);

    void deleteAll();
}
