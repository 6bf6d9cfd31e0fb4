/*
 * Parses a nested JSON node tree with Android's JsonReader, building nodes through NodeFactory
 * callbacks instead of returning them. parseNode reads one node object's keys into a NodeSpec.
 * When it reaches the subNodeList array, it asks its factory to create the node from the spec read
 * so far and passes the array to readNode. readNode builds a factory for each element's node
 * object that creates a left, right or centre Node and adds it to the parent, then recurses. Keys
 * after subNodeList are not seen by that node's createNode call.
 */
package com.a.a.a.mindmap.export;

import android.util.JsonReader;

import com.dorbevia.app.core.model.DefaultStroke;
import com.dorbevia.app.core.model.LineSegment;
import com.a.a.a.mindmap.export.model.Node;
import com.a.a.a.mindmap.export.reader.NodeFactory;
import com.a.a.a.mindmap.export.reader.NodeReader;
import com.a.a.a.mindmap.export.reader.NodeSpec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class NodeParser implements NodeReader {
    /**
     * Must be called with the reader inside a node object; it consumes keys up to the object's end
     * and leaves endObject to the caller.
     */
    private void parseNode(JsonReader json, NodeFactory factory, NodeReader nodeReader) throws IOException {
        // Records that the node was already created at subNodeList, so the leaf branch at the end
        // does not create it a second time.
        boolean parsedAtLeastOneChildNode = false;
        NodeSpec nodeSpec = new NodeSpec();
        while (json.hasNext()) {
            String name = json.nextName();
            if (name.equals("subNodeList")) {
                parsedAtLeastOneChildNode = true;
                json.beginArray();
                Node node = factory.createNode(nodeSpec);
                // When the factory returns null, for example for a spec that is none of left,
                // right or centre, the whole child array is skipped so the reader stays in step.
                if (node != null) {
                    nodeReader.readNode(node, json);
                } else {
                    while (json.hasNext()) {
                        json.skipValue();
                    }
                }
                json.endArray();
            } else if (name.equals("type")) {
                nodeSpec.type = json.nextInt();
            } else if (name.equals("borderType")) {
                nodeSpec.borderType = json.nextInt();
            } else if (name.equals("x")) {
                nodeSpec.centerX = json.nextInt();
            } else if (name.equals("y")) {
                nodeSpec.centerY = json.nextInt();
            } else if (name.equals("width")) {
                nodeSpec.width = json.nextInt();
            } else if (name.equals("height")) {
                nodeSpec.height = json.nextInt();
            } else if (name.equals("lineColor")) {
                nodeSpec.lineColor = json.nextInt();
            } else if (name.equals("drawingColor")) {
                nodeSpec.drawingColor = json.nextInt();
            } else if (name.equals("drawingScale")) {
                // The value is stored in hundredths, so 150 becomes 1.5.
                nodeSpec.drawingScale = json.nextLong() / 100f;
            } else if (name.equals("drawingWidth")) {
                nodeSpec.drawingWidth = json.nextInt();
            } else if (name.equals("drawing")) {
                // Line coordinates arrive as JSON strings and are parsed with Integer.parseInt, so
                // a non-integer string throws NumberFormatException.
                List<LineSegment> segs = new ArrayList<LineSegment>();
                json.beginObject();
                while (json.hasNext()) {
                    if (json.nextName().equals("lineList")) {
                        json.beginArray();
                        while (json.hasNext()) {
                            json.beginObject();
                            String x0 = null;
                            String y0 = null;
                            String x1 = null;
                            String y1 = null;
                            while (json.hasNext()) {
                                String key = json.nextName();
                                if (key.equals("x0")) {
                                    x0 = json.nextString();
                                } else if (key.equals("y0")) {
                                    y0 = json.nextString();
                                } else if (key.equals("x1")) {
                                    x1 = json.nextString();
                                } else if (key.equals("y1")) {
                                    y1 = json.nextString();
                                } else {
                                    json.skipValue();
                                }
                            }
                            // A segment is added even when any of x0, y0, x1 or y1 is absent; its
                            // coordinates are then not set here.
                            LineSegment seg = new DefaultStroke();
                            if (x0 != null && y0 != null && x1 != null && y1 != null) {
                                seg.setX0(Integer.parseInt(x0));
                                seg.setY0(Integer.parseInt(y0));
                                seg.setX1(Integer.parseInt(x1));
                                seg.setY1(Integer.parseInt(y1));
                            }
                            segs.add(seg);
                            json.endObject();

                        }
                        json.endArray();

                    } else {
                        json.skipValue();
                    }
                }
                json.endObject();
                nodeSpec.lines = segs;
            } else {
                json.skipValue();
            }
        }
        // A leaf is created only after every key has been read, so key order does not matter for
        // leaves.
        if (!parsedAtLeastOneChildNode && (nodeSpec != null)) { // the node is a leaf
            factory.createNode(nodeSpec);
        }
    }

    /**
     * Entry point: the caller opens the node object beforehand and closes it afterwards.
     */
    final void parseNodes(JsonReader json, NodeFactory factory) throws IOException {
        parseNode(json, factory, this);
    }

    @Override
    public final void readNode(final Node parent, JsonReader json) throws IOException {
        while (json.hasNext()) {
            json.beginObject();
            while (json.hasNext()) {
                if (json.nextName().equals("node")) {
                    // Each child gets a fresh factory that captures this parent, so created
                    // children are appended to the parent's list in document order.
                    NodeFactory factory = new NodeFactory() {
                        @Override
                        public final Node createNode(NodeSpec nodeSpec) {
                            Node value = null;
                            // Alignment is tested left, then right, then centre. A spec matching
                            // none yields null, and that child is neither added nor descended
                            // into.
                            if (nodeSpec.isLeft()) {
                                value = Node.createLeft();
                            } else if (nodeSpec.isRight()) {
                                value = Node.createRight();
                            } else if (nodeSpec.isCenter()) {
                                value = Node.createCenter();
                            }
                            if (value != null) {
                                nodeSpec.applyTo(value);
                                parent.getChildren().add(value);
                            }
                            return value;
                        }
                    };
                    json.beginObject();
                    parseNode(json, factory, this);
                    json.endObject();
                } else {
                    json.skipValue();
                }
            }
            json.endObject();
        }
    }
}
