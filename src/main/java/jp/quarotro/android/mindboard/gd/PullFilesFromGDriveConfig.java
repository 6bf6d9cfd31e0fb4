/*
 * Bundles the account and access token for a pull, set once in the constructor. The account's name
 * becomes the account part of every CloudFileId the pull creates.
 */
package jp.quarotro.android.mindboard.gd;

public class PullFilesFromGDriveConfig {

    /**
     * 自分のGoogleアカウント情報
     */
    private MyGoogleAccount account;

    /**
     * アクセストークン
     */
    private String token;

    public PullFilesFromGDriveConfig(MyGoogleAccount myGoogleAcount,
            String token) {
        this.account = myGoogleAcount;
        this.token = token;
    }

    /**
     * @return myGoogleAcount
     */
    public MyGoogleAccount getMyGoogleAccount() {
        return this.account;
    }

    /**
     * @return token
     */
    public String getToken() {
        return this.token;
    }

}
