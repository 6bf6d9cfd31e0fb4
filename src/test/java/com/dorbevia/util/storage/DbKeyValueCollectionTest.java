/*
 * Two collections built with the same second argument but different database names stay apart,
 * while a fresh instance over the same database sees earlier writes. A second put overwrites,
 * remove deletes, and clear through one instance empties what the other instance over that
 * database reads.
 */
package com.dorbevia.util.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbKeyValueCollectionTest {

    @Test
    public void keepsValuesPerDatabaseAcrossInstances() {
        Context context = RuntimeEnvironment.getApplication();
        KeyValueCollection one = new DbKeyValueCollection(context, "c", "one_db");
        KeyValueCollection two = new DbKeyValueCollection(context, "c", "two_db");
        assertNull(one.get("k"));
        assertFalse(one.contains("k"));
        one.put("k", "a");
        one.put("k", "b");
        // Writing the same key to two_db must not disturb one_db's value.
        two.put("k", "other");
        one.put("gone", "x");
        one.remove("gone");

        KeyValueCollection again = new DbKeyValueCollection(context, "c", "one_db");
        assertEquals("b", again.get("k"));
        assertTrue(again.contains("k"));
        assertNull(again.get("gone"));
        again.clear();
        assertNull(one.get("k"));
        assertEquals("other", two.get("k"));
    }
}
