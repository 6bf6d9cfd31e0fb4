/*
 * Robolectric tests that drive the Settings preference screen through its list rows, as a user
 * would, and check what the activity starts, stores and hands back. The first test follows the
 * Drive-folder checkbox through the account chooser, first with an OK result and then with a
 * cancel. The second opens Settings from the file browser's menu, flips two options, leaves with
 * the home button and checks that the browser applies them once the result comes back.
 */
package jp.quarotro.android.mindboardfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.preference.Preference;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import jp.quarotro.android.mindboard.gd.MyAccountConfigStorage;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** taps the preference's row, as a user does. */
    @SuppressWarnings("deprecation")
    private static void tap(Settings settings, String key) {
        ListView list = settings.getListView();
        Preference target = settings.findPreference(key);
        // Rows are matched by identity against the preference object. The matching position is
        // passed as both the position and the row id of the click.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == target) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Reached when the adapter holds no row for that preference, for example one the screen
        // has removed, so a typo in a key fails loudly.
        throw new AssertionError("not on screen: " + key);
    }

    @SuppressWarnings("deprecation")
    @Test
    public void accountChosenForTheDriveFolderIsStoredAndCancelClearsIt() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // The account must exist before the tap, because its name is what the chooser result below
        // returns and what gets stored.
        shadowOf(AccountManager.get(settings)).addAccount(new Account("me@example.com", "com.google"));
        CheckBoxPreference drive = (CheckBoxPreference) settings.findPreference("useGoogleDriveFolder");
        assertFalse(drive.isChecked());
        assertNull(settings.findPreference("usePdfRenderingServer"));

        tap(settings, "useGoogleDriveFolder");
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        // Only the component is compared, so the picker's extras (account types and the rest) are
        // not checked here.
        assertEquals(AccountManager.newChooseAccountIntent(null, null, new String[] { "com.google" }, false, null,
                null, null, null).getComponent(), picker.intent.getComponent());
        // An OK result carrying the account name must update three things at once: the stored
        // account, the checkbox and the summary of the selected-account row.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com"));
        assertEquals("me@example.com", new MyAccountConfigStorage(settings).getMyGoogleAccount().getAccountName());
        assertTrue(drive.isChecked());
        assertEquals("me@example.com", settings.findPreference("selectedGoogleAccount").getSummary());

        tap(settings, "selectedGoogleAccount");
        picker = shadowOf(settings).getNextStartedActivityForResult();
        // Cancelling from the selected-account row does not just keep the old choice. It clears
        // the stored name and unchecks the Drive box.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertNull(new MyAccountConfigStorage(settings).getMyGoogleAccount().getAccountName());
        assertFalse(drive.isChecked());
    }

    @Test
    public void changesMadeInSettingsApplyInTheBrowserOnReturn() {
        FreeFileChooserActivity browser = Robolectric.buildActivity(FreeFileChooserActivity.class).setup().get();
        // This is a precondition: keep-screen-on starts set, so the tap in Settings turns it off.
        assertTrue((browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        shadowOf(browser).clickMenuItem(R.id.settings);
        Intent open = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(Settings.class.getName(), open.getComponent().getClassName());

        Settings settings = Robolectric.buildActivity(Settings.class, open).setup().get();
        tap(settings, "keepScreenOn");
        tap(settings, "preventBackButtonDefault");
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
        // The browser gets RESULT_CANCELED, yet the asserts below expect both changes applied, so
        // applying them must not depend on the result code.
        shadowOf(browser).receiveResult(open, Activity.RESULT_CANCELED, null);

        assertEquals(0, browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // With preventBackButtonDefault now on, the browser consumes back (returns true) instead
        // of finishing.
        assertTrue(browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(browser.isFinishing());
    }
}
