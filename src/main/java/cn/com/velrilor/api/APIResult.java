/*
 * Wraps the result of a call as a code, where 200 means success, a response body and an error
 * text. Static factories build local failures coded 700 to 709 or -1. When sksFormat is set, a
 * body that came with 200 is read as a JSON envelope with success, data and error keys. getResCode
 * then reports the envelope's error code, or 707 if the body will not parse; getResString gives
 * the data part and getResError the envelope's message. getResString, getResError and isSuccess
 * all go through getResCode, and the body is parsed again on every call.
 */
package cn.com.velrilor.api;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class APIResult {

    // ----------------------------------- 储存欄位 -----------------------------------

    private int     resCode;
    private String resString;
    /**
     * Not final, since getResCode overwrites it with the format-standard message when an envelope
     * body will not parse.
     */
    private String  resError;

    // ----------------------------------- 輔助欄位 -----------------------------------

    private boolean sksFormat;

    public static final int ERROR_INTERNET       = 700;
    public static final int ERROR_ACCOUNT        = 701;
    public static final int ERROR_CREDENTIAL     = 702;
    public static final int ERROR_ONBOARD        = 703;
    public static final int ERROR_BOX            = 704;
    public static final int ERROR_PARAMETER      = 705;
    public static final int ERROR_PARSING        = 706;
    public static final int ERROR_ILLEGAL_RESULT = 707;
    public static final int ERROR_UNKNOWN_HOST   = 708;
    public static final int ERROR_CUSTOMIZE      = 709;

    public APIResult(int resCode, String resString, String resError) {
        this(resCode, resString, resError, false);
    }

    public APIResult(int resCode, String resString, String resError, boolean sksFormat) {
        this.resCode = resCode;
        this.resString = resString;
        this.resError = resError;
        this.sksFormat = sksFormat;
    }

    /**
     * <p> 取得此次呼叫API的結果 </p>
     * <ul>
     * <li>{@link #getResCode()} 回傳成功(code=200)，呼叫{@link #getResString()}即可取得API回傳字串</li>
     * <li>{@link #getResCode()} 回傳失敗(code!=200)，呼叫{@link #getResError()}即可取得失敗訊息</li>
     * </ul>
     *
     * @return 傳回API呼叫的結果代碼
     */
    public int getResCode() {
        // Codes other than 200 are returned as they are, without looking at the body.
        if (sksFormat) {
            if (resCode != 200)
                return resCode;
            SKSResult sksResult = getSKSResult();
            // Null means an empty body or an invalid envelope, such as a missing success key or an
            // error that is not an object; resError is set here so getResError can report it.
            if (sksResult == null) {
                resError = APIResult.ILLEGAL_TYPE.STANDARD.message;
                return ERROR_ILLEGAL_RESULT;
            }
            if (!sksResult.isSuccess()) {
                // Example: code 200 with body {"success":false,"error":{"code":"701"}} returns
                // 701; a missing or non-numeric code returns -1.
                return sksResult.getErrorCode();
            }
        }
        return resCode;
    }

    /**
     * <p> 取得此次呼叫API傳回的字串(error代碼為200才有值) </p>
     *
     * @return 呼叫API回傳的字串
     */
    public String getResString() {
        if (isSuccess()) {
            // The envelope cannot be null here, since isSuccess just parsed the same body and got
            // 200; data {"a":1} comes back as the text {"a":1}.
            return sksFormat ? getSKSResult().getData() : resString;
        }
        return null;
    }

    /**
     * <p> 取得此次呼叫API的失敗原因(error代碼不為200才有值) </p>
     *
     * @return 失敗原因
     */
    public String getResError() {
        // getResCode must run first, because in envelope mode it may set resError, the fallback
        // used below when the body does not parse.
        int resCode = getResCode();
        if (resCode != 200) {
            SKSResult sksResult = sksFormat ? getSKSResult() : null;
            // For a parseable envelope the envelope's message wins, even when it is null.
            return sksResult != null ? sksResult.getErrorMessage() : resError;
        }
        return null;
    }

    public boolean isSuccess() {
        return getResCode() == 200;
    }

    public SKSResult getSKSResult() {
        SKSResult sksResult = null;
        if (!TextUtils.isEmpty(resString)) {
            try {
                JSONObject jsonObject = new JSONObject(resString);
                boolean success = jsonObject.getBoolean("success");
                // data may be any JSON value and is kept as its text; error must be an object, or
                // getJSONObject throws and the whole result becomes null.
                String data = jsonObject.isNull("data") ? null : jsonObject.get("data").toString();
                String error = jsonObject.isNull("error") ? null : jsonObject.getJSONObject("error").toString();
                sksResult = new SKSResult(success, data, error);
            } catch (JSONException e) {
                // The failure is only printed, so callers see just a null result.
                e.printStackTrace();
            }
        }
        return sksResult;
    }

    @Override
    public String toString() {
        return "APIResult{" +
               "resCode=" + resCode +
               ", resString='" + resString + '\'' +
               ", resError='" + resError + '\'' +
               ", sksFormat=" + sksFormat +
               '}';
    }

    // ----------------------------------- 內部回傳代碼 -----------------------------------

    public enum ILLEGAL_TYPE {
        STANDARD("Error: The format doesn't meet the standard"),
        NETWORK("Error: Selected network is not found"),
        AP("Error: Master AP is not found"),
        WIRELESS("Error: Wireless setting is abnormal"),
        MESH("Error: Mesh topology abnormal"),
        ;

        String message;

        private ILLEGAL_TYPE(String message) {
            this.message = message;
        }
    }

    /**
     * Not in envelope mode, so getResString returns this fixed text.
     */
    public static APIResult success() {
        return new APIResult(200, "Everything is OK", null);
    }

    public static APIResult errorInternet() {
        return new APIResult(ERROR_INTERNET, null, "Error: There is no network available");
    }

    public static APIResult errorAccount() {
        return new APIResult(ERROR_ACCOUNT, null, "Error: There is no account existed");
    }

    public static APIResult errorCredential() {
        return new APIResult(ERROR_CREDENTIAL, null, "Error: There is no credential existed");
    }

    public static APIResult errorOnboard() {
        return new APIResult(ERROR_ONBOARD, null, "Error: There is no on-board network");
    }

    /**
     * A null boxID is appended as the text null.
     */
    public static APIResult errorBox(String boxID) {
        return new APIResult(ERROR_BOX, null, "Error: There is no valid box ID = " + boxID);
    }

    public static APIResult errorParameter() {
        return new APIResult(ERROR_PARAMETER, null, "Error: Parameters are incomplete.");
    }

    public static APIResult errorParsing(String resString) {
        return new APIResult(ERROR_PARSING, null, "Error: Response cannot be parsing. = " + resString);
    }

    public static APIResult errorIllegalResult(ILLEGAL_TYPE illegalType) {
        return new APIResult(ERROR_ILLEGAL_RESULT, null, illegalType.message);
    }

    public static APIResult errorUnknownHost() {
        return new APIResult(ERROR_UNKNOWN_HOST, null, "Error: Unable to resolve host");
    }

    public static APIResult errorCustomize(String resError) {
        return new APIResult(ERROR_CUSTOMIZE, null, resError);
    }

    /**
     * Code -1 is also what getResCode gives for an envelope whose error code is missing or
     * unreadable.
     */
    public static APIResult errorReverse(String resError) {
        return new APIResult(-1, null, resError);
    }
}
