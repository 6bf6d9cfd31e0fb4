/*
 * Base Activity for board screens. Edition checks come from getEdition, and settings read through
 * SettingsActivity are cached lazily: action bar visibility, double-tap back and palm rejection.
 * onCreate creates the MindBoardStore and applies the keep-screen-on flag, so getBoardStore
 * returns null until onCreate has run. Subclasses supply the AppStrings used by the one error
 * dialog built in onCreateDialog.
 */
package jp.quarotro.android.mindboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.app.palm.ui.PalmIconView;
import com.app.palm.ui.ToggleListener;

import jp.quarotro.android.mindboard.storage.MindBoardStore;
import jp.quarotro.android.mindboard.resource.AppStrings;

abstract class BaseBoardActivity extends Activity implements EditionProvider {
    /**
     * The one dialog id this class builds itself; onCreateDialog passes any other id to the
     * Activity default.
     */
    protected static int ERROR_DIALOG_ID = 1010;
    /**
     * Null means the setting has not been read yet; the getters fill it from SettingsActivity on
     * first use.
     */
    private Boolean doubleTapBack;
    private Boolean actionBarHidden;
    private PalmIconView palmIconPanel;
    private MindBoardStore boardStore;
    private StorageProvider storageProvider;

    public final boolean isFreeEdition() {
        return EditionUtils.isFreeEdition(getEdition());
    }

    public final boolean isPaidEdition() {
        return EditionUtils.isStandardEdition(getEdition());
    }

    public static boolean hasNetworkConnection(Context context) {
        ConnectivityManager app =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives false; otherwise the result is that network's connected state.
        return (app.getActiveNetworkInfo()!= null)? app.getActiveNetworkInfo().isConnected():false;
    }

    /**
     * Created on the first call and reused afterwards, so every caller shares one StorageManager.
     */
    protected final StorageProvider getStorageProvider() {
        if (storageProvider == null) {
            storageProvider = new StorageManager(this);
        }
        return storageProvider;
    }

    public final boolean isEnabledByDefault() {
    	return true;
    }

    protected final boolean isNetworkConnected() {
        return hasNetworkConnection(getApplicationContext());
    }

    protected abstract AppStrings getStrings();

    /**
     * Passing true drops the cached value so the setting is read again. The preference stores
     * visibility, hence the negation: visible true caches hidden false.
     */
    protected final boolean getActionBarHidden(boolean reset) {
        if (reset) {
            actionBarHidden = null;
        }

        if (actionBarHidden == null) {
            actionBarHidden = !(SettingsActivity.isActionBarVisibleInMap(getApplicationContext()));

        }

        return actionBarHidden;
    }


    protected final void setActionBarHidden(boolean actionBarHidden) {
        // Writes only when the new value differs from the cached one, which keeps cache and
        // preference in step; the preference gets the negated value.
        if (getActionBarHidden(false) != actionBarHidden) {
            this.actionBarHidden = actionBarHidden;
            SettingsActivity.setActionBarVisibleInMap(this, !actionBarHidden);
        }
    }

    public final boolean isActionBarHidden() {
        return getActionBarHidden(false);
    }

    protected final MindBoardStore getBoardStore() {
        return boardStore;
    }

    protected final boolean isDoubleTapBackEnabled() {
        // Read once per instance, so later changes to the setting are not seen by this activity.
        if (doubleTapBack == null) {
        	doubleTapBack = SettingsActivity.isDoubleTapBackEnabled(this);
        }
        return doubleTapBack;
    }

    protected final PalmIconView getPalmIconPanel() {
        // Built once. Its toggle listener saves the current selection as the palm rejection
        // setting, and the initial selection comes from that same setting.
        if (palmIconPanel == null) {
            palmIconPanel = new PalmIconView(this);
            palmIconPanel.addToggleListener(new ToggleListener() {

                @Override
                public final void onToggle() {
                	SettingsActivity.setPalmRejectionEnabled(BaseBoardActivity.this,
                            getPalmIconPanel().isPalmIconSelected());
                }

            });
            if (SettingsActivity.isPalmRejectionEnabled(this)) {
                palmIconPanel.setPalmIconSelected(true);
            }
        }
        return palmIconPanel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The store is created before updateKeepScreenOn, so getBoardStore is non-null once
        // onCreate returns.
        boardStore = new MindBoardStore(this);
        updateKeepScreenOn();
    }

    /**
     * Public so it can run again after settings change. Each call re-reads keep-screen-on and also
     * resets the storage base directory.
     */
    public final void updateKeepScreenOn() {
        if (SettingsActivity.isKeepScreenOn(getApplicationContext())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        getStorageProvider().resetBaseDirectory();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if (id == ERROR_DIALOG_ID) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getStrings().getErrorDialogTitleLabel());
            builder.setMessage(getStrings().getErrorDialogMsgLabel());
            builder.setPositiveButton(getStrings().getOkButtonLabel(),
                    new DialogInterface.OnClickListener() {

                        // Nothing to do here: the button only closes the dialog.
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
            dialog = builder.create();
        } else {
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

}
