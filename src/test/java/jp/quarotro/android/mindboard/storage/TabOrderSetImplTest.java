/*
 * Tests the per-tab order lists that TabOrderSetImpl keeps through FileOrderDbHelper, and how
 * MindBoardStore cleans them up when it opens. The order tests pass null as the file table, so
 * only the order table is involved.
 */
package jp.quarotro.android.mindboard.storage;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabOrderSetImplTest {

    @Test
    public void eachTabKeepsItsOwnOrderNewestFirst() {
        // Both tabs share one TabOrderSet, so countFiles and removeFile reach every tab.
        TabOrderSet tabs = new TabOrderSetImpl(new FileOrderDbHelper(RuntimeEnvironment.getApplication()), null);
        TabOrder first = tabs.getTab(0);
        TabOrder second = tabs.getTab(1);
        // Each prepend puts the id at the front of the list, so 1, 2, 3 read back as 3, 2, 1.
        first.prependFile(1L);
        first.prependFile(2L);
        first.prependFile(3L);
        second.prependFile(4L);

        assertEquals(Arrays.asList(3L, 2L, 1L), first.getOrder());
        assertEquals(Arrays.asList(4L), second.getOrder());
        assertEquals(4, tabs.countFiles());

        // removeFile takes the id out of whichever tab holds it and leaves the other tab as it
        // was.
        tabs.removeFile(2L);
        assertEquals(Arrays.asList(3L, 1L), first.getOrder());
        tabs.removeFile(3L);
        assertEquals(Arrays.asList(1L), first.getOrder());
        assertEquals(Arrays.asList(4L), second.getOrder());

        // a file in two tabs: relinking it in one tab leaves the other's row alone
        second.prependFile(1L);
        // Removing 4 from the second tab leaves 1 there, and the first tab still lists its own 1.
        second.remove(4L);
        assertEquals(Arrays.asList(1L), second.getOrder());
        assertEquals(Arrays.asList(1L), first.getOrder());
    }

    @Test
    public void anOrderThatNamesNoBoardIsRebuiltEmptyWhenTheStoreOpens() {
        FileOrderDbHelper helper = new FileOrderDbHelper(RuntimeEnvironment.getApplication());
        // Writes an order that names board 1 while no board exists in the file table.
        new TabOrderSetImpl(helper, null).getTab(0).prependFile(1L);

        // Opening a store is enough to clear that order, so a fresh set over the same helper
        // counts no files.
        new MindBoardStore(RuntimeEnvironment.getApplication());
        assertEquals(0, new TabOrderSetImpl(helper, null).countFiles());
    }
}
