/*
 * Helper bound to a host activity that caches its edition and applies the keep-screen-on
 * preference, also resetting the storage base directory, on construction and whenever asked.
 */
package jp.quarotro.android.mindboard;

import android.app.Activity;
import android.view.WindowManager;

abstract class ScreenOnActivity {

	private final Activity activity;

	private final Edition edition;

	private StorageProvider storageProvider;

	ScreenOnActivity(EditionProvider host) {
		super();
		// The host must also be an Activity, or this cast fails.
		this.activity = (Activity) host;
		this.edition = host.getEdition();

		applyKeepScreenOn();
	}

	protected final Activity getActivity() {
		return activity;
	}

	protected final Edition getEdition() {
		return edition;
	}

	protected final StorageProvider getStorageProvider() {
		if (storageProvider == null) {
			storageProvider = new StorageManager(getActivity());
		}
		return storageProvider;
	}

	/**
	 * Adds or clears the flag on each call so turning the setting off also takes effect.
	 */
	public final void applyKeepScreenOn() {
		Activity activity = getActivity();
		if (SettingsActivity.isKeepScreenOn(activity.getApplicationContext())) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		getStorageProvider().resetBaseDirectory();
	}
}
