/*
 * Declares the alert table's queries: a bulk append, raw lists for one app or one URL, per-app and
 * per-URL counts, and a full clear. ItemAlertDao_Impl carries them out.
 */
package cn.com.velrilor.database;

import cn.com.velrilor.item.ItemAlert;
import cn.com.velrilor.item.ItemAlertCustom;

import java.util.List;

/**
 * Access to ItemAlert rows of a profile in a startTs to endTs range (seconds, end excluded).
 * Alerts with an aid are app alerts, the others carry a URL.
 */
public interface ItemAlertDao {
    /**
     * Appends; alerts have their own id.
     */
    void insert(List<ItemAlert> itemAlertList);

    /**
     * Alerts of one app, chosen by aid.
     */
    List<ItemAlert> getByAid(String pid, long startTs, long endTs, int aid);

    /**
     * Alerts whose URL equals url exactly.
     */
    List<ItemAlert> getByUrl(String pid, long startTs, long endTs, String url);

    /**
     * One row per app with its alert count, named from the app table.
     */
    List<ItemAlertCustom> getByAidCount(String pid, long startTs, long endTs);

    /**
     * One row per URL with its alert count.
     */
    List<ItemAlertCustom> getByUrlCount(String pid, long startTs, long endTs);

    /**
     * Clears alerts of every profile, not just one.
     */
    void deleteAll();
}
