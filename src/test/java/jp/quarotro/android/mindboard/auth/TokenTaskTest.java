/*
 * Checks that TokenTask yields a token only for an account of Google's type registered on the
 * device; an account of another type and an unregistered address both give STATUS_FAILED and no
 * token.
 */
package jp.quarotro.android.mindboard.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenTaskTest {

    @Test
    public void aTokenOnlyForAGoogleAccountOfTheDevice() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        shadowOf(AccountManager.get(activity)).addAccount(new Account("me@example.com", "com.google"));
        shadowOf(AccountManager.get(activity)).addAccount(new Account("other@example.com", "com.example"));

        // An anonymous subclass gives access to doInBackground, which here runs on the test thread
        // without executing the task.
        TokenResult known = new TokenTask(activity, "me@example.com") {}.doInBackground();
        assertEquals(TokenResult.STATUS_OK, known.getCode());
        assertNotNull(known.getToken());
        for (String stranger : new String[] { "other@example.com", "nobody@example.com" }) {
            TokenResult unknown = new TokenTask(activity, stranger) {}.doInBackground();
            assertEquals(TokenResult.STATUS_FAILED, unknown.getCode());
            assertNull(unknown.getToken());
        }
    }
}
