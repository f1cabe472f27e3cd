package cn.com.velrilor.database;

import cn.com.velrilor.item.ItemRecord;
import cn.com.velrilor.item.ItemRecordCustom;

import java.util.List;

/**
 * Access to ItemRecord rows. Most queries take an aid and a startTs to endTs range; the daily and
 * hourly forms differ only by name.
 */
public interface ItemRecordDao {
    void insert(List<ItemRecord> itemRecordList);

    List<ItemRecord> getAll();

    List<ItemRecord> getByAidDaily(String aid, long startTs, long endTs, int limit);

    List<ItemRecord> getByAidHourly(String aid, long startTs, long endTs, int limit);

    List<ItemRecord> getByUrlDaily(String aid, long startTs, long endTs, String url);

    List<ItemRecord> getByUrlHourly(String aid, long startTs, long endTs, String url);

    List<ItemRecordCustom> getByTotal(String aid, long startTs, long endTs);

    /**
     * Deletes by timestamp; the only delete besides deleteAll.
     */
    void deleteByTs(long ts);

    void deleteAll();
}
