/*
 * Performs every request inside doInBackground, one after another, and stops at the first
 * APIResult that is not a success, returning that result as is. Each parse runs only after its
 * request succeeded, so a failure part-way leaves the earlier steps stored and the later ones
 * untouched. onPostExecute hands whatever result came back to the optional callback.
 */
package cn.com.velrilor.service;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.api.APIParser;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.database.ItemAvatarDao;
import cn.com.velrilor.database.LCRoomDatabase;
import cn.com.velrilor.item.ItemAvatar;
import cn.com.velrilor.item.ItemBox;
import cn.com.velrilor.item.ItemProfile;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import java.util.Collections;

/**
 * Reads the bound box ("PrefBoxId"): the apps first, since the profiles are checked against them,
 * then the box with its profiles and devices into ItemBox and their tables, then each avatar
 * whose avatar_meta differs from the one stored.
 */
public class UpdateBoxAsyncTask extends AsyncTask<Void, Void, APIResult> {
    private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

    public UpdateBoxAsyncTask(AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
        this.asyncTaskCallBack = asyncTaskCallBack;
    }

    @Override
    protected APIResult doInBackground(Void... voids) {
        if (!CommonUtil.isNetworkAvailable()) {
            return APIResult.errorInternet();
        }
        // A missing or empty id ends the task with errorBox before any request is sent.
        String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
        if (TextUtils.isEmpty(boxId)) {
            return APIResult.errorBox(boxId);
        }

        APIResult apiResult = APIService.getApps(boxId);
        // Every step returns on failure, so the box request is never sent if the apps request
        // fails.
        if (!apiResult.isSuccess()) return apiResult;
        APIParser.parseGetAppsResult(apiResult);

        apiResult = APIService.getBoxRelatedAll(boxId);
        if (!apiResult.isSuccess()) return apiResult;
        ItemBox itemBox = APIParser.parseGetBoxRelatedAll(apiResult);
        // A response that cannot be parsed turns into errorParsing, which carries the raw response
        // text.
        if (itemBox == null) return APIResult.errorParsing(apiResult.getResString());
        // Reached only after a successful parse, so a failed sync leaves the previous ItemBox
        // instance in place.
        ItemBox.setInstance(itemBox);

        LCRoomDatabase db = LCApplication.getInstance().getDB();
        ItemAvatarDao itemAvatarDao = db.itemAvatarDao();
        // Reads the profiles back from the profile table after the box parse above, so every
        // profile in the table is checked, not only those in this response.
        for (ItemProfile itemProfile : db.itemProfileDao().getAll()) {
            Integer avatarMeta = itemProfile.getAvatarMeta();
            // A null, 0 or negative meta means the profile has no avatar to fetch.
            if (avatarMeta == null || avatarMeta <= 0) continue;
            ItemAvatar itemAvatar = itemAvatarDao.getById(itemProfile.getId());
            // For example, a stored lastUpdate of 5 with an avatarMeta of 5 is skipped, while an
            // avatarMeta of 6 triggers a fetch.
            if (itemAvatar != null && itemAvatar.getLastUpdate() == avatarMeta) continue;

            apiResult = APIService.getAvatar(boxId, itemProfile.getId());
            // Avatars handled earlier in the loop keep their new marks. This one keeps its old
            // mark or none, so the next run fetches it again.
            if (!apiResult.isSuccess()) return apiResult;
            APIParser.parseGetAvatar(apiResult);
            // The mark is written only after the avatar has been fetched and parsed, so a stored
            // meta always means that version was received.
            if (itemAvatar == null) {
                itemAvatarDao.insert(Collections.singletonList(new ItemAvatar(itemProfile.getId(), avatarMeta)));
            } else {
                itemAvatar.setLastUpdate(avatarMeta);
                itemAvatarDao.update(itemAvatar);
            }
        }
        // This is the last successful result: the last avatar's response, or the box response when
        // no avatar needed fetching.
        return apiResult;
    }

    @Override
    protected void onPostExecute(APIResult apiResult) {
        super.onPostExecute(apiResult);
        if (asyncTaskCallBack != null) {
            asyncTaskCallBack.callBack(apiResult);
        }
    }
}
