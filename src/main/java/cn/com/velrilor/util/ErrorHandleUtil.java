/*
 * Turns a failed API result into a reaction on the given activity. Most codes show a snackbar,
 * optionally with a retry action; account and binding failures instead clear stored account data
 * and restart at the splash screen. The two shorter overloads delegate to the four-argument one,
 * which logs the result and switches on its response code. HTTP 401 marks the stored credential's
 * expiry as 0 and re-enters with an account error when no account is active. Service-specific
 * codes are private constants at the end of the class.
 */
package cn.com.velrilor.util;

import android.accounts.Account;
import android.content.Intent;
import android.view.View;

import cn.com.velrilor.R;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.item.ItemCredential;
import cn.com.velrilor.view.BaseActivity;
import cn.com.velrilor.view.SplashActivity;

import java.net.HttpURLConnection;

import timber.log.Timber;

public class ErrorHandleUtil {
    public static void handle(BaseActivity activity, APIResult apiResult) {
        // Passes null for both the retry label and the listener.
        handle(activity, apiResult, null, null);
    }

    public static void handle(BaseActivity activity, APIResult apiResult, View.OnClickListener onClickListener) {
        // Supplies the generic retry label together with the caller's listener.
        handle(activity, apiResult, activity.getString(R.string.gen_retry), onClickListener);
    }

    public static void handle(BaseActivity activity, APIResult apiResult, String retry,
                              View.OnClickListener onClickListener) {
        Timber.e("%s", apiResult.toString());
        // Case labels must be compile-time constants, which the private static final ints below
        // are. None of them may repeat a value of an APIResult constant used here, or the
        // duplicate case label will not compile.
        switch (apiResult.getResCode()) {
            case HttpURLConnection.HTTP_BAD_REQUEST:
            case APIResult.ERROR_ACCOUNT:
            case APIResult.ERROR_CREDENTIAL:
                // This is a substring test on the error text, so a message such as "code 10004"
                // shows the verification message and keeps the account signed in.
                if (apiResult.getResError().contains(String.valueOf(ERROR_ACCOUNT_VERIFY))) {
                    SnackbarUtil.showSnackbar(activity, activity.getString(R.string.account_error_verify), null, null);
                    break;
                }
                // Any other account or credential failure removes the active account, if there is
                // one, and returns to the splash screen.
                Account account = AccountUtil.getActiveAccount();
                if (account != null) {
                    AccountUtil.removeAccount(account);
                }

                Intent signInIntent = new Intent(activity, SplashActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing splash instance
                // in the task, and finish() also removes the current activity.
                signInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(signInIntent);
                activity.finish();
                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                Account accountX = AccountUtil.getActiveAccount();
                if (accountX == null) {
                    // With no active account, the method re-enters itself using
                    // APIResult.errorAccount() and no retry label or listener, so the retry
                    // argument is dropped.
                    handle(activity, APIResult.errorAccount());
                    break;
                }
                ItemCredential itemCredential = AccountUtil.getCredential(accountX);
                if (itemCredential != null) {
                    // Sets the expiry to 0 and saves the credential back onto the account, so the
                    // next credential check sees it as stale.
                    itemCredential.setExpiry(0);
                    AccountUtil.setCredential(accountX, itemCredential);
                }
                // Uses the resource-id overload and always shows the gen_retry label, regardless
                // of the retry argument.
                SnackbarUtil.showSnackbar(activity, R.string.err_internet, R.string.gen_retry, onClickListener);
                break;
            case APIResult.ERROR_BOX:
            case APIResult.ERROR_PARAMETER:
            case APIResult.ERROR_PARSING:
            case APIResult.ERROR_ILLEGAL_RESULT:
                // Passes the caller's retry label through unchanged; with the one-argument
                // overload, both the label and the listener are null.
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.err_internet), retry, onClickListener);
                break;
            case APIResult.ERROR_ONBOARD:
                // Both binding ids are cleared from the account and from shared preferences only
                // when an account exists, but the restart below happens in either case.
                Account bindingAccount = AccountUtil.getActiveAccount();
                if (bindingAccount != null) {
                    AccountUtil.deleteBindingNetworkId(bindingAccount);
                    SharedPrefUtil.removeSharedPref("PrefNetworkId");
                    AccountUtil.deleteBindingBoxId(bindingAccount);
                    SharedPrefUtil.removeSharedPref("PrefBoxId");
                }
                Intent rebindIntent = new Intent(activity, SplashActivity.class);
                rebindIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(rebindIntent);
                activity.finish();
                break;
            case APIResult.ERROR_UNKNOWN_HOST:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.err_unknown_host), null, null);
                break;
            case APIResult.ERROR_CUSTOMIZE:
                // Shows the server-supplied error text verbatim instead of a string resource.
                SnackbarUtil.showSnackbar(activity, apiResult.getResError(), retry, onClickListener);
                break;
            // The codes from 10001 to 10010 each map to a fixed message with no retry action.
            case ERROR_AP_ALREADY_BOUND:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.err_ap_already_bound), null, null);
                break;
            case ERROR_ACCOUNT_USER_INVALID:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.account_error_user_invalid),
                        null, null);
                break;
            case ERROR_ACCOUNT_USER_EXISTED:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.account_error_user_existed),
                        null, null);
                break;
            // This branch matches when the code itself is 10004, whereas the first branch looks
            // for "10004" inside the error text.
            case ERROR_ACCOUNT_VERIFY:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.account_error_verify),
                        null, null);
                break;
            case ERROR_ACCOUNT_PHONE_INVALID:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.account_error_phone_invalid),
                        null, null);
                break;
            case ERROR_ACCOUNT_CODE_EXPIRED:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.account_error_code_expired),
                        null, null);
                break;
            case ERROR_ACCOUNT_CODE_INVALID:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.account_error_code_invalid),
                        null, null);
                break;
            case ERROR_ACCOUNT_USER_NOT_EXIST:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.account_error_user_not_exist),
                        null, null);
                break;
            case ERROR_ACCOUNT_PHONE_NOT_EXIST:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.account_error_phone_not_exist),
                        null, null);
                break;
            case ERROR_ACCOUNT_PHONE_ALREADY_BOUND:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.account_error_phone_already_bound),
                        null, null);
                break;
            case ERROR_AP_PORTAL_OFFLINE:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.text_portal_status_offline_brief), null,
                        null);
                break;
            case ERROR_GUEST_NOT_EXIST:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.guest_network_not_exist),
                        null, null);
                break;
            case ERROR_VPN_NAME_EXISTED:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.vpn_error_name_existed),
                        null, null);
                break;
            case ERROR_VPN_NOT_EXIST:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.vpn_error_not_exist), null, null);
                break;
            // Any unlisted code falls back to the generic internet error with the caller's retry
            // option.
            default:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.err_internet), retry, onClickListener);
                break;
        }
    }

    /**
     * Service error codes: the 10001–10010 range covers account and binding errors, and the 21xxx
     * values cover portal, guest and VPN errors.
     */
    private static final int ERROR_AP_ALREADY_BOUND = 10001;
    private static final int ERROR_ACCOUNT_USER_INVALID = 10002;
    private static final int ERROR_ACCOUNT_USER_EXISTED = 10003;
    private static final int ERROR_ACCOUNT_VERIFY = 10004;
    private static final int ERROR_ACCOUNT_PHONE_INVALID = 10005;
    private static final int ERROR_ACCOUNT_CODE_EXPIRED = 10006;
    private static final int ERROR_ACCOUNT_CODE_INVALID = 10007;
    private static final int ERROR_ACCOUNT_USER_NOT_EXIST = 10008;
    private static final int ERROR_ACCOUNT_PHONE_NOT_EXIST = 10009;
    private static final int ERROR_ACCOUNT_PHONE_ALREADY_BOUND = 10010;

    private static final int ERROR_AP_PORTAL_OFFLINE = 21022;
    private static final int ERROR_GUEST_NOT_EXIST = 21031;
    private static final int ERROR_VPN_NAME_EXISTED = 21051;
    /**
     * This is the only code declared public, so other classes can compare against it.
     */
    public static final int ERROR_VPN_NOT_EXIST = 21052;
}
