/*
 * Moves a Drive file to the trash by POSTing to its /files/<uuid>/trash URL with the wrapped
 * service's token as a bearer token. A missing token throws before any connection is opened. After
 * that point only an HTTP 200 yields true, any exception yields false, and the connection, once
 * opened, is always disconnected.
 */
package jp.quarotro.android.mindboard.gds;

import java.net.HttpURLConnection;
import java.net.URL;

import jp.quarotro.android.mindboard.gd.CloudFileId;

/**
 * Google Driveのファイルをゴミ箱へ移す（Drive v2 files.trash）。
 */
class DeleteFileGDriveService {
	private final IBaseGDriveService service;

	DeleteFileGDriveService(IBaseGDriveService service) {
		this.service = service;
	}

	boolean trashFile(CloudFileId id) throws GDriveServiceException {
		final String token = service.getToken();
		if (token == null) {
			throw new GDriveServiceException();
		}
		HttpURLConnection conn = null;
		try {
			final URL connectUrl = new URL(IBaseGDriveService.BASE_URL + "/files/" + id.getUuid() + "/trash");
			conn = (HttpURLConnection) connectUrl.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Authorization", "Bearer " + token);
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
