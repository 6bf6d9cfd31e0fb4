/*
 * Fixed group of tab orders: lookup by index, removal of a file from every tab, a total row count,
 * rebuild and clear.
 */
package jp.quarotro.android.mindboard.storage;

public interface TabOrderSet extends Clearable{
    int getTabCount();
    TabOrder getTab(int index);
    void removeFile(long fileId);
    int countFiles();
    void normalizeAll();
}
