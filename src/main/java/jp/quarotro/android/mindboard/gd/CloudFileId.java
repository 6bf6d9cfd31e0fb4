/*
 * Immutable pair of a Google account name and an identifier string that together name one cloud
 * file for one account.
 */
package jp.quarotro.android.mindboard.gd;

public class CloudFileId {

    private final String googleAccountName;
    private final String uuid;

    public CloudFileId(String googleAcountName, String uuid) {
        this.googleAccountName = googleAcountName;
        this.uuid = uuid;
    }

    /**
     * @return googleAcount
     */
    public final String getGoogleAccount() {
        return this.googleAccountName;
    }

    /**
     * @return uuid
     */
    public final String getUuid() {
        return this.uuid;
    }

    @Override
    public String toString() {
        // Joins the two parts with an underscore, e.g. account "acct" and uuid "u1" give
        // "acct_u1".
        return googleAccountName + "_" + uuid;
    }

}
