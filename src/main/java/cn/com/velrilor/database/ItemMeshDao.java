/*
 * Declares batch insert, read-all and delete-all operations on stored ItemMesh records, with no
 * update.
 */
package cn.com.velrilor.database;

import cn.com.velrilor.item.ItemMesh;

import java.util.List;

/**
 * Access to ItemMesh rows.
 */
public interface ItemMeshDao {
    void insert(List<ItemMesh> itemMeshList);

    List<ItemMesh> getAll();

    void deleteAll();
}
