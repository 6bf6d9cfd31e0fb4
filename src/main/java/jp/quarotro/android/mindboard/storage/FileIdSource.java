/*
 * Clearable source of file ids, read by position from 0 up to size() - 1.
 */
package jp.quarotro.android.mindboard.storage;

public interface FileIdSource extends Clearable{
    long getFileId(int index);
    int size();
}
