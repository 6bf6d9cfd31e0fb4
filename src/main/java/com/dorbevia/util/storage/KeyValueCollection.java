package com.dorbevia.util.storage;

/**
 * A store of string values under string keys, with single removal and a full clear.
 */
public interface KeyValueCollection {
    /** null when the key is not there. */
    String get(String key);

    void put(String key, String value);

    boolean contains(String key);

    void remove(String key);

    void clear();
}
