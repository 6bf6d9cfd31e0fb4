/*
 * One tab's ordering of file ids as a singly linked list, with link editing, rebuild, removal and
 * the walked order.
 */
package jp.quarotro.android.mindboard.storage;

import java.util.List;

public interface TabOrder extends Clearable{
    void setNext(long prev, long next);
    void prependFile(long fileId);
    void rebuild();
    void terminate(long id);
    int count();
    void remove(long id);
    List<Long> getOrder();
}
