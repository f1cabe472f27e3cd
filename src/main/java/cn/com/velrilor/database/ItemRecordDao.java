package cn.com.velrilor.database;

import cn.com.velrilor.item.ItemRecord;
import cn.com.velrilor.item.ItemRecordCustom;

import java.util.List;

/**
 * Access to ItemRecord rows. Most queries take a profile id and a startTs to endTs range; the daily
 * and hourly forms sum the rows per day or per hour.
 */
public interface ItemRecordDao {
    void insert(List<ItemRecord> itemRecordList);

    List<ItemRecord> getAll();

    List<ItemRecord> getByAidDaily(String pid, long startTs, long endTs, int aid);

    List<ItemRecord> getByAidHourly(String pid, long startTs, long endTs, int aid);

    List<ItemRecord> getByUrlDaily(String pid, long startTs, long endTs, String url);

    List<ItemRecord> getByUrlHourly(String pid, long startTs, long endTs, String url);

    List<ItemRecordCustom> getByTotal(String pid, long startTs, long endTs);

    /**
     * Deletes by timestamp; the only delete besides deleteAll.
     */
    void deleteByTs(long ts);

    void deleteAll();
}
