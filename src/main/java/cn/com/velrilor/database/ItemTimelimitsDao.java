/*
 * Declares the data-access operations for ItemTimelimits rows: bulk insert, update, lookups and
 * deletes keyed by profile id, aid or g2id, plus full reads and a full wipe.
 */
package cn.com.velrilor.database;

import cn.com.velrilor.item.ItemTimelimits;

import java.util.List;

public interface ItemTimelimitsDao {
    void insert(List<ItemTimelimits> itemTimelimitsList);

    void update(ItemTimelimits itemTimelimits);

    ItemTimelimits getByAid(int aid);

    List<ItemTimelimits> getByPid(String pid);

    ItemTimelimits getByG2id(int g2id);

    List<ItemTimelimits> getAll();

    void deleteByPid(String pid);

    void deleteByG2id(int g2id);

    void deleteByAid(int aid);

    void deleteByAidAndG2id(int aid, int g2id);

    void deleteAll();
}
