/*
 * Node table as seen from the store: lists a file's nodes, removes one node by id, and also
 * carries a theme and a clear operation.
 */
package jp.quarotro.android.mindboard.storage;

import java.util.List;

import com.dorbevia.theme.ThemeHolder;
import jp.quarotro.android.mindboard.model.Node;

public interface BoardHistory
extends ThemeHolder, Clearable {
    List<Node> getNodes(long fileId);
    void removeNode(long nodeId);
}
