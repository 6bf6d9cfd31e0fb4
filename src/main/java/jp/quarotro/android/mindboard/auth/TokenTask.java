/*
 * Fetches an OAuth2 access token for the Google Drive scope on a background thread and turns every
 * outcome into a TokenResult. The class is abstract, so each use creates a subclass instance. The
 * activity and account name given to the constructor are used only for the single getToken call.
 */
package jp.quarotro.android.mindboard.auth;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

public abstract class TokenTask extends AsyncTask<Void, Void, TokenResult> {

    private final Activity activity;
    private final String accountName;

    public TokenTask(Activity activity, String accountName) {
        super();

        this.activity = activity;
        this.accountName = accountName;
    }

    @Override
    protected TokenResult doInBackground(Void... params) {
        TokenResult result = null;
        try {
            // GoogleAuthUtil.getToken blocks on the network, which is why it runs in
            // doInBackground and not on the UI thread.
            String token = GoogleAuthUtil.getToken(activity, accountName, "oauth2:https://www.googleapis.com/auth/drive");
            result = new TokenResult(TokenResult.STATUS_OK, token);
        } catch (UserRecoverableAuthException e) {
            // The exception is kept so the caller can start its recovery intent, for example a
            // consent screen; no token is set in this case.
            result = new TokenResult(TokenResult.STATUS_RECOVERABLE, null, e);
        } catch (IOException e) {
        } catch (GoogleAuthException e) {
        }
        // IOException and GoogleAuthException leave result null, so both end up as STATUS_FAILED
        // with neither a token nor an exception.
        if (result == null) {
            result = new TokenResult(TokenResult.STATUS_FAILED);
        }
        return result;
    }

    @Override
    protected void onCancelled() {
    }
}
