package jp.quarotro.android.mindboard.storage;

import com.dorbevia.model.NodeView;
import jp.quarotro.android.mindboard.model.NodeStyleHolder;

public interface NodeCache extends Clearable{
	NodeStyleHolder getNodeInfo(long id);
	void saveNode(NodeView node);
    void deleteNode(long id);
    NodeStyleHolder loadNodeInfo(long id);
}
