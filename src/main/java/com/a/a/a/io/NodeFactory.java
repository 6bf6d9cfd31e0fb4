package com.a.a.a.io;

import com.dorbevia.app.core.model.MapNode;

interface NodeFactory
{
	MapNode create(NodeDraft p);
}
