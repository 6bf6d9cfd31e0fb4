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

abstract class BaseActivity2 extends Activity implements EditionProvider {
    protected static int ERROR_DIALOG_ID = 1010;
    private Boolean largeScreen;
    private Boolean offlineMode;
    private PalmIconView palmIconPanel;
    private MindBoardStore preferences;
    private StorageProvider deviceHelper;

    public final boolean isFreeEdition() {
        return EditionUtils.isFreeEdition(getEdition());
    }

    public final boolean isPaidEdition() {
        return EditionUtils.isStandardEdition(getEdition());
    }

    public static boolean hasNetworkConnection(Context context) {
        ConnectivityManager app =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (app.getActiveNetworkInfo()!= null)? app.getActiveNetworkInfo().isConnected():false;
    }

    protected final StorageProvider getDeviceHelper() {
        if (deviceHelper == null) {
            deviceHelper = new StorageManager(this);
        }
        return deviceHelper;
    }

    public final boolean isEnabledByDefault() {
    	return true;
    }

    protected final boolean isNetworkConnected() {
        return hasNetworkConnection(getApplicationContext());
    }

    protected abstract AppStrings getStrings();

    protected final boolean getOfflineMode(boolean reset) {
        if (reset) {
            offlineMode = null;
        }

        if (offlineMode == null) {
            offlineMode = !(SettingsActivity.isActionBarVisibleInMap(getApplicationContext()));

        }

        return offlineMode;
    }


    protected final void setOfflineMode(boolean offlineMode) {
        if (getOfflineMode(false) != offlineMode) {
            this.offlineMode = offlineMode;
            SettingsActivity.setActionBarVisibleInMap(this, !offlineMode);
        }
    }

    public final boolean isOfflineMode() {
        return getOfflineMode(false);
    }

    protected final MindBoardStore getPreferences() {
        return preferences;
    }

    protected final boolean isLargeScreen() {
        if (largeScreen == null) {
        	largeScreen = SettingsActivity.isDoubleTapBackEnabled(this);
        }
        return largeScreen;
    }

    protected final PalmIconView getPalmIconPanel() {
        if (palmIconPanel == null) {
            palmIconPanel = new PalmIconView(this);
            palmIconPanel.addToggleListener(new ToggleListener() {

                @Override
                public final void onToggle() {
                	SettingsActivity.setPalmRejectionEnabled(BaseActivity2.this,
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

        preferences = new MindBoardStore(this);
        updateKeepScreenOn();
    }

    public final void updateKeepScreenOn() {
        if (SettingsActivity.isKeepScreenOn(getApplicationContext())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        getDeviceHelper().resetBaseDirectory();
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
