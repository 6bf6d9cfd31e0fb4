/*
 * Callback that turns a filled NodeDraft into a store node; DrawingNodeReader treats a null result
 * as no node created.
 */
package com.a.a.a.io;

import com.dorbevia.core.common.model.NodeState;

interface NodeFactory
{
	NodeState create(NodeDraft draft);
}
