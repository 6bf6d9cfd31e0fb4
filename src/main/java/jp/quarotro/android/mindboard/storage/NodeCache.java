package jp.quarotro.android.mindboard.storage;

import com.dorbevia.core.common.model.StyledElement;
import jp.quarotro.android.mindboard.model.NodeStyleHolder;

public interface NodeCache extends Clearable{
	NodeStyleHolder getNodeInfo(long id);
	void saveNode(StyledElement node);
    void deleteNode(long id);
    NodeStyleHolder loadNodeInfo(long id);
}
