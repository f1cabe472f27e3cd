/*
 * Declares batch insert, batch update, read-all and delete-all operations on stored ItemGuest
 * records.
 */
package cn.com.velrilor.database;

import cn.com.velrilor.item.ItemGuest;

import java.util.List;

/**
 * Access to ItemGuest rows.
 */
public interface ItemGuestDao {
    void insert(List<ItemGuest> itemGuestList);

    void update(List<ItemGuest> itemGuestList);

    List<ItemGuest> getAll();

    void deleteAll();
}
