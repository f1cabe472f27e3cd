/*
 * Sends a single request. On success the parsed list replaces the empty list the field starts
 * with. onPostExecute passes the result and that list as the first extra object, so callers read
 * it from objects[0].
 */
package cn.com.velrilor.service;

import android.os.AsyncTask;

import cn.com.velrilor.api.APIParser;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.item.ItemNetwork;
import cn.com.velrilor.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the account's networks into the network table. The callback gets the result and the list
 * (empty after a failure).
 */
public class UpdateNetworkAsyncTask extends AsyncTask<Void, Void, APIResult> {
    private AsyncTaskCallBack<APIResult> asyncTaskCallBack;
    /**
     * Starts empty, so when there is no internet or the request fails the callback still gets a
     * non-null list.
     */
    private List<ItemNetwork> itemNetworkList = new ArrayList<>();

    public UpdateNetworkAsyncTask(AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
        this.asyncTaskCallBack = asyncTaskCallBack;
    }

    @Override
    protected APIResult doInBackground(Void... voids) {
        if (!CommonUtil.isNetworkAvailable()) {
            return APIResult.errorInternet();
        }
        APIResult apiResult = APIService.getNetwork();
        if (apiResult.isSuccess()) {
            // Replaced only on success; otherwise the empty list from initialisation is kept.
            itemNetworkList = APIParser.parseGetNetwork(apiResult.getSKSResult());
        }
        return apiResult;
    }

    @Override
    protected void onPostExecute(APIResult apiResult) {
        super.onPostExecute(apiResult);
        if (asyncTaskCallBack != null) {
            // The list goes in the varargs slot, so callers must cast objects[0] back to a list.
            asyncTaskCallBack.callBack(apiResult, itemNetworkList);
        }
    }
}
