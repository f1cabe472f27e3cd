/*
 * Static helpers over AccountManager, obtained from the application context on every call.
 * getActiveAccount picks the first account of the type. The per-key getters and setters go through
 * getUserData and setUserData, which skip the manager when the account is null. The credential is
 * converted to and from JSON with Gson, while the network and box ids are stored as plain strings.
 */
package cn.com.velrilor.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.item.ItemCredential;

import com.google.gson.Gson;

import timber.log.Timber;

/**
 * The signed-in user, kept in Android's AccountManager under this app's account type (declared in
 * res/xml/authenticator.xml). The credential and the bound network and box are the account's user
 * data; the credential is stored as JSON. A null account reads as nothing and is never written.
 */
public class AccountUtil {
    /**
     * Must match the account type declared for the authenticator, or getAccountsByType finds
     * nothing.
     */
    public static final String ACCOUNT_TYPE = "cn.com.velrilor";

    /**
     * User-data keys; renaming one makes existing accounts lose that value.
     */
    private static final String KEY_CREDENTIAL = "Credential";
    private static final String KEY_NETWORK_ID = "BindingNetworkId";
    private static final String KEY_BOX_ID = "BindingBoxId";

    /**
     * Fetched on every call rather than cached, always from the application context.
     */
    private static AccountManager getAccountManager() {
        return AccountManager.get(LCApplication.getInstance().getContext());
    }

    /**
     * Returns the first account of this app's type, or null when no one is signed in.
     */
    public static Account getActiveAccount() {
        Account[] accounts = getAccountManager().getAccountsByType(ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }

    /**
     * One account at a time: signing in replaces any account already stored.
     */
    public static boolean addAccount(String user, ItemCredential itemCredential) {
        AccountManager accountManager = getAccountManager();
        // Removes every existing account of this type first, so after this call at most one
        // remains.
        for (Account account : accountManager.getAccountsByType(ACCOUNT_TYPE)) {
            accountManager.removeAccountExplicitly(account);
        }
        Bundle userData = new Bundle();
        userData.putString(KEY_CREDENTIAL, new Gson().toJson(itemCredential));
        // The account is created with a null password; the credential exists only as user data.
        // Returns false if AccountManager refuses the add.
        boolean result = accountManager.addAccountExplicitly(new Account(user, ACCOUNT_TYPE), null, userData);
        Timber.d("Result: Add account %s = %b", user, result);
        return result;
    }

    public static void removeAccount(Account account) {
        if (account != null) {
            getAccountManager().removeAccountExplicitly(account);
        }
    }

    /**
     * Removes the accounts that can no longer be renewed: no credential, or one without a refresh
     * token. An expired access token alone is renewed by APIService.
     */
    public static void removeExpiryAccount() {
        for (Account account : getAccountManager().getAccountsByType(ACCOUNT_TYPE)) {
            ItemCredential itemCredential = getCredential(account);
            // A credential with a refresh token is kept even if its access token has expired.
            if (itemCredential == null || TextUtils.isEmpty(itemCredential.getRefreshToken())) {
                removeAccount(account);
            }
        }
    }

    public static ItemCredential getCredential(Account account) {
        String json = getUserData(account, KEY_CREDENTIAL);
        // Missing or empty JSON returns null instead of an empty ItemCredential.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, ItemCredential.class);
    }

    public static void setCredential(Account account, ItemCredential itemCredential) {
        // Overwrites the whole stored credential with a fresh JSON string.
        setUserData(account, KEY_CREDENTIAL, new Gson().toJson(itemCredential));
    }

    public static String getBindingNetworkId(Account account) {
        return getUserData(account, KEY_NETWORK_ID);
    }

    public static void setBindingNetworkId(Account account, String networkId) {
        setUserData(account, KEY_NETWORK_ID, networkId);
    }

    public static void deleteBindingNetworkId(Account account) {
        // Stores null, so getBindingNetworkId returns null afterwards.
        setUserData(account, KEY_NETWORK_ID, null);
    }

    public static String getBindingBoxId(Account account) {
        return getUserData(account, KEY_BOX_ID);
    }

    public static void setBindingBoxId(Account account, String boxId) {
        setUserData(account, KEY_BOX_ID, boxId);
    }

    public static void deleteBindingBoxId(Account account) {
        // Stores null, so getBindingBoxId returns null afterwards.
        setUserData(account, KEY_BOX_ID, null);
    }

    private static String getUserData(Account account, String key) {
        // A null account gives null without calling AccountManager.
        return account == null ? null : getAccountManager().getUserData(account, key);
    }

    private static void setUserData(Account account, String key, String value) {
        if (account != null) {
            getAccountManager().setUserData(account, key, value);
        }
    }
}
