/*
 * Gathers what renderers need from the board: theme access, a GeoManager, paints, the node list
 * and the connection bounds list.
 */
package jp.quarotro.android.mindboard;

import com.dorbevia.theme.ThemeHolder;

import java.util.List;

import jp.quarotro.android.mindboard.bounds.Bounds;
import jp.quarotro.android.mindboard.draw.PaintFactory;
import jp.quarotro.android.mindboard.model.Node;

public interface MindBoardHost extends ThemeHolder, GeoManagerProvider {

	PaintFactory getPaintFactory();

	List<Node> getNodeList();

	List<Bounds> getConnectionObjectList();
}
