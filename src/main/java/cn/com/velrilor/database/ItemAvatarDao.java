/*
 * Declares bulk insert, lookup by id and whole-row update for avatar records.
 */
package cn.com.velrilor.database;

import cn.com.velrilor.item.ItemAvatar;

import java.util.List;

/**
 * Access to ItemAvatar rows by profile id.
 */
public interface ItemAvatarDao {
    void insert(List<ItemAvatar> itemAvatarList);

    ItemAvatar getById(String id);

    void update(ItemAvatar itemAvatar);
}
