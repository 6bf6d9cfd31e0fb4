/*
 * Holds one node's values as they are read from JSON, before any store node exists to receive
 * them. The boxed fields stay null until their key is seen, which lets isComplete tell a fully
 * described node from a partial one. type only selects left or right placement and is never copied
 * onto the node.
 */
package com.a.a.a.io;

import com.dorbevia.app.core.model.LineSegment;
import com.dorbevia.core.common.model.StyledElement;
import com.dorbevia.core.common.model.NodeState;
import com.dorbevia.store.NodeStore;

import java.util.List;

class NodeDraft
{
	Integer posX;
	Integer posY;
	Integer width;
	Integer height;
	Integer lineColor;
	Integer drawingColor;
	Float drawingScale;
	Integer drawingWidth;
	List<LineSegment> lines;
	/**
	 * Defaults to 0, which is neither left nor right.
	 */
	int type = 0;
	/**
	 * Not checked by isComplete. A missing border type is applied as 0.
	 */
	int borderType = 0;

	// Copies the read values onto the node only when every field was present.
	void apply(NodeStore store, NodeState node)
	{
		if (this.isComplete())
		{
			node.setBorderType(borderType);
			node.setX(posX);
			node.setY(posY);
			node.setWidth(width);
			node.setHeight(height);
			node.setLineColor(lineColor);
			node.setDrawingColor(drawingColor);
			node.setDrawingScale(drawingScale);
			node.setDrawingWidth(drawingWidth);
			// The node is saved before its drawing is created from it, and the drawing is then
			// saved separately with the lines.
			store.saveNode(node);
			final StyledElement drawing = store.createDrawing(node);
			drawing.setLines(lines);
			store.saveDrawing(drawing);
		}
	}

	boolean isLeft()
	{
		return (type == 1);
	}

	boolean isRight()
	{
		return (type == 2);
	}

	boolean isComplete()
	{
		// type and borderType are left out because, as primitives, they always hold a value.
		return (posX != null) && (posY != null) && (width != null) && (height != null)
				&& (lineColor != null) && (drawingColor != null) && (drawingScale != null)
				&& (drawingWidth != null) && (lines != null);
	}
}
