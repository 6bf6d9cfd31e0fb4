/*
 * Holds a node id and its list of line segments. It converts to and from a PaintModel through
 * StrokeConverter, so the lines stay the stored form and getStyle converts them on every call.
 */
package jp.quarotro.android.mindboard.storage;

import java.util.ArrayList;
import java.util.List;

import com.dorbevia.app.core.model.LineSegment;
import jp.quarotro.android.mindboard.canvas.PaintModel;
import jp.quarotro.android.mindboard.canvas.StrokeConverter;
import jp.quarotro.android.mindboard.model.NodeStyleHolder;

class DrawingNode implements NodeStyleHolder {
	
	public DrawingNode(String nodeId){
		setNodeId(nodeId);
	}
	
	private String nodeId;
	@Override
	public String getNodeId() {
		return nodeId;
	}
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
	private List<LineSegment> lines;
	@Override
	public void setLines(List<LineSegment> lines) {
		this.lines = lines;
	}
	@Override
	public void setStyle(PaintModel style) {
		setLines(StrokeConverter.toSegmentsFromPaths(style));
	}
	@Override
	public List<LineSegment> getLines() {
		// Creates an empty list on first access, so callers never get null, even if setLines was
		// never called or was given null.
		if(lines == null){
			lines = new ArrayList<LineSegment>();
		}
		return lines;
	}
	@Override
	public PaintModel getStyle() {
		return StrokeConverter.toPaths(getLines());
	}
	
}
