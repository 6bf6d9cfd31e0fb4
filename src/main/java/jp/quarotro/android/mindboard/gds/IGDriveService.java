/*
 * Adds file-level Drive operations to the base contract: listing files in the share folder,
 * fetching content into a local file, uploading a file together with its node tree, and trashing a
 * file.
 */
package jp.quarotro.android.mindboard.gds;

import com.a.a.a.mindmap.export.model.Node;

import java.io.File;
import java.util.List;

import jp.quarotro.android.mindboard.gd.CloudFileId;
import jp.quarotro.android.mindboard.gd.GDriveFile;
import jp.quarotro.android.mindboard.storage.MindBoardStore;

public interface IGDriveService extends IBaseGDriveService {

	/**
	 * "MindBoard/share"フォルダ内のゴミ箱にないSVGファイル一覧を取得する
	 */
	List<GDriveFile> getMbFileListInMindBoardShare() throws GDriveServiceException;

	File pullMbJsonContentAndReturnFile(String id) throws GDriveServiceException;

	boolean upload(File file, Node rootNode) throws GDriveServiceException;
	boolean upload(File file, Node rootNode, String fileName) throws GDriveServiceException;
	/**
	 * Takes the store so that an implementation can drop locally cached data after trashing.
	 */
	boolean trashFile(CloudFileId id, MindBoardStore store) throws GDriveServiceException;
}
