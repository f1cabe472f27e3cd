/*
 * Declares the operations on stored apps: bulk insert, wiping the table, lookups by aid or g2id,
 * and filters that keep only apps outside given g2ids and cids. Single lookups return one app; the
 * rest return lists.
 */
package cn.com.velrilor.database;

import cn.com.velrilor.item.ItemApp;

import java.util.List;

/**
 * Access to the app table. int[] arguments become IN-lists with one placeholder each.
 */
public interface ItemAppDao {
    void insert(List<ItemApp> itemAppList);

    void deleteAll();

    List<ItemApp> getAll();

    /**
     * The given aids that have a row.
     */
    List<Integer> getExistAids(int[] aids);

    ItemApp getByAid(int aid);

    List<ItemApp> getByAids(int[] aids);

    List<ItemApp> getByG2ids(int[] g2ids);

    /**
     * Apps outside the given g2ids and outside the given categories (cid).
     */
    List<ItemApp> getByFilterOutIds(int[] g2ids, int[] cids);

    /**
     * Apps with exactly this qos whose cid is outside cids.
     */
    List<ItemApp> getByQos(int qos, int[] cids);

    /**
     * The g2ids of apps outside the given g2ids and categories, each once.
     */
    List<Integer> getOtherG2ids(int[] g2ids, int[] cids);
}
