/*
 * Implements the full Drive service as a facade. A single lazily built BaseGDriveService holds the
 * token and the cached root, and the push, pull and delete helpers are each built lazily around
 * that same instance, so a token set through setToken reaches all of them. Folder and token calls
 * go to the base, uploads to the push helper and pulls to the pull helper. Listing SVG files in
 * the share folder is done here with its own search request, and trashFile also drops the local
 * JSON entry once the remote trash succeeds.
 */
package jp.quarotro.android.mindboard.gds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.a.a.a.mindmap.export.model.Node;
import com.a.a.a.io.JsonFields;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import jp.quarotro.android.mindboard.StorageProvider;
import jp.quarotro.android.mindboard.gd.CloudFileId;
import jp.quarotro.android.mindboard.gd.GDriveFile;
import jp.quarotro.android.mindboard.storage.MindBoardStore;

public class SimpleGDriveService implements IGDriveService {
	/**
	 * Created on first use; every helper receives this same object.
	 */
	private IBaseGDriveService bgds;
	private IPushFileGDriveService pushfgds;
	private PullFileGDriveService pullfgds;
	private DeleteFileGDriveService dfgds;
	/**
	 * Passed to the pull and push helpers; it is not used directly here.
	 */
	private StorageProvider utils;

	public SimpleGDriveService(StorageProvider utils) {
		this.utils = utils;
	}

	private IBaseGDriveService getBaseGDriveService() {
		if (bgds == null) {
			bgds = new BaseGDriveService();
		}
		return bgds;
	}

	private DeleteFileGDriveService getDeleteFileGDriveService() {
		if (dfgds == null) {
			dfgds = new DeleteFileGDriveService(getBaseGDriveService());
		}
		return dfgds;
	}

	/**
	 * Lists non-trashed SVG files directly inside shareFolderId. For id "s1" the query is 's1' in
	 * parents and trashed = false and mimeType = 'image/svg+xml', URL-encoded into q.
	 */
	private List<GDriveFile> getMbFileList(final String shareFolderId) throws GDriveServiceException {
		if (getToken() == null) {
			throw new GDriveServiceException();
		}

		final String token = getToken();
		List<GDriveFile> result = new ArrayList<GDriveFile>();
		BufferedReader reader = null;
		try {
			// ファイル一覧取得
			StringBuffer query = new StringBuffer();
			query.append("'" + shareFolderId + "' in parents");
			query.append(" and ");
			query.append("trashed = false");
			query.append(" and ");
			query.append("mimeType = 'image/svg+xml'");
			// 検索クエリをエンコード
			String encodedQuery = URLEncoder.encode(query.toString(), "UTF-8");

			URL connectUrl = new URL(IBaseGDriveService.BASE_URL + "/files" + "?access_token=" + token + "&q=" + encodedQuery);
			HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
			// Only a 200 reply is parsed; other statuses and any read or parse error end as a
			// GDriveServiceException.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// JSON読み込み
				reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				JsonObject json = new JsonParser().parse(reader).getAsJsonObject();
				for (JsonElement fileJson : JsonFields.getArray(json, "items")) {
					String fileTitle = JsonFields.getString(fileJson.getAsJsonObject(), "title");
					String fileMimeType = JsonFields.getString(fileJson.getAsJsonObject(), "mimeType");
					String fileId = JsonFields.getString(fileJson.getAsJsonObject(), "id");
					GDriveFile file = new GDriveFile(fileId, fileTitle, fileMimeType);
					result.add(file);
				}
			} else {
				throw new GDriveServiceException();
			}
		} catch (Exception e) {
			throw new GDriveServiceException();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {}
		}

		return result;
	}

	private PullFileGDriveService getPullFileGDriveService() {
		if (pullfgds == null) {
			pullfgds = new PullFileGDriveService(getBaseGDriveService(), utils);
		}
		return pullfgds;
	}

	private IPushFileGDriveService getPushFileGDriveService() {
		if (pushfgds == null) {
			pushfgds = new PushFileGDriveService(getBaseGDriveService(), utils);
		}
		return pushfgds;
	}

	@Override
	public void createMindBoardFolder() throws GDriveServiceException {
		getBaseGDriveService().createMindBoardFolder();
	}

	@Override
	public void createMindBoardShareFolder() throws GDriveServiceException {
		getBaseGDriveService().createMindBoardShareFolder();
	}

	/**
	 * A missing share folder, including one missing because the MindBoard folder is absent, gives
	 * an empty list instead of an error.
	 */
	@Override
	public final List<GDriveFile> getMbFileListInMindBoardShare() throws GDriveServiceException {
		if (getToken() == null) {
			throw new GDriveServiceException();
		}

		List<GDriveFile> result = null;
		GDriveFile shareFolders = getMindBoardShareFolder();

		if (shareFolders == null) {
			result = new ArrayList<GDriveFile>();
		} else {
			result = getMbFileList(shareFolders.getId());
		}

		return result;
	}

	@Override
	public GDriveFile getMindBoardFolder() throws GDriveServiceException {
		return getBaseGDriveService().getMindBoardFolder();
	}

	@Override
	public GDriveFile getMindBoardShareFolder() throws GDriveServiceException {
		return getBaseGDriveService().getMindBoardShareFolder();
	}

	/**
	 * Builds the base service if needed, so this returns null before setToken rather than failing.
	 */
	@Override
	public final String getToken() {
		return getBaseGDriveService().getToken();
	}

	@Override
	public boolean hasMindBoardFolder() throws GDriveServiceException {
		return getBaseGDriveService().hasMindBoardFolder();
	}

	@Override
	public boolean hasMindBoardShareFolder() throws GDriveServiceException {
		return getBaseGDriveService().hasMindBoardShareFolder();
	}

	@Override
	public final File pullMbJsonContentAndReturnFile(String id) throws GDriveServiceException {
		return getPullFileGDriveService().pullMbJsonContentAndReturnFile(id);
	}

	@Override
	public final void setToken(String token) {
		getBaseGDriveService().setToken(token);
	}

	/**
	 * Local removal follows only a true result; if trashFile throws or returns false, the local
	 * entry stays.
	 */
	@Override
	public final boolean trashFile(CloudFileId id, MindBoardStore store) throws GDriveServiceException {
		final boolean r = getDeleteFileGDriveService().trashFile(id);
		if (r) {
			// JSONストレージの該当ファイルを削除
			store.getJsonStorage().remove(id);
		}
		return r;
	}

	/**
	 * Both overloads go through the same lazily built push helper.
	 */
	@Override
	public final boolean upload(File file, Node rootNode) throws GDriveServiceException {
		return getPushFileGDriveService().upload(file, rootNode);
	}

	@Override
	public final boolean upload(File file, Node rootNode, String fileName) throws GDriveServiceException {
		return getPushFileGDriveService().upload(file, rootNode, fileName);
	}
}
