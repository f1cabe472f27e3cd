/*
 * Declares the app's database as an abstract RoomDatabase that hands out one data-access object
 * per stored kind of record, from profiles, avatars and devices to alerts, apps, time limits,
 * mesh, bedtime, network, VPN and guest data; a concrete subclass supplies each accessor.
 */
package cn.com.velrilor.database;

import androidx.room.RoomDatabase;

public abstract class LCRoomDatabase extends RoomDatabase {
    public abstract ItemProfileDao itemProfileDao();

    public abstract ItemAvatarDao itemAvatarDao();

    public abstract ItemDeviceDao itemDeviceDao();

    public abstract ItemRecordDao itemRecordDao();

    public abstract ItemAlertDao itemAlertDao();

    public abstract ItemAppDao itemAppDao();

    public abstract ItemTimelimitsDao itemTimelimitsDao();

    public abstract ItemMeshDao itemMeshDao();

    public abstract ItemBedtimeDao itemBedtimeDao();

    public abstract ItemNetworkDao itemNetworkDao();

    public abstract ItemVPNDao itemVPNDao();

    public abstract ItemGuestDao itemGuestDao();
}
