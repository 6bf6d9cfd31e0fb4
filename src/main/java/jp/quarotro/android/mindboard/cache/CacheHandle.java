/*
 * Holds an Android Context and implements the empty CacheStore interface.
 */
package jp.quarotro.android.mindboard.cache;

import android.content.Context;

public class CacheHandle implements CacheStore {

    private Context context;

    public CacheHandle(Context context) {
        super();
        this.context = context;
    }

}
