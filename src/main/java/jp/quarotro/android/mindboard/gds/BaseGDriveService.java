/*
 * Talks to the Drive v2 REST API through HttpURLConnection, using the access token set by
 * setToken. The account's root folder id is fetched once from /about and cached. Folders are found
 * by title under a parent through a search query, and new folders are made by POSTing JSON to
 * /files. The MindBoard folder sits under the root and the share folder sits under MindBoard, so
 * createMindBoardFolder must succeed before createMindBoardShareFolder does anything. A null
 * token, a non-200 reply and any I/O or parse error all surface as a GDriveServiceException
 * without a cause.
 */
package jp.quarotro.android.mindboard.gds;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.a.a.a.io.JsonFields;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import jp.quarotro.android.mindboard.gd.GDriveFile;

public class BaseGDriveService implements IBaseGDriveService {
	/**
	 * Null until setToken is called; each public call checks it first and then reads it for every
	 * request.
	 */
	private String _token;
	/**
	 * Cached root lookup; it is set once and is not reset when the token changes.
	 */
	private GDriveAbout about;


	/**
	 * Sends a GET to /about with the token as a query parameter and keeps only rootFolderId from a
	 * 200 reply.
	 */
	private GDriveAbout __getAbout() throws GDriveServiceException {
		if (getToken() == null) {
			throw new GDriveServiceException();
		}
		final String token = getToken();

		BufferedReader reader = null;
		GDriveAbout r = null;
		try {
			URL connectUrl = new URL(IBaseGDriveService.BASE_URL + "/about" + "?access_token=" + token);
			HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// JSON読み込み
				reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				JsonObject json = new JsonParser().parse(reader).getAsJsonObject();
				r = new GDriveAbout(JsonFields.getString(json, "rootFolderId"));
			} else {
				// Thrown inside the try, so the catch below prints it and rethrows a fresh
				// exception.
				throw new GDriveServiceException();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new GDriveServiceException();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {}
		}
		return r;
	}

	/**
	 * Sends the JSON body with a Bearer header and reads the whole reply, which is then discarded.
	 * For an HTTP error status getInputStream throws, so the failure reaches the caller as a
	 * GDriveServiceException.
	 */
	private void doPost(final String url, final String token, final JsonObject json) throws GDriveServiceException {
		PrintWriter wr = null;
		BufferedReader rd = null;
		HttpURLConnection conn = null;
		StringBuilder response = new StringBuilder();

		try {
			final URL connectUrl = new URL(url);
			conn = (HttpURLConnection) connectUrl.openConnection();
			conn.setDoOutput(true);
			// A chunk length of 0 selects the default chunk size, so the body length does not need
			// to be known before sending.
			conn.setChunkedStreamingMode(0);

			conn.setRequestProperty("Authorization", "Bearer " + token);
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("charset", "UTF-8");
			conn.setUseCaches(false);
			conn.connect();

			final String str = new Gson().toJson(json);
			wr = new PrintWriter(conn.getOutputStream());
			wr.print(str);
			wr.flush();

			rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = null;
			while ((line = rd.readLine()) != null) {
				response.append(line);
			}

			conn.getResponseCode();

		} catch (Exception e) {
			throw new GDriveServiceException();
		} finally {
			try {
				if (rd != null) rd.close();
				if (wr != null) wr.close();
				if (conn != null) conn.disconnect();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Memoizes __getAbout; a failed lookup throws and leaves the field null, so the next call
	 * tries again.
	 */
	private GDriveAbout getAbout() throws GDriveServiceException {
		if (about == null) {
			about = __getAbout();
		}
		return about;
	}

	/**
	 * Lists non-trashed folders with an exact title under parentId. For parentId "p1" and title
	 * "MindBoard" the query is title='MindBoard' and 'p1' in parents and mimeType =
	 * 'application/vnd.google-apps.folder' and trashed = false. The title and id go inside the
	 * quotes exactly as given.
	 */
	private List<GDriveFile> getFolderList(final String parentId, final String title) throws GDriveServiceException {
		if (getToken() == null) {
			throw new GDriveServiceException();
		}
		final String token = getToken();

		List<GDriveFile> result = new ArrayList<GDriveFile>();
		BufferedReader reader = null;
		try {
			// フォルダ一覧取得
			StringBuffer query = new StringBuffer();
			query.append("title='" + title + "'");
			query.append(" and ");
			query.append("'" + parentId + "' in parents");
			query.append(" and ");
			query.append("mimeType = 'application/vnd.google-apps.folder'");
			query.append(" and ");
			query.append("trashed = false");
			// 検索クエリをエンコード
			String encodedQuery = URLEncoder.encode(query.toString(), "UTF-8");

			URL connectUrl = new URL(BASE_URL + "/files" + "?access_token=" + token + "&q=" + encodedQuery);
			HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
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

	@Override
	public final void createMindBoardFolder() throws GDriveServiceException {
		if (getToken() == null) {
			throw new GDriveServiceException();
		}

		// Looks the folder up first, so a second call after a successful one creates nothing.
		if (hasMindBoardFolder() == false) {
			if (getAbout() == null) {
				throw new GDriveServiceException();
			}
			final String token = getToken();

			// JSONを作成
			JsonObject newFolder = new JsonObject();
			newFolder.addProperty("title", IBaseGDriveService.FOLDER_MINDBOARD);
			JsonObject parents = new JsonObject();
			parents.addProperty("id", getAbout().getRootFolderId());
			JsonArray parentsArray = new JsonArray();
			parentsArray.add(parents);
			newFolder.add("parents", parentsArray);
			newFolder.addProperty("mimeType", "application/vnd.google-apps.folder");
			// フォルダを作成
			doPost(BASE_URL + "/files", token, newFolder);
		}
	}

	@Override
	public final void createMindBoardShareFolder() throws GDriveServiceException {
		if (getToken() == null) {
			throw new GDriveServiceException();
		}

		// Needs the MindBoard folder to exist already; without it the call returns normally and
		// reports nothing.
		if (hasMindBoardShareFolder() == false) {
			final GDriveFile parent = getMindBoardFolder();
			if (parent == null) {
				// 親がまだない場合
			} else {
				final String token = getToken();

				// JSONを作成
				JsonObject newFolder = new JsonObject();
				newFolder.addProperty("title", IBaseGDriveService.FOLDER_MINDBOARD_SHARE);
				JsonObject parents = new JsonObject();
				parents.addProperty("id", parent.getId());
				JsonArray parentsArray = new JsonArray();
				parentsArray.add(parents);
				newFolder.add("parents", parentsArray);
				newFolder.addProperty("mimeType", "application/vnd.google-apps.folder");
				// フォルダを作成
				doPost(BASE_URL + "/files", token, newFolder);
			}
		}
	}

	/**
	 * If several matching folders exist, the first one in the reply is used.
	 */
	@Override
	public final GDriveFile getMindBoardFolder() throws GDriveServiceException {
		if (getToken() == null) {
			throw new GDriveServiceException();
		}

		GDriveFile r = null;
		if (getAbout() != null) {
			// フォルダ一覧取得
			List<GDriveFile> mindboardFolders = getFolderList(getAbout().getRootFolderId(), FOLDER_MINDBOARD);
			if (mindboardFolders.size() > 0) {
				r = mindboardFolders.get(0);
			}
		}
		return r;
	}

	/**
	 * Runs two searches: MindBoard under the root, then share under it. The result is null when
	 * either folder is missing.
	 */
	@Override
	public final GDriveFile getMindBoardShareFolder() throws GDriveServiceException {
		if (getToken() == null) {
			throw new GDriveServiceException();
		}

		GDriveFile r = null;
		GDriveFile parent = getMindBoardFolder();
		if (parent != null) {
			// フォルダ一覧取得
			List<GDriveFile> shareFolders = getFolderList(parent.getId(), FOLDER_MINDBOARD_SHARE);
			if (shareFolders.size() > 0) {
				r = shareFolders.get(0);
			}
		}
		return r;
	}

	@Override
	public final String getToken() {
		return _token;
	}

	/**
	 * Runs the search on every call; no result is cached.
	 */
	@Override
	public final boolean hasMindBoardFolder() throws GDriveServiceException {
		return getMindBoardFolder() != null;
	}

	@Override
	public final boolean hasMindBoardShareFolder() throws GDriveServiceException {
		return getMindBoardShareFolder() != null;
	}

	@Override
	public final void setToken(String token) {
		_token = token;
	}
}
