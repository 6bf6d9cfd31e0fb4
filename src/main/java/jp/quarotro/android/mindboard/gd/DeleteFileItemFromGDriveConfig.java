/*
 * Bundles the account, access token and cloud file item that a Drive delete needs. The values are
 * set once in the constructor and only read afterwards.
 */
package jp.quarotro.android.mindboard.gd;

import jp.quarotro.android.mindboard.browser.CloudFileItem;

public class DeleteFileItemFromGDriveConfig {

    private CloudFileItem fileItem;
    private MyGoogleAccount account;
    private String token;

    public DeleteFileItemFromGDriveConfig(MyGoogleAccount aAccount,
            String aToken, CloudFileItem aFileItem) {
        this.account = aAccount;
        this.token = aToken;
        this.fileItem = aFileItem;
    }

    public CloudFileItem getCloudFileItem() {
        return this.fileItem;
    }

    public MyGoogleAccount getMyGoogleAccount() {
        return this.account;
    }

    public String getToken() {
        return this.token;
    }
}
