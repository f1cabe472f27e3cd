/*
 * Declares operations on stored ItemNetwork records: batch insert and update, reading all or one
 * by id, and deleting one by id or all.
 */
package cn.com.velrilor.database;

import cn.com.velrilor.item.ItemNetwork;

import java.util.List;

/**
 * Access to ItemNetwork rows by network id.
 */
public interface ItemNetworkDao {
    void insert(List<ItemNetwork> itemNetworkList);

    void update(List<ItemNetwork> itemNetworkList);

    List<ItemNetwork> getAll();

    ItemNetwork getById(String id);

    void deleteById(String id);

    void deleteAll();
}
