/*
 * Answers AccountManager for this app's account type with a minimal authenticator. addAccount
 * hands back the app's own launch intent, hasFeatures reports every feature missing, and property,
 * token and credential edits are refused with an exception. The only state is the Context given at
 * construction, which addAccount uses to find that launch intent.
 */
package cn.com.velrilor;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

/**
 * The authenticator behind this app's account type. Accounts are added by the app itself when the
 * user signs in (AccountUtil), so adding one from the system settings just opens the app; tokens
 * are kept in the account's user data and renewed by APIService, not through this class.
 */
public class LCAuthenticator extends AbstractAccountAuthenticator {
    /**
     * Used only by addAccount, to look up this package's launch intent.
     */
    private final Context context;

    public LCAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        Bundle bundle = new Bundle();
        // The account is not created here. The returned KEY_INTENT is this package's launcher
        // intent, which is null if the package declares no launch activity.
        bundle.putParcelable(AccountManager.KEY_INTENT,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        return bundle;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        // Any request for a token through AccountManager ends in this exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle bundle = new Bundle();
        // Every feature is reported missing, so a feature filter over accounts of this type
        // matches none of them.
        bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return bundle;
    }
}
