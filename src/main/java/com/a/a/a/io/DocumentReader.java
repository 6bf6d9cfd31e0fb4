/*
 * Parses one saved document from JSON into a document id that already exists in the store. The
 * top-level object is scanned by name. "fileData" fills and saves the document's attribute map
 * (scale, background color, theme). "nodeData" passes its "node" object to a DrawingNodeReader
 * whose factory fills the existing root node instead of creating one. Other names are skipped.
 * loadFile opens a UTF-8 file and prints any error instead of throwing it, while loadReader leaves
 * the caller's reader open and lets IOException through.
 */
package com.a.a.a.io;

import android.util.JsonReader;

import com.dorbevia.core.common.model.NodeState;
import com.dorbevia.core.common.model.NodeAttributes;
import com.dorbevia.model.Theme;
import com.dorbevia.store.NodeStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

class DocumentReader
{

	private final NodeStore store;
	/**
	 * Matches the UTF-8 that DocumentSerializer uses when it writes these files.
	 */
	private static String CHARSET = "UTF-8";


	DocumentReader(final NodeStore store)
	{
		this.store = store;
	}

	void loadFile(final long documentId, final File jsonFile)
	{
		InputStreamReader isReader = null;
		try
		{
			isReader = new InputStreamReader(new FileInputStream(jsonFile), CHARSET);
			readDocument(documentId, isReader, new DrawingNodeReader(store, documentId));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closing in finally releases the file even after a parse error, and a failure while
			// closing is ignored.
			if (isReader != null)
			{
				try
				{
					isReader.close();
				}
				catch (Exception e)
				{
				}
			}
		}

	}

	void loadReader(final long documentId, final Reader reader)
		throws IOException
	{
		readDocument(documentId, reader, new DrawingNodeReader(store, documentId));
	}

	void readDocument(final long documentId, final Reader reader, DrawingNodeReader nodeReader)
			throws IOException
	{
		JsonReader jsonReader = new JsonReader(reader);
		jsonReader.beginObject();

		while (jsonReader.hasNext())
		{
			String name = jsonReader.nextName();
			// Each block is matched by name, so "fileData" and "nodeData" may come in either
			// order.
			if (name.equals("fileData"))
			{
				final NodeAttributes map = store.loadMap(documentId);

				jsonReader.beginObject();
				while (jsonReader.hasNext())
				{
					name = jsonReader.nextName();					
					if (name.equals("canvasScale"))
					{
						// Stored as a percentage; falls back to 0.8 when unparsable.
						try
						{
							// For example, the string "80.0" gives 80.0 / 100 = 0.8f, which undoes
							// DocumentWriter's multiplication by 100.
							map.setScale(Float.valueOf(jsonReader.nextString()) / 100);
						}
						catch (Exception e)
						{
							map.setScale(0.8f);
						}
						
					} else if (name.equals("backgroundColor")) {
						// This value is not guarded like the scale: a non-numeric string throws
						// NumberFormatException, which ends the whole read.
						map.setBackgroundColor(Integer.valueOf(jsonReader.nextString()));
					}
					else if (name.equals("themeName"))
					{
						final Theme t = Theme.valueOf(jsonReader.nextString());
						if (t != null)
						{
							map.setTheme(t);
						}
					}
					else
					{
						jsonReader.skipValue();
					}
				}

				jsonReader.endObject();
				// The map is saved only after its whole object has been consumed, so all three
				// fields land in one save.
				store.saveMap(map);
			}
			else if (name.equals("nodeData"))
			{
				// The top-level node fills the document's root node.
				final NodeFactory factory = new NodeFactory()
				{
					@Override
					public NodeState create(final NodeDraft draft)
					{
						final NodeState node = store.getRootNode(documentId);
						draft.apply(store, node);
						return node;
					}
				};

				jsonReader.beginObject();
				while (jsonReader.hasNext())
				{
					final String name2 = jsonReader.nextName();

					if (name2.equals("node"))
					{
						jsonReader.beginObject();
						// The enclosing object is opened here because readNode starts reading
						// names directly inside it and leaves it open for this endObject.
						nodeReader.readNode(jsonReader, factory);
						jsonReader.endObject();
					}
					else
					{
						jsonReader.skipValue();
					}

				}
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
