/*
 * Downloads a Google Drive file whose body is XML carrying gzip-compressed, Base64-encoded JSON
 * inside an mb:json element, and turns it into local data. First the file's metadata is fetched to
 * read its downloadUrl. The body is then downloaded, and the text of mb:json is streamed into a
 * writer backed by a temp file. Finally that Base64 text is decoded and gunzipped.
 * pullMbJsonContentAndReturnFile re-gzips the result into the cloud directory as <fileId>.json,
 * while pullMbJsonContent returns it as a String. The temp file is deleted afterwards in both
 * paths.
 */
package jp.quarotro.android.mindboard.gds;

import android.util.Base64;
import android.util.Base64InputStream;

import com.a.a.a.io.JsonFields;
import com.google.gson.JsonParser;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import jp.quarotro.android.mindboard.StorageProvider;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Google Driveサービス（特殊ファイルPull関連）
 */
class PullFileGDriveService {

	/**
	 * Supplies the access token; each request reads it again through getToken.
	 */
	private final IBaseGDriveService service;

	private final StorageProvider storageProvider;

	PullFileGDriveService(IBaseGDriveService service, StorageProvider storageProvider) {

		this.service = service;
		this.storageProvider = storageProvider;
	}

	/**
	 * アクセストークンの取得
	 */
	private String getToken() {

		return service.getToken();
	}

	/**
	 * ダウンロードURLの取得
	 */
	private String getDownloadUrl(String fileId) throws GDriveServiceException {

		if (getToken() == null) {

			throw new GDriveServiceException();
		}

		String token = getToken();
		BufferedReader in = null;
		String url = null;

		try {
			StringBuilder builder = new StringBuilder();

			// For fileId "abc" and token "T", the request is BASE_URL +
			// "/files/abc?access_token=T", which returns the file's metadata as JSON.
			builder.append(IBaseGDriveService.BASE_URL + "/files/");
			builder.append(fileId);
			builder.append("?");
			builder.append("access_token");
			builder.append("=");
			builder.append(token);

			URL u = new URL(builder.toString());
			HttpURLConnection connection = (HttpURLConnection) u.openConnection();

			// A non-200 status, or any exception below, leaves the result null, so
			// pullMbjsonGzippedWithBase64Content writes nothing.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {

				return null;
			}

			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));

			JsonParser parser = new JsonParser();
			// Only the "downloadUrl" field of the metadata object is used.
			url = JsonFields.getString(parser.parse(in).getAsJsonObject(), "downloadUrl");
		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			if (in != null) {

				try {
					in.close();
				} catch (Exception e) {}
			}
		}

		return url;
	}

	/**
	 * ファイルのPull（mbjson(gzip, base64))
	 */
	private void pullMbjsonGzippedWithBase64Content(String fileId
			, Writer writer) throws GDriveServiceException {

		String url = getDownloadUrl(fileId);

		if (url != null) {

			doPullMbjsonGzippedWithBase64Content(url, writer);
		}
	}

	/**
	 * ファイルのPull（mbjson(gzip, base64))
	 */
	private void doPullMbjsonGzippedWithBase64Content(String downloadUrl
			, Writer writer) throws GDriveServiceException {

		if (getToken() == null) {

			throw new GDriveServiceException();
		}

		String token = getToken();
		BufferedReader in = null;

		try {

			StringBuilder url = new StringBuilder();

			url.append(downloadUrl);
			// The token is joined with "&", so it is added as one more parameter to the query
			// already in downloadUrl.
			url.append("&");
			url.append("access_token");
			url.append("=");
			url.append(token);

			URL u = new URL(url.toString());
			HttpURLConnection connection = (HttpURLConnection) u.openConnection();

			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {

				// On a non-200 status the writer stays untouched, so the caller's temp file
				// remains empty.
				return;
			}

			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));

			// The response is XML, and only the text of its mb:json element reaches the writer.
			new MbjsonGzippedWithBase64ContentRw().process(in, writer);
		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			if (in != null) {

				try {
					in.close();
				} catch (Exception e) {}
			}
		}
	}

	/**
	 * ファイルのPull（mbjson(gzip, base64))
	 */
	private String pullMbJsonContent(String fileId) throws GDriveServiceException {

		if (getToken() == null) {

			throw new GDriveServiceException();
		}

		String content = null;
		BufferedReader reader = null;
		ByteArrayOutputStream out = null;
		File tempFile = null;
		FileWriter writer = null;

		try {

			// The Base64 text is staged in a temp file and read back through decoders rather than
			// held in memory first.
			tempFile = storageProvider.createTempFile();
			writer = new FileWriter(tempFile);

			pullMbjsonGzippedWithBase64Content(fileId, writer);

			// The writer is closed before reading so all text is on disk when decoding starts.
			writer.flush();
			writer.close();

			reader = new BufferedReader(new InputStreamReader(
					new GZIPInputStream(new Base64InputStream(
							new FileInputStream(tempFile), Base64.DEFAULT))));

			StringBuffer buffer = new StringBuffer();
			String line;

			while ((line = reader.readLine()) != null) {

				// readLine drops line breaks, so decoded lines "a" and "b" become "ab".
				buffer.append(line);
			}

			content = buffer.toString();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			if (writer != null) {
				try {

					writer.close();
				} catch (Exception e) {}
			}

			if (tempFile != null && tempFile.exists()) {

				tempFile.delete();
			}

			if (reader != null) {

				try {

					reader.close();
				} catch (Exception e) {}
			}

			if (out != null) {

				try {

					out.close();
				} catch (Exception e) {}
			}
		}

		return content;
	}

	/**
	 * ファイルのPull・ファイル操作（mbjson(gzip, base64)）
	 */
	final synchronized File pullMbJsonContentAndReturnFile(String fileId) throws GDriveServiceException {

		if (getToken() == null) {

			throw new GDriveServiceException();
		}

		File jsonFile = null;
		File tempMbjsonFileWithBase64Content = null;
		FileWriter writer = null;
		GZIPInputStream in = null;
		GZIPOutputStream out = null;

		// .jsonファイル
		try {
			// The target is <cloud directory>/<fileId>.json; if building the path throws, jsonFile
			// stays null and the method fails.
			jsonFile = new File(
					storageProvider.getCloudDirectory(), fileId + ".json");
		} catch (Exception e) {}

		if (jsonFile == null) {

			throw new GDriveServiceException();
		}

		try {

			// 一時ファイル
			tempMbjsonFileWithBase64Content = storageProvider.createTempFile();
			writer = new FileWriter(tempMbjsonFileWithBase64Content);

			// Exceptions from the download are swallowed here; decoding below still runs on
			// whatever the temp file holds.
			pullMbjsonGzippedWithBase64Content(fileId, writer);

			writer.flush();

		} catch (Exception e) {

		} finally {

			if (writer != null) {

				try {
					writer.close();
				} catch (Exception e) {}
			}
		}

		// .jsonファイル
		if (tempMbjsonFileWithBase64Content != null
				&& tempMbjsonFileWithBase64Content.exists()) {

			try {

				// ファイルの内容はgzip+base64
				in = new GZIPInputStream(new Base64InputStream(
						new FileInputStream(tempMbjsonFileWithBase64Content), Base64.DEFAULT));

				// The decoded JSON is gzipped again, so the .json file holds compressed bytes, not
				// plain text.
				out = new GZIPOutputStream(new BufferedOutputStream(
						new FileOutputStream(jsonFile)));

				int b;

				while ((b = in.read()) >= 0) {

					out.write(b);
				}

				// finish writes the gzip trailer; without it the file could not be read back.
				out.finish();
			} catch (Exception e) {

				e.printStackTrace();
				// 書きかけの.jsonファイルは残さない（下でダウンロード失敗として扱う）
				jsonFile.delete();
			} finally {

				if (in != null) {

					try {

						in.close();
					} catch (Exception e) {}
				}

				if (out != null) {

					try {

						out.close();
					} catch (Exception e) {}
				}

				// 一時ファイル
				if (tempMbjsonFileWithBase64Content != null
						&& tempMbjsonFileWithBase64Content.exists()) {

					// The temp file is removed whether decoding succeeded or not.
					tempMbjsonFileWithBase64Content.delete();
				}
			}
		}

		// An empty or broken download makes the gzip reader fail, and the catch above deletes the
		// .json file, so the failure shows up here as a missing file.
		if (!jsonFile.exists()) {
			// ダウンロードできなかった場合
			throw new GDriveServiceException();
		}

		return jsonFile;
	}

	/**
	 * mbjsonの読み書き（mbjson(gzipped + base64encoded)）
	 */
	private class MbjsonGzippedWithBase64ContentRw {

		/**
		 * The factory is namespace-aware, so getName returns the local name "json" and getPrefix
		 * returns "mb". Copying starts at that start tag and stops at the next END_TAG of any
		 * element. An exception stops parsing, but text already written is kept.
		 */
		void process(Reader reader, Writer writer) {

			boolean startMbJson = false;

			try {

				XmlPullParserFactory  pullParserFactory;
				XmlPullParser parser;

				pullParserFactory = XmlPullParserFactory.newInstance();
				pullParserFactory.setNamespaceAware(true);
				parser = pullParserFactory.newPullParser();

				parser.setInput(reader);

				int eventType = parser.getEventType();

				while(eventType != XmlPullParser.END_DOCUMENT) {

					if (eventType == XmlPullParser.START_TAG
							&& "json".equals(parser.getName())
							&& "mb".equals(parser.getPrefix())) {

						startMbJson = true;
					}

					if (startMbJson && eventType == XmlPullParser.TEXT) {

						writer.write(parser.getText());
					}

					if (startMbJson && eventType == XmlPullParser.END_TAG) {

						startMbJson = false;
					}

					eventType = parser.next();
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}
}
