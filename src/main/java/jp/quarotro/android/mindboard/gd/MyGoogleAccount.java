/*
 * Mutable holder of a Google account name, where null means no account has been chosen.
 */
package jp.quarotro.android.mindboard.gd;

import android.accounts.Account;

public class MyGoogleAccount {

    private String accountName;

    public MyGoogleAccount(String accountName) {
        this.accountName = accountName;
    }

    /**
     * @return accountName
     */
    public String getAccountName() {
        return this.accountName;
    }

    public final boolean hasMyGoogleAccount() {

        return this.accountName != null;
    }

    /**
     * True only if a name is set and some device Google account has exactly that name. The loop
     * keeps going after a match and queries the count again on each pass.
     */
    public final boolean hasValidMyGoogleAccount(MyAccountManager manager) {
        boolean result = false;

        if (hasMyGoogleAccount()) {
            for (int i = 0; i < manager.getAccountCount(); i++) {
                Account a = manager.getAccountAt(i);

                if (a.name.equals(this.accountName)) {
                    result = true;
                }
            }
        }

        return result;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
