/*
 * Queries the Android AccountManager for accounts of type "com.google" on each call, with no
 * caching. It answers count, index and name lookups over that list.
 */
package jp.quarotro.android.mindboard.gd;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class MyAccountManager {

    private final Context context;

    /**
     * Instances are made only through getInstance, which creates a new one on each call.
     */
    private MyAccountManager(Context context) {
        this.context = context;
    }

    private AccountManager getAccountManager() {
        return AccountManager.get(this.context);
    }

    public static MyAccountManager getInstance(Context context) {
        return new MyAccountManager(context);
    }

    public Account getAccountAt(int index) {
        Account[] accounts = getAccountManager().getAccountsByType("com.google");

        // An index at or past the end returns null, while a negative index throws
        // ArrayIndexOutOfBoundsException.
        if (index < accounts.length) {
            return accounts[index];
        }

        return null;
    }

    public int getAccountCount() {
        return getAccountManager().getAccountsByType("com.google").length;
    }

    /**
     * Google アカウント情報が取得できない場合は null が返る。
     */
    public Account getDefaultAccount() {
        Account[] accounts = getAccountManager().getAccountsByType("com.google");

        if (accounts.length > 0) {
            return accounts[0];
        }

        return null;
    }

    public boolean isValid(String accountName) {
        boolean flag = false;

        if (accountName != null) {
            // Each iteration queries the count and the account list again. The search stops at the
            // first exact, case-sensitive name match.
            for (int i = 0; i < getAccountCount(); i++) {
                Account a = getAccountAt(i);

                if (accountName.equals(a.name)) {
                    flag = true;
                    break;
                }
            }
        }

        return flag;
    }
}
