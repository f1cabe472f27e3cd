/*
 * Holds one parsed response envelope: a success flag, the data part as text and the error part as
 * JSON object text. Only classes in this package can construct it, as APIResult.getSKSResult does.
 * getErrorCode and getErrorMessage parse the stored error text again on each call and return -1 or
 * null rather than throwing.
 */
package cn.com.velrilor.api;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SKSResult {

    private boolean success;
    private String  data;
    private String  error;

    SKSResult(boolean success, String data, String error) {
        this.success = success;
        this.data = data;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    /**
     * Example: error {"code":"701"} gives 701. An empty error, invalid JSON, or a missing, null or
     * non-integer code gives -1.
     */
    public int getErrorCode() {
        int errorCode = -1;
        if (!TextUtils.isEmpty(error)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(error);

                errorCode = jsonObject.isNull("code") ? -1 : Integer.parseInt(jsonObject.getString("code"));
            } catch (JSONException | NumberFormatException e) {
                errorCode = -1;
                e.printStackTrace();
            }
        }
        return errorCode;
    }

    /**
     * Example: error {"code":"701","message":"Box offline"} gives Box offline; an empty error,
     * invalid JSON, or a missing or null message gives null.
     */
    public String getErrorMessage() {
        String errorMessage = null;
        if (!TextUtils.isEmpty(error)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(error);

                errorMessage = jsonObject.isNull("message") ? null : jsonObject.getString("message");
            } catch (JSONException e) {
                errorMessage = null;
                e.printStackTrace();
            }
        }
        return errorMessage;
    }

    @Override
    public String toString() {
        return "SKSResult{" +
               "success=" + success +
               ", data='" + data + '\'' +
               ", error='" + error + '\'' +
               '}';
    }
}
