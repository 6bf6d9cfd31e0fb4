/*
 * Holds one TabOrderList per tab, all sharing a single database helper and file id source. The
 * number of tabs is fixed by FileDbHelper.defaultTabCount. Removing a file and normalizing both
 * fan out to every tab.
 */
package jp.quarotro.android.mindboard.storage;

public class TabOrderSetImpl implements TabOrderSet {
    private TabOrder[] orders;
    public TabOrderSetImpl(FileOrderDbHelper helper, FileIdSource fileIds){
        // Works inside the constructor because the count comes from a static constant and not from
        // the array.
        int count = getTabCount();
        orders = new TabOrder[count];
        for(int idx = 0; idx < count; ++idx){
            orders[idx] = new TabOrderList(helper, fileIds, idx);
        }
    }

    @Override
    public int getTabCount() {
        return FileDbHelper.defaultTabCount;
    }

    @Override
    public TabOrder getTab(int index) {
        // An index at or beyond the tab count throws ArrayIndexOutOfBoundsException.
        return orders[index];
    }

    @Override
    public void removeFile(long fileId) {
        int count = getTabCount();
        for(int idx = 0; idx < count; ++idx){
            // Tabs that do not list the file find -1 for both prev and next, delete nothing and
            // relink nothing.
            orders[idx].remove(fileId);
        }
    }

    @Override
    public void clear() {
        // Only tab 0 is cleared here.
        getTab(0).clear();
    }

    @Override
    public int countFiles() {
        int count = getTabCount();
        int result = 0;
        for(int idx = 0; idx < count; ++idx){
            // Sums the rows of all tabs, so a file listed in two tabs counts twice. MindBoardStore
            // compares this sum with the file count.
            result += orders[idx].count();
        }
        return result;
    }

    @Override
    public void normalizeAll() {
        int count = getTabCount();
        for(int idx = 0; idx < count; ++idx){
            // Because rebuild refills only tab 0, this leaves all files in tab 0 in source order
            // and every other tab empty.
            orders[idx].rebuild();
        }
    }
}
