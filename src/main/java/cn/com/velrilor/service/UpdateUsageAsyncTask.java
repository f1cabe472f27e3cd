/*
 * Fetches records, then current records, then alerts, and stops at the first request that fails.
 * The records and the alerts each page until the parser returns no cursor. The since mark for each
 * kind is read from SharedPref just before its loop, so the parsers own how far the marks advance.
 */
package cn.com.velrilor.service;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.com.velrilor.api.APIParser;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.SharedPrefUtil;

/**
 * Reads the bound box's usage: the records and alerts newer than the "PrefLastUpdateRecord" and
 * "PrefLastUpdateAlert" marks, page by page while the answer gives a next cursor, and the current
 * records in place of the batch stamped "PrefLastUpdateCurrent". The parsers move the marks.
 */
public class UpdateUsageAsyncTask extends AsyncTask<Void, Void, APIResult> {
    private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

    public UpdateUsageAsyncTask(AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
        this.asyncTaskCallBack = asyncTaskCallBack;
    }

    @Override
    protected APIResult doInBackground(Void... voids) {
        if (!CommonUtil.isNetworkAvailable()) {
            return APIResult.errorInternet();
        }
        String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
        if (TextUtils.isEmpty(boxId)) {
            return APIResult.errorBox(boxId);
        }

        // The mark is read once: the first page already moves it past the pages still to come.
        long since = SharedPrefUtil.getSharedPref("PrefLastUpdateRecord", 0L);
        // A null cursor asks for the first page.
        String cursor = null;
        APIResult apiResult;
        do {
            apiResult = APIService.getRecords(boxId, since, cursor);
            if (!apiResult.isSuccess()) return apiResult;
            cursor = APIParser.parseGetRecordsResult(apiResult);
        } while (!TextUtils.isEmpty(cursor));

        // Sent only after every record page has arrived.
        apiResult = APIService.getRecordsCurrent(boxId);
        if (!apiResult.isSuccess()) return apiResult;
        APIParser.parseGetRecordsCurrentResult(apiResult);

        // Read after the record loops, following the same once-per-loop pattern as the records
        // mark.
        since = SharedPrefUtil.getSharedPref("PrefLastUpdateAlert", 0L);
        cursor = null;
        do {
            apiResult = APIService.getAlerts(boxId, since, cursor);
            if (!apiResult.isSuccess()) return apiResult;
            cursor = APIParser.parseGetAlertsResult(apiResult);
        } while (!TextUtils.isEmpty(cursor));
        // This is the result of the last alert page.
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
