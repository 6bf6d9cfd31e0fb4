/*
 * Local cache of mind map JSON strings in a database-backed key-value collection. Entries are
 * keyed by a file's Drive id or by a CloudFileId's uuid. Both key forms land in one collection, so
 * a CloudFileId and a GDriveFile share an entry when the uuid equals the Drive id.
 * getCloudFileProp parses a cached entry as a Document to rebuild display properties.
 */
package jp.quarotro.android.mindboard.gd;

import android.content.Context;

import com.a.a.a.mindmap.export.DocumentReader;
import com.a.a.a.mindmap.export.model.Document;
import com.dorbevia.util.storage.DbKeyValueCollection;
import com.dorbevia.util.storage.KeyValueCollection;

import java.io.IOException;
import java.io.StringReader;

class GDriveMbJsonStorage {

    private static String COLLECTION_NAME = "local_cache_storage_main_collection";
    private static String DB_NAME = "local_cache_storage_main_db";

    /**
     * Thin wrapper that forwards each call to a DbKeyValueCollection opened on the given
     * collection and database names.
     */
    private class CacheCollection {

        private KeyValueCollection collection;

        CacheCollection(Context context, String aCollectionName,
                String aDbName) {
            this.collection = new DbKeyValueCollection(context, aCollectionName, aDbName);
        }

        public final void clear() {
            this.collection.clear();
        }

        public String get(String key) {
            return this.collection.get(key);
        }

        public final boolean hasItem(String key) {
            return this.collection.contains(key);
        }

        public void put(String key, String json) {
            this.collection.put(key, json);
        }
    }

    private CacheCollection storage;

    GDriveMbJsonStorage(Context context) {
        this.storage = new CacheCollection(context, COLLECTION_NAME,
                DB_NAME);
    }

    /**
     * Private overload taking the raw key, which the public overloads call after converting their
     * argument.
     */
    private boolean hasFullCache(String key) {
        return this.storage.hasItem(key);
    }

    /**
     * Only the uuid is used, so the account name does not affect the key.
     */
    private static String toKey(CloudFileId id) {
        return id.getUuid();
    }

    private static String toKey(GDriveFile id) {
        return id.getId();
    }

    final void clear() {
        this.storage.clear();
    }

    /**
     * With no cached entry it returns default properties. If the cached JSON cannot be read, it
     * derives the properties from an empty Document instead.
     */
    public CloudFileProp getCloudFileProp(GDriveFile id) {
        CloudFileProp p;

        if (!hasFullCache(id)) {
            p = new CloudFileProp();
        } else {
            String json = getFullCache(id);
            StringReader sr = new StringReader(json);
            DocumentReader reader = new DocumentReader();

            try {
                Document d = reader.readDocument(sr);
                p = CloudFileProp.getInstance(d);
            } catch (IOException e) {
                p = CloudFileProp.getInstance(new Document());
            }
        }

        return p;
    }

    public String getFullCache(CloudFileId id) {
        return this.storage.get(toKey(id));
    }

    public String getFullCache(GDriveFile id) {
        return this.storage.get(toKey(id));
    }

    public boolean hasFullCache(CloudFileId id) {
        return hasFullCache(toKey(id));
    }

    public boolean hasFullCache(GDriveFile id) {
        return hasFullCache(toKey(id));
    }

    /**
     * Overwrites any earlier entry under the same Drive id.
     */
    public final void put(GDriveFile id, String json) {
        String key = toKey(id);
        this.storage.put(key, json);
    }
}
