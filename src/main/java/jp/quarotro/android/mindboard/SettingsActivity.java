/*
 * Offers static readers and writers for app preferences in the default SharedPreferences, and runs
 * the settings screen itself. Each getter has its own default for an absent key: keepScreenOn
 * reads true, while palm rejection reads false. The Google Drive checkbox and the account entry
 * open the Google account picker. A chosen account is stored, while cancelling or unchecking
 * resets storage, and both preferences are then refreshed from whether a valid account is stored.
 * On create, the PDF rendering server option is removed when that setting is off, and palm
 * rejection is disabled when VersionUtil reports a platform older than Ice Cream Sandwich.
 */
package jp.quarotro.android.mindboard;

import android.accounts.AccountManager;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.google.android.gms.common.AccountPicker;
import com.dorbevia.model.Theme;

import java.util.ArrayList;
import java.util.List;

import jp.quarotro.android.mindboard.gd.MyAccountConfigStorage;
import jp.quarotro.android.mindboard.gd.MyAccountManager;
import jp.quarotro.android.mindboard.gd.MyGoogleAccount;
import jp.quarotro.android.mindboard.resource.AppStrings;

public abstract class SettingsActivity extends PreferenceActivity {

  /**
   * Keys into the default SharedPreferences; palmRejectionKey and pdfRenderingServerKey are also
   * passed to findPreference, so the screen entries must use the same strings.
   */
  private static String enabledWhiteboardThemeKey = "enabled_theme_option_whiteboard";
  private static String enabledBlackboardThemeKey = "enabled_theme_option_blackboard";
  private static String enabledAutumnThemeKey = "enabled_theme_option_autumn";
  private static String enabledBlackThemeKey = "enabled_theme_option_black";
  private static String preventBackButtonKey = "preventBackButtonDefault";
  private static String doubleTapBackKey = "doubleTapAndGoBackEnabled";
  private static String palmRejectionKey = "palmRejectionEnabled";
  private static String keepScreenOnKey = "keepScreenOn";
  private static String newStyleDirKey = "useNewStyleDir";
  private static String pdfRenderingServerKey = "usePdfRenderingServer";
  private static String actionBarVisibleInMapKey = "actionBarVisibleInMap";

  private static String toolbarCollapsedInMapKey = "toolbarCollapsedInMap";
  private static String toolbarCollapsedInEditorKey = "toolbarCollapsedInEditor";

  /**
   * Request code for the account picker, checked in onActivityResult.
   */
  private static int accountRequestCode = 101;
  private MyAccountManager accountManager;
  private MyAccountConfigStorage accountStorage;

  protected abstract AppStrings getThemeResources();

  /**
   * Called in onCreate before every findPreference lookup; an entry it does not add is found as
   * null, and its setup is skipped.
   */
  protected abstract void initPreferences();
  protected final boolean finishSettings() {
    finish();
    return true;
  }

  /**
   * commit writes synchronously; a null preferences object skips the write.
   */
  public static void setPalmRejectionEnabled(Context context, boolean enabled) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    if (prefs != null) {
      prefs.edit().putBoolean(palmRejectionKey, enabled).commit();
    }
  }

  public static boolean isWhiteboardThemeEnabled(Context context) {
    return readBooleanPreference(context, enabledWhiteboardThemeKey);
  }

  public static void setActionBarVisibleInMap(Context context, boolean enabled) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    if (prefs != null) {
      prefs.edit().putBoolean(actionBarVisibleInMapKey, enabled).commit();
    }
  }

  /**
   * An absent key reads as false, so each theme stays disabled until its option is set.
   */
  private static boolean readBooleanPreference(Context context, String key) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    return preferences.getBoolean(key, false);
  }

  public static boolean isBlackboardThemeEnabled(Context context) {
    return readBooleanPreference(context, enabledBlackboardThemeKey);
  }

  public static boolean isAutumnThemeEnabled(Context context) {
    return readBooleanPreference(context, enabledAutumnThemeKey);
  }

  public static boolean isBlackThemeEnabled(Context context) {
    return readBooleanPreference(context, enabledBlackThemeKey);
  }

  /**
   * The order is fixed: whiteboard, blackboard, autumn, black; the list is empty when none are
   * enabled.
   */
  public static List<Theme> getEnabledThemes(Context context) {
    List<Theme> enabledThemes = new ArrayList<Theme>();
    if (isWhiteboardThemeEnabled(context)) {
      enabledThemes.add(Theme.WHITEBOARD);
    }
    if (isBlackboardThemeEnabled(context)) {
      enabledThemes.add(Theme.BLACKBOARD);
    }
    if (isAutumnThemeEnabled(context)) {
      enabledThemes.add(Theme.AUTUMN);
    }
    if (isBlackThemeEnabled(context)) {
      enabledThemes.add(Theme.BLACK);
    }
    return enabledThemes;
  }

  /**
   * These two flags and isActionBarVisibleInMap default to true when the key is absent; the others
   * default to false.
   */
  public static boolean isKeepScreenOn(Context context) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    return preferences.getBoolean(keepScreenOnKey, true);
  }

  public static boolean isNewStyleDir(Context context) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    return preferences.getBoolean(newStyleDirKey, true);
  }

  /**
   * Defaults to false; ExportActivity uses it to choose between the PDF export service and the
   * activity flow.
   */
  public static boolean isPdfRenderingServerEnabled(Context context) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    return preferences.getBoolean(pdfRenderingServerKey, false);
  }

  public static boolean isActionBarVisibleInMap(Context context) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    return preferences.getBoolean(actionBarVisibleInMapKey, true);
  }

  /**
   * Fetched once and then reused for the life of this activity instance.
   */
  private MyAccountManager getAccountManager() {
    if (accountManager == null) {
      accountManager = MyAccountManager.getInstance(getApplicationContext());
    }
    return accountManager;
  }

  public static boolean isPreventBackButton(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(preventBackButtonKey, false);
  }

  public static boolean isDoubleTapBackEnabled(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(doubleTapBackKey, false);
  }

  public static boolean isPalmRejectionEnabled(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(palmRejectionKey, false);
  }

  private MyAccountConfigStorage getAccountStorage() {
    if (accountStorage == null) {
      accountStorage = new MyAccountConfigStorage(getApplicationContext());
    }
    return accountStorage;
  }

  private MyGoogleAccount getGoogleAccount() {
    MyAccountConfigStorage accountStorage = getAccountStorage();
    MyGoogleAccount account = accountStorage.getMyGoogleAccount();
    return account;
  }

  private boolean hasValidAccount() {
    MyGoogleAccount account = getGoogleAccount();
    // Validity is decided by the stored account object, checked against the account manager.
    boolean hasValidAccount = account.hasValidMyGoogleAccount(getAccountManager());
    return hasValidAccount;
  }

  /**
   * The checkbox mirrors account validity, overriding what the user clicked; for example,
   * cancelling the picker leaves no valid account, so the box ends up unchecked.
   */
  private void updateDriveFolderPref() {

    CheckBoxPreference useGoogleDriveFolderCheckBoxPreference =
      (CheckBoxPreference) findPreference("useGoogleDriveFolder");

    if (useGoogleDriveFolderCheckBoxPreference != null) {

      boolean hasValidAccount = hasValidAccount();

      if (hasValidAccount == false) {
        useGoogleDriveFolderCheckBoxPreference.setChecked(false);
      } else {
        useGoogleDriveFolderCheckBoxPreference.setChecked(true);
      }
    }
  }

  /**
   * With no valid account the entry is blanked and disabled, so it cannot reopen the picker until
   * an account is chosen through the checkbox.
   */
  private void updateAccountPref() {

    PreferenceScreen accountPref = (PreferenceScreen) findPreference("selectedGoogleAccount");

    if (accountPref != null) {

      boolean hasValidAccount = hasValidAccount();

      if (hasValidAccount == false) {
        accountPref.setSummary("");
        accountPref.setEnabled(false);
      } else {
        MyGoogleAccount account = getGoogleAccount();
        accountPref.setSummary(account.getAccountName());
        accountPref.setEnabled(true);
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == accountRequestCode) {
      // Any other result, including cancel, clears the stored account; both preferences are
      // refreshed in either case.
      if (resultCode == RESULT_OK) {
        // The picker returns the chosen name under KEY_ACCOUNT_NAME, and only that name is stored.
        String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        getAccountStorage().putMyGoogleAccount(new MyGoogleAccount(accountName));
      } else {
        getAccountStorage().reset();
      }

      updateDriveFolderPref();
      updateAccountPref();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initPreferences();

    ActionBar actionBar = getActionBar();
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayShowHomeEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(false);
    actionBar.setIcon(getThemeResources().getGoBackDrawable());

    // When the server option is off, it is disabled and removed from the general category, so it
    // cannot be turned on from this screen.
    if (! isPdfRenderingServerEnabled(getApplicationContext())) {
      Preference usePdfRenderingServerPref = findPreference(pdfRenderingServerKey);
      if (usePdfRenderingServerPref != null) {
        usePdfRenderingServerPref.setEnabled(false);
        PreferenceGroup pref = (PreferenceGroup) findPreference("pref_category_general");
        if (pref != null) {
          pref.removePreference(usePdfRenderingServerPref);
        }
      }
    }

    CheckBoxPreference useGoogleDriveFolderCheckBoxPreference =
      (CheckBoxPreference) findPreference("useGoogleDriveFolder");
    if (useGoogleDriveFolderCheckBoxPreference != null) {
      useGoogleDriveFolderCheckBoxPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
          CheckBoxPreference chbx = (CheckBoxPreference)preference;
          // The checkbox has already toggled when this listener runs, so isChecked is the new
          // state: checking opens the picker, and unchecking clears the account at once.
          if (chbx.isChecked()) {
            // Only accounts of type "com.google" are offered, and alwaysPromptForAccount is false.
            Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[] { "com.google" },
              false, null, null, null, null);
            startActivityForResult(intent, accountRequestCode);
          } else {
            getAccountStorage().reset();
            updateAccountPref();
          }
          return true;
        }
      });
    }

    // Both preferences are synced with the stored account after listeners are attached, so an
    // account chosen earlier shows on opening.
    updateDriveFolderPref();

    PreferenceScreen accountPref = (PreferenceScreen) findPreference("selectedGoogleAccount");
    if (accountPref != null) {
      accountPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
          Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[] { "com.google" },
            false, null, null, null, null);
          startActivityForResult(intent, accountRequestCode);
          return true;
        }
      });
    }

    updateAccountPref();

    CheckBoxPreference palmRejection = (CheckBoxPreference) findPreference(palmRejectionKey);
    if (palmRejection != null) {
      // On older platforms palm rejection stays visible but cannot be changed.
      if (! VersionUtil.isIceCreamSandwichOrLater()) {
        palmRejection.setEnabled(false);
      }
    }
  }
}
