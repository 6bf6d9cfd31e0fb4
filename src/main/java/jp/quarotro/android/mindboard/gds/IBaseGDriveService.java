/*
 * Declares the Drive endpoints, the MindBoard and share folder names, and the token and folder
 * operations.
 */
package jp.quarotro.android.mindboard.gds;

import jp.quarotro.android.mindboard.gd.GDriveFile;

public interface IBaseGDriveService {
	String ROOT_URL = System.getProperty("mindboard.drive.url", "https://www.googleapis.com");
	String BASE_URL = ROOT_URL + "/drive/v2";
	String BASE_URL_UPLOAD = ROOT_URL + "/upload/drive/v2";
	String FOLDER_MINDBOARD = "MindBoard";
	String FOLDER_MINDBOARD_SHARE = "share";


	void createMindBoardFolder() throws GDriveServiceException;
	void createMindBoardShareFolder() throws GDriveServiceException;

	/**
	 * "MindBoard"フォルダのファイルオブジェクトを該当するファイルがなければnullを返す
	 */
	GDriveFile getMindBoardFolder() throws GDriveServiceException;

	/**
	 * "MindBoard"フォルダ内の"share"フォルダのファイルオブジェクトを該当するファイルがなければnullを返す
	 */
	GDriveFile getMindBoardShareFolder() throws GDriveServiceException;

	String getToken();

	boolean hasMindBoardFolder() throws GDriveServiceException;
	boolean hasMindBoardShareFolder() throws GDriveServiceException;
	void setToken(String token);
}
