/*
 * Declares ItemVPN operations: insert and update of lists, a read of all rows, and deletes by int
 * id or of all rows.
 */
package cn.com.velrilor.database;

import cn.com.velrilor.item.ItemVPN;

import java.util.List;

/**
 * Access to ItemVPN rows by id.
 */
public interface ItemVPNDao {
    void insert(List<ItemVPN> itemVPNList);

    void update(List<ItemVPN> itemVPNList);

    List<ItemVPN> getAll();

    void deleteById(int id);

    void deleteAll();
}
