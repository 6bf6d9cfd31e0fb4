/*
 * Drawing storage keyed by node id, with lookup, load, save, delete and clear.
 */
package jp.quarotro.android.mindboard.storage;

import com.dorbevia.core.common.model.StyledElement;
import jp.quarotro.android.mindboard.model.NodeStyleHolder;

public interface NodeCache extends Clearable{
	NodeStyleHolder getDrawing(long id);
	void saveDrawing(StyledElement drawing);
    void deleteDrawing(long id);
    NodeStyleHolder loadDrawing(long id);
}
