// Stand-in for Google Play Services' sign-in (not served): hands out a bearer token for an account
// that AccountManager lists under "com.google"; any other account is refused.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Base64;

import java.io.IOException;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) {
                String grant = accountName + " " + scope;
                return Base64.encodeToString(grant.getBytes("UTF-8"), Base64.NO_WRAP | Base64.URL_SAFE);
            }
        }
        throw new GoogleAuthException("Unknown account: " + accountName);
    }
}
