/*
 * Gives access to the MindBoardStore holding boards.
 */
package jp.quarotro.android.mindboard;

import jp.quarotro.android.mindboard.storage.MindBoardStore;

public interface FileManagerProvider {
	public MindBoardStore getFileManager();
}
