/*
 * Public entry point that pairs the store with DocumentReader and DocumentWriter. Imports first
 * create a new store entry on the given tab and then read JSON into it. saveFile writes one
 * document to a file as UTF-8 JSON and prints any failure. loadReader reads JSON into an existing
 * document, but only when the store returns a map for that document.
 */
package com.a.a.a.io;

import android.util.JsonWriter;

import com.dorbevia.core.common.model.NodeAttributes;
import com.dorbevia.store.NodeStore;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;

public class DocumentSerializer
{
    static String CHARSET = "UTF-8";
    private NodeStore store;

    public DocumentSerializer(NodeStore nodeStore)
    {
        this.store = nodeStore;
    }

    public final void importFile(final int tabIndex, final File file)
    {
        // Every import adds a fresh entry, so importing the same file twice gives two separate
        // documents.
        final long documentId = store.addEntry(tabIndex);
        final DocumentReader reader = new DocumentReader(store);

        reader.loadFile(documentId, file);
    }

    public final void importReader(final int tabIndex, final Reader reader)
        throws IOException
    {
        final long documentId = store.addEntry(tabIndex);
        final DocumentReader docReader = new DocumentReader(store);
        docReader.loadReader(documentId, reader);
    }

    public final void writeDocument(final long documentId, final JsonWriter writer)
        throws IOException
    {
        final DocumentWriter docWriter = new DocumentWriter(store);
        docWriter.writeDocument(documentId, writer);
    }

    public final void saveFile(long documentId, final File file)
    {
        JsonWriter jsonWriter = null;

        try
        {
            // Output goes through a BufferedWriter. Closing the JsonWriter in finally flushes and
            // closes the chain; without that close the file could be left partly written.
            jsonWriter = new JsonWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), CHARSET)));
            writeDocument(documentId, jsonWriter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (jsonWriter != null)
            {
                try
                {
                    jsonWriter.close();
                }
                catch (IOException ignored)
                {
                }
            }

        }

    }

    public final void loadReader(final long documentId, final Reader reader)
        throws IOException
    {
        final NodeAttributes map = store.loadMap(documentId);

        // A null map stops the read here, and the caller's reader is left untouched.
        if (map != null)
        {
            final DocumentReader docReader = new DocumentReader(store);

            docReader.loadReader(documentId, reader);
        }

    }
}
