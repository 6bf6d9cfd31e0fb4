/*
 * Rebuilds a tree of nodes and their line drawings from the nested "node" objects that
 * DocumentWriter emits. Each node's fields are collected into a NodeDraft, and a NodeFactory
 * supplied by the caller turns that draft into a store node. At the top level the factory reuses
 * the root node; inside readSubNodes it adds a left or right child of the parent, chosen by the
 * draft's type. readSubNodes calls back into readNode, passing itself as the next reader, so the
 * tree is built depth first with each parent created before its children.
 */
package com.a.a.a.io;

import android.util.JsonReader;

import com.dorbevia.app.core.model.DefaultStroke;
import com.dorbevia.app.core.model.LineSegment;
import com.dorbevia.core.common.model.NodeState;
import com.dorbevia.store.NodeStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class DrawingNodeReader implements SubNodeReader
{
	private final NodeStore store;
	/**
	 * Every node this reader creates is added under this one document id.
	 */
	private final long documentId;


	DrawingNodeReader(final NodeStore store, final long documentId)
	{
		this.store = store;
		this.documentId = documentId;
	}


	// Collects the node's fields into a draft; the node is created as soon as its
	// sub node list is reached, or at the end if it has none.
	private void readNode(final JsonReader jsonReader, final NodeFactory factory,
			SubNodeReader nextNodeReader)
					throws IOException
	{
		// Records whether the factory already ran for this node, so the node is not created a
		// second time after the loop.
		boolean hasSubNodes = false;
		final NodeDraft draft = new NodeDraft();
		while (jsonReader.hasNext())
		{
			final String childName = jsonReader.nextName();
			if (childName.equals("subNodeList"))
			{
				hasSubNodes = true;
				jsonReader.beginArray();
				final NodeState n = factory.create(draft);
				if (n != null)
				{
					nextNodeReader.readSubNodes(n, jsonReader);
				}
				jsonReader.endArray();
			}
			else if (childName.equals("type"))
			{
				// When "type" is absent the draft keeps its default of 0, and a sub-node factory
				// then creates nothing.
				draft.type = jsonReader.nextInt();
			}
			else if (childName.equals("borderType"))
			{
				draft.borderType = jsonReader.nextInt();
			}
			else if (childName.equals("x"))
			{
				draft.posX = jsonReader.nextInt();
			}
			else if (childName.equals("y"))
			{
				draft.posY = jsonReader.nextInt();
			}
			else if (childName.equals("width"))
			{
				draft.width = jsonReader.nextInt();
			}
			else if (childName.equals("height"))
			{
				draft.height = jsonReader.nextInt();
			}
			else if (childName.equals("lineColor"))
			{
				draft.lineColor = jsonReader.nextInt();
			}
			else if (childName.equals("drawingColor"))
			{
				draft.drawingColor = jsonReader.nextInt();
			}
			else if (childName.equals("drawingScale"))
			{
				// For example, a stored 125 becomes 1.25f. nextLong accepts the whole number that
				// writeNode produces with Math.round.
				draft.drawingScale = ((float) jsonReader.nextLong() / 100);
			}
			else if (childName.equals("drawingWidth"))
			{
				draft.drawingWidth = jsonReader.nextInt();
			}
			else if (childName.equals("drawing"))
			{
				// This parses the same shape as LineListJson.parseLines but catches nothing, so a
				// coordinate that is not an integer throws from Integer.parseInt and ends the
				// whole document read.
				final List<LineSegment> lines = new ArrayList<LineSegment>();
				jsonReader.beginObject();
				while (jsonReader.hasNext())
				{
					if (jsonReader.nextName().equals("lineList"))
					{
						jsonReader.beginArray();

						while (jsonReader.hasNext())
						{
							jsonReader.beginObject();

							String x0 = null;
							String y0 = null;
							String x1 = null;
							String y1 = null;

							while (jsonReader.hasNext())
							{
								final String name2 = jsonReader.nextName();

								if (name2.equals("x0"))
								{
									x0 = jsonReader.nextString();
								}
								else if (name2.equals("y0"))
								{
									y0 = jsonReader.nextString();
								}
								else if (name2.equals("x1"))
								{
									x1 = jsonReader.nextString();
								}
								else if (name2.equals("y1"))
								{
									y1 = jsonReader.nextString();
								}
								else
								{
									jsonReader.skipValue();
								}
							}

							// A segment missing any of its four coordinates is still added, left
							// as constructed, so the number of lines always equals the number of
							// array elements.
							final LineSegment line = new DefaultStroke();

							if ((x0 != null) && (y0 != null) && (x1 != null) && (y1 != null))
							{
								line.setX0(Integer.parseInt(x0));
								line.setY0(Integer.parseInt(y0));
								line.setX1(Integer.parseInt(x1));
								line.setY1(Integer.parseInt(y1));
							}

							lines.add(line);
							jsonReader.endObject();

						}

						jsonReader.endArray();
					}
					else
					{
						jsonReader.skipValue();
					}

				}

				jsonReader.endObject();
				// lines is set only when a "drawing" object is present. Without one, isComplete is
				// false and apply changes nothing.
				draft.lines = lines;
			}
			else
			{
				jsonReader.skipValue();
			}

		}

		if (!hasSubNodes)
		{
			factory.create(draft);
		}
	}

	final void readNode(final JsonReader jsonReader, final NodeFactory factory) throws IOException
	{
		// Passing this as the next reader makes every level below the top one go through
		// readSubNodes.
		readNode(jsonReader, factory, this);
	}

	@Override
	public final void readSubNodes(final NodeState node, final JsonReader jsonReader)
			throws IOException
	{
		// Each array element is the wrapper object that writeNode emits, with the node itself
		// under "node".
		while (jsonReader.hasNext())
		{
			jsonReader.beginObject();

			while (jsonReader.hasNext())
			{
				final String name = jsonReader.nextName();
				if (name.equals("node"))
				{
					// The draft's type decides which kind of node is created under the parent.
					final NodeFactory factory = new NodeFactory()
					{
						@Override
						public final NodeState create(final NodeDraft draft)
						{
							NodeState newNode = null;
							// A draft of type 1 becomes a left child and type 2 a right child. Any
							// other type makes no node, and the factory returns null.
							if (draft.isLeft())
							{
								newNode = store.addLeftNode(documentId, node);
							}
							else if (draft.isRight())
							{
								newNode = store.addRightNode(documentId, node);
							}
							if (newNode != null)
							{
								draft.apply(store, newNode);
								return newNode;
							}
							return null;
						}
					};
					jsonReader.beginObject();
					// Passing this again lets grandchildren be read the same way, so the recursion
					// depth follows the tree depth.
					readNode(jsonReader, factory, this);
					jsonReader.endObject();
				}
				else
				{
					jsonReader.skipValue();
				}

			}

			jsonReader.endObject();
		}
	}
}
