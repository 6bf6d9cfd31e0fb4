/*
 * Fills a node from the next value of a JSON stream.
 */
package com.a.a.a.mindmap.export.reader;

import android.util.JsonReader;

import com.a.a.a.mindmap.export.model.Node;

import java.io.IOException;

public interface NodeReader {
  void readNode(Node node, JsonReader reader) throws IOException;
}
