/*
 * Persists the chosen Google account name and a flag for showing the cloud folder message in a
 * database-backed key-value collection. Both values are stored as strings under fixed keys.
 */
package jp.quarotro.android.mindboard.gd;

import android.content.Context;

import com.dorbevia.util.storage.DbKeyValueCollection;
import com.dorbevia.util.storage.KeyValueCollection;

public class MyAccountConfigStorage {

    private static String KEY_ACCOUNT = "account";
    private static String KEY_SHOW_ABOUT = "show_about_cloud_folder_message";

    private static String DB_NAME = "account_config_storage_db";
    private static String COLLECTION_NAME = "account_config_storage_collection";

    private KeyValueCollection collection;

    public MyAccountConfigStorage(Context context) {
        this.collection = new DbKeyValueCollection(context, COLLECTION_NAME, DB_NAME);
    }

    private final String getAccount() {
        return this.collection.get(KEY_ACCOUNT);
    }

    private final void putAccount(String account) {

        // A null name is ignored, leaving any stored name in place.
        if (account != null) {
            this.collection.put(KEY_ACCOUNT, account);
        }
    }

    /**
     * 自分のGoogleアカウント情報を返す。
     */
    final public MyGoogleAccount getMyGoogleAccount() {
        return new MyGoogleAccount(getAccount());
    }

    final public boolean isShowAboutCloudFolderMessage() {
        // Returns true when no account is stored or no flag has been saved. Otherwise it parses
        // the stored string, where only "true" in any letter case gives true.
        boolean flag = true;

        if (getMyGoogleAccount().hasMyGoogleAccount()) {
            String b = this.collection.get(KEY_SHOW_ABOUT);

            if (b != null) {
                flag = Boolean.valueOf(b).booleanValue();
            }
        }

        return flag;
    }

    final public void putMyGoogleAccount(MyGoogleAccount account) {

        String accountName = account.getAccountName();

        if (accountName != null) {
            this.putAccount(accountName);
        }
    }

    /**
     * 保存済みのアカウント情報を削除する。
     */
    final public void reset() {
        // Only the account is removed; the message flag stays stored.
        this.collection.remove(KEY_ACCOUNT);
    }

    final public void setShowAboutCloudFolderMessage(boolean flag) {
        // Stored as "true" or "false", which isShowAboutCloudFolderMessage parses back.
        this.collection.put(KEY_SHOW_ABOUT, String.valueOf(flag));
    }
}
