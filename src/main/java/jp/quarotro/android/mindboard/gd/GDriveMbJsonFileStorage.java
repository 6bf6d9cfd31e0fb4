/*
 * Keeps a persistent local cache of Drive files in two key-value collections: one maps a file key
 * to a JSON entry whose "filePath" names a gzip-compressed MindBoard JSON file, and the other maps
 * the same key to serialized CloudFileProp JSON. A file counts as fully cached only when the first
 * collection has its key. getCloudFileProp and getRootNode open a reader by parsing the entry and
 * decompressing the file as UTF-8, then fall back to empty values on any failure. CloudFileId keys
 * use the uuid and GDriveFile keys use the Drive id, and both share one key space.
 */
package jp.quarotro.android.mindboard.gd;

import android.content.Context;

import com.dorbevia.util.storage.DbKeyValueCollection;
import com.a.a.a.mindmap.export.DocumentReader;
import com.a.a.a.mindmap.export.model.Node;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GDriveMbJsonFileStorage {
	private static String COLLECTION_NAME = "local_cache_storage_collection";
	private static String FILE_DB_NAME = "local_cache_storage_1_db";
	private static String PROP_DB_NAME = "local_cache_storage_2_db";

	/**
	 * Maps a key to its JSON entry; the presence of a key here is what hasFullCache tests.
	 */
	private final DbKeyValueCollection fileEntries;
	/**
	 * Maps a key to CloudFileProp JSON; it is filled lazily by getCloudFileProp and cleared only
	 * by remove.
	 */
	private final DbKeyValueCollection propCache;
	private DocumentReader mindBoardJsonReader;

	public GDriveMbJsonFileStorage(Context applicationContext) {
		fileEntries = new DbKeyValueCollection(applicationContext, COLLECTION_NAME, FILE_DB_NAME);
		propCache = new DbKeyValueCollection(applicationContext, COLLECTION_NAME, PROP_DB_NAME);
		// Each construction also calls clear() on a new GDriveMbJsonStorage for the same context.
		new GDriveMbJsonStorage(applicationContext).clear();
	}

	/**
	 * The caller must close the returned reader. A missing "filePath" raises JSONException, and a
	 * missing file raises FileNotFoundException.
	 */
	private Reader __createMbJsonReader(String entry) throws IOException, JSONException {
		JSONObject jo = new JSONObject(entry);
		String filePathName = jo.getString("filePath");
		File file = new File(filePathName);
		InputStream fis = new FileInputStream(file);
		try {
			return new InputStreamReader(new GZIPInputStream(new BufferedInputStream(fis)), "UTF-8");
		} catch (IOException e) {
			fis.close();
			throw e;
		}
	}

	private DocumentReader getMindBoardJsonReader() {
		if (mindBoardJsonReader == null) {
			mindBoardJsonReader = new DocumentReader();
		}
		return mindBoardJsonReader;
	}

	private boolean hasFullCache(String id) {
		return fileEntries.contains(id);
	}

	private static String toKey(CloudFileId cloudFileId) {
		return cloudFileId.getUuid();
	}

	private static String toKey(GDriveFile gdrivefile) {
		return gdrivefile.getId();
	}

	public Reader createMbJsonReader(CloudFileId cloudFile) throws Exception {
		if (hasFullCache(cloudFile) == false) {
			throw new Exception();
		}
		String entry = getCache(cloudFile);
		return __createMbJsonReader(entry);
	}

	public Reader createMbJsonReader(GDriveFile gdrivefile) throws Exception {
		if (hasFullCache(gdrivefile) == false) {
			throw new Exception();
		}
		String entry = getCache(gdrivefile);
		return __createMbJsonReader(entry);
	}

	public String getCache(CloudFileId cloudFileId) {
		return fileEntries.get(toKey(cloudFileId));
	}

	public String getCache(GDriveFile gdrivefile) {
		return fileEntries.get(toKey(gdrivefile));
	}

	public CloudFileProp getCloudFileProp(GDriveFile file) {
		Reader reader = null;
		CloudFileProp fileProp = null;

		if (hasFullCache(file) == false) {
			fileProp = new CloudFileProp();

		} else {
			final String id = file.getId();
			if (propCache.contains(id)) {
				fileProp = CloudFileProp.getInstance(propCache.get(file.getId()));

			} else {
				// On any failure fileProp stays null and nothing is cached, so the next call tries
				// the parse again.
				try {
					// MbJsonReader作成（キャッシュが無ければ例外）
					reader = createMbJsonReader(file);

					// FileProp読み込み
					fileProp = CloudFileProp.getInstance(getMindBoardJsonReader().readDocument(reader));

					final String json = fileProp.toJson();
					propCache.put(id, json);

				} catch (Exception e) {

				} finally {
					// reader is still null when createMbJsonReader threw; the resulting
					// NullPointerException is swallowed.
					try {
						reader.close();
					} catch (Exception e) {
					}
				}

				if (fileProp == null) {
					fileProp = new CloudFileProp();
				}
			}
		}

		return fileProp;
	}

	/**
	 * Unlike props, the node tree is not cached, so each call re-reads and re-parses the file.
	 */
	public Node getRootNode(GDriveFile file) {
		Reader reader = null;
		Node rootNode = null;

		if (hasFullCache(file) == false) {
			rootNode = Node.createCenter();

		} else {
			try {
				// MbJsonReader作成（キャッシュが無ければ例外）
				reader = createMbJsonReader(file);

				// MbJson読み込み
				rootNode = CenterNodeUtils.createRootNode(reader);

			} catch (Exception e) {

			} finally {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
			if (rootNode == null) {
				rootNode = Node.createCenter();
			}
		}

		return rootNode;
	}

	public boolean hasFullCache(CloudFileId cloudFileId) {
		return hasFullCache(toKey(cloudFileId));
	}

	public boolean hasFullCache(GDriveFile gdrivefile) {
		return hasFullCache(toKey(gdrivefile));
	}

	/**
	 * Writes only the file entry; any propCache value already stored for the same key is left as
	 * it is.
	 */
	public final void put(GDriveFile file, String entry) {
		String key = toKey(file);
		fileEntries.put(key, entry);
	}

	/**
	 * Clears the key from both collections, so props are parsed afresh after the next put.
	 */
	public final void remove(CloudFileId fileId) {
		String key = toKey(fileId);
		fileEntries.remove(key);
		propCache.remove(key);
	}
}
