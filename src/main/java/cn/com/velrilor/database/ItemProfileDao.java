/*
 * Declares the profile table's operations: a batch insert, a single-row update, deletes by string
 * id or of all rows, and reads of all rows or of one row.
 */
package cn.com.velrilor.database;

import cn.com.velrilor.item.ItemProfile;

import java.util.List;

/**
 * Access to ItemProfile rows by profile id.
 */
public interface ItemProfileDao {
    void insert(List<ItemProfile> itemProfileList);

    void update(ItemProfile itemProfile);

    void deleteById(String id);

    void deleteAll();

    List<ItemProfile> getAll();

    ItemProfile getById(String id);
}
