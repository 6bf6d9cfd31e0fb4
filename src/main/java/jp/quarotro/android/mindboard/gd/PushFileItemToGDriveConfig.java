/*
 * Bundles what pushing one file item to Drive needs: the store, the item, the storage provider,
 * the account and the access token. All values are set in the constructor and only read
 * afterwards, and the item is exposed solely through its model's id.
 */
package jp.quarotro.android.mindboard.gd;

import jp.quarotro.android.mindboard.StorageProvider;
import jp.quarotro.android.mindboard.browser.ModelItem;
import jp.quarotro.android.mindboard.storage.MindBoardStore;

public class PushFileItemToGDriveConfig {
	private MyGoogleAccount googleAccount;
	private MindBoardStore fileManager;
	private ModelItem fileItem;
	private StorageProvider externalStroageUtils;
	private String token;

	public PushFileItemToGDriveConfig(MindBoardStore fileManager,
			ModelItem targetFileItem,
			StorageProvider externalStroageUtils,
			MyGoogleAccount googleAccount,
			String token) {
		this.fileManager = fileManager;
		this.fileItem = targetFileItem;
		this.externalStroageUtils = externalStroageUtils;
		this.googleAccount = googleAccount;
		this.token = token;
	}

	public final StorageProvider getExternalStroageUtils() {
		return externalStroageUtils;
	}

	/**
	 * Reads the id through the item's model on every call, so a null item fails here rather than
	 * at construction.
	 */
	public final long getFileId() {
		return fileItem.getModel().getId();
	}

	public final MindBoardStore getFileManager() {
		return fileManager;
	}

	public final MyGoogleAccount getGoogleAccount() {
		return googleAccount;
	}

	public final String getToken() {
		return token;
	}
}
