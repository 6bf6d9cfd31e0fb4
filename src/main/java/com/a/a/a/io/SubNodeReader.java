/*
 * Callback that reads a JSON array of wrapped child nodes and attaches each one under the given
 * parent node.
 */
package com.a.a.a.io;

import android.util.JsonReader;

import com.dorbevia.core.common.model.NodeState;

import java.io.IOException;

interface SubNodeReader
{
	void readSubNodes(NodeState node, JsonReader jsonReader)
			throws IOException;
}
