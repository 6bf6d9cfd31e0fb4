/*
 * Turns one document in the store into the JSON shape that DocumentReader parses. writeDocument
 * emits a "fileData" block holding the scale as a percentage string, the background color as a
 * string and the theme name. It then emits a "nodeData" block that writeNode builds from the root
 * node. writeNode writes each node's numeric fields and its drawing's line list through
 * LineListJson, then recurses into the store's child list, so the output nests as deep as the node
 * tree.
 */
package com.a.a.a.io;

import android.util.JsonWriter;

import com.dorbevia.core.common.model.StyledElement;
import com.dorbevia.core.common.model.NodeState;
import com.dorbevia.core.common.model.NodeAttributes;
import com.dorbevia.store.NodeStore;

import java.io.IOException;
import java.util.List;

class DocumentWriter
{
	private final NodeStore store;


	DocumentWriter(final NodeStore store)
	{
		this.store = store;
	}


	// Writes the node and, recursively, all of its sub nodes.
	private void writeNode(final long documentId, final NodeState node, final JsonWriter jsonWriter)
			throws IOException
	{
		// Each node's fields are wrapped under a "node" key, which is the layout that readDocument
		// and readSubNodes look for.
		jsonWriter.beginObject();
		jsonWriter.name("node");
		jsonWriter.beginObject();
		jsonWriter.name("borderType").value(node.getBorderType());
		jsonWriter.name("type").value(node.getType());
		jsonWriter.name("x").value(node.getX());
		jsonWriter.name("y").value(node.getY());
		jsonWriter.name("width").value(node.getWidth());
		jsonWriter.name("height").value(node.getHeight());
		jsonWriter.name("lineColor").value(node.getLineColor());
		jsonWriter.name("drawingColor").value(node.getDrawingColor());
		// For example, a scale of 1.25f is written as 125, and DrawingNodeReader divides it by 100
		// again.
		jsonWriter.name("drawingScale").value(Math.round(node.getDrawingScale() * 100));
		jsonWriter.name("drawingWidth").value(node.getDrawingWidth());
		jsonWriter.name("drawing");

		final StyledElement drawing = store.findDrawing(node);

		LineListJson.writeLines(drawing.getLines(), jsonWriter);

		// The child list must come after every other field, because DrawingNodeReader creates the
		// node from its draft as soon as it reaches "subNodeList". Fields written later would
		// never reach the node.
		jsonWriter.name("subNodeList");
		jsonWriter.beginArray();

		final List<NodeState> subNodes = store.listChildren(documentId, node);
		for (NodeState subNode : subNodes)
		{
			writeNode(documentId, subNode, jsonWriter);
		}
		
		jsonWriter.endArray();
		jsonWriter.endObject();
		
		jsonWriter.endObject();

	}

	void writeDocument(final long documentId, final JsonWriter jsonWriter)
			throws IOException
	{
		final NodeAttributes map = store.loadMap(documentId);

		// When the store has no map for the id, nothing at all is written to the JsonWriter.
		if (map != null)
		{
			final NodeState rootNode = store.getRootNode(documentId);
			jsonWriter.beginObject();
			jsonWriter.name("fileData");
			jsonWriter.beginObject();
			
			// For example, a scale of 0.8f is written as "80.0".
			jsonWriter.name("canvasScale").value(String.valueOf(map.getScale() * 100));
			jsonWriter.name("backgroundColor").value(String.valueOf(map.getBackgroundColor()));
			jsonWriter.name("themeName").value(map.getTheme().toString());
			jsonWriter.endObject();
			jsonWriter.name("nodeData");
			writeNode(documentId, rootNode, jsonWriter);
			jsonWriter.endObject();
		}

	}

}
