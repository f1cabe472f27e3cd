/*
 * Records a profile avatar's id and last update value, and loads the matching image file from the
 * app's internal storage at full size. The bitmap loader is static and keyed by profile id, so it
 * needs no ItemAvatar instance.
 */
package cn.com.velrilor.item;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.util.CommonUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

public class ItemAvatar {
    private String id;
    private long lastUpdate;

    public ItemAvatar(String id, long lastUpdate) {
        this.id = id;
        this.lastUpdate = lastUpdate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * Reads files/profile/p<pid>_avatar.jpg, so pid "12" maps to p12_avatar.jpg; decoding goes
     * through CommonUtil.decodeBitmap, and this method declares FileNotFoundException for the
     * caller to handle.
     */
    public static Bitmap getBitmap(String pid) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1; // original
        File directory = new File(LCApplication.getInstance().getContext().getFilesDir(), "profile");
        File path = new File(directory, String.format(Locale.getDefault(), "p%s_avatar.jpg", pid));
        return CommonUtil.decodeBitmap(path, options);
    }

    @Override
    public String toString() {
        return "ItemAvatar{" +
                "id='" + id + '\'' +
                ", lastUpdate=" + lastUpdate +
                '}';
    }
}
