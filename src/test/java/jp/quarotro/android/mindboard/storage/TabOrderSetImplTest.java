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
        TabOrderSet tabs = new TabOrderSetImpl(new FileOrderDbHelper(RuntimeEnvironment.getApplication()), null);
        TabOrder first = tabs.getTab(0);
        TabOrder second = tabs.getTab(1);
        first.appendFile(1L);
        first.appendFile(2L);
        first.appendFile(3L);
        second.appendFile(4L);

        assertEquals(Arrays.asList(3L, 2L, 1L), first.getOrder());
        assertEquals(Arrays.asList(4L), second.getOrder());
        assertEquals(4, tabs.countFiles());

        tabs.removeFile(2L);
        assertEquals(Arrays.asList(3L, 1L), first.getOrder());
        tabs.removeFile(3L);
        assertEquals(Arrays.asList(1L), first.getOrder());
        assertEquals(Arrays.asList(4L), second.getOrder());

        // a file in two tabs: relinking it in one tab leaves the other's row alone
        second.appendFile(1L);
        second.remove(4L);
        assertEquals(Arrays.asList(1L), second.getOrder());
        assertEquals(Arrays.asList(1L), first.getOrder());
    }

    @Test
    public void anOrderThatNamesNoBoardIsRebuiltEmptyWhenTheStoreOpens() {
        FileOrderDbHelper helper = new FileOrderDbHelper(RuntimeEnvironment.getApplication());
        new TabOrderSetImpl(helper, null).getTab(0).appendFile(1L);

        new MindBoardStore(RuntimeEnvironment.getApplication());
        assertEquals(0, new TabOrderSetImpl(helper, null).countFiles());
    }
}
