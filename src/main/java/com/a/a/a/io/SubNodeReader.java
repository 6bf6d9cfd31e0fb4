package com.a.a.a.io;

import android.util.JsonReader;

import com.dorbevia.app.core.model.MapNode;

import java.io.IOException;

interface SubNodeReader
{
	void readSubNodes(MapNode node, JsonReader jsonReader)
			throws IOException;
}
