/*
 * Sends up to four requests in a fixed order: networks, status, settings and guest networks. It
 * returns the first result that fails. Status parsing creates the ItemPortal, and settings parsing
 * fills that same object in place. Only after both have succeeded is it published.
 */
package cn.com.velrilor.service;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.com.velrilor.api.APIParser;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.item.ItemPortal;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.SharedPrefUtil;

/**
 * Reads the bound portal ("PrefBoxId"): its status and settings into ItemPortal, its guest
 * networks into their table, and first the networks when asked. For an offline portal the cloud
 * still gives the last settings it reported, so its Wi-Fi bands are stored with its status; it has
 * no guest networks to give.
 */
public class UpdatePortalAsyncTask extends AsyncTask<Void, Void, APIResult> {
    private boolean updateNetwork;
    private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

    public UpdatePortalAsyncTask(boolean updateNetwork, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
        this.updateNetwork = updateNetwork;
        this.asyncTaskCallBack = asyncTaskCallBack;
    }

    @Override
    protected APIResult doInBackground(Void... voids) {
        if (!CommonUtil.isNetworkAvailable()) {
            return APIResult.errorInternet();
        }
        APIResult apiResult;
        // The network refresh comes before the box-id check, so it still runs when no box is
        // bound.
        if (updateNetwork) {
            apiResult = APIService.getNetwork();
            if (!apiResult.isSuccess()) return apiResult;
            APIParser.parseGetNetwork(apiResult.getSKSResult());
        }
        String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
        if (TextUtils.isEmpty(boxId)) {
            return APIResult.errorBox(boxId);
        }

        apiResult = APIService.getPortalStatus(boxId);
        if (!apiResult.isSuccess()) return apiResult;
        ItemPortal itemPortal = APIParser.parseGetPortalStatus(apiResult.getSKSResult());
        // Status that fails to parse becomes errorParsing with the data field of the response.
        if (itemPortal == null) return APIResult.errorParsing(apiResult.getSKSResult().getData());

        apiResult = APIService.getPortalSettings(boxId);
        if (!apiResult.isSuccess()) return apiResult;
        // The settings are written into the itemPortal made above; a null return means the
        // wireless part could not be used.
        if (APIParser.parseGetPortalSettings(apiResult.getSKSResult(), itemPortal) == null) {
            return APIResult.errorIllegalResult(APIResult.ILLEGAL_TYPE.WIRELESS);
        }
        // Set only after both the status and the settings parsed, so ItemPortal.getInstance never
        // holds a portal that is half filled.
        ItemPortal.setInstance(itemPortal);
        // An offline portal ends here with the settings result, and the guest-network request is
        // never sent.
        if (!itemPortal.isOnline()) return apiResult;

        apiResult = APIService.getGuestNetwork(boxId);
        if (!apiResult.isSuccess()) return apiResult;
        APIParser.parseGetGuestNetwork(apiResult.getSKSResult());
        // For an online portal the callback receives the guest-network result.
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
