package com.a.a.a.mindmap.export;

import android.util.JsonReader;

import com.dorbevia.model.Theme;
import com.a.a.a.mindmap.export.model.Document;
import com.a.a.a.mindmap.export.model.Node;
import com.a.a.a.mindmap.export.reader.NodeFactory;
import com.a.a.a.mindmap.export.reader.NodeSpec;
import com.dorbevia.theme.ThemeFactory;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads the document JSON. Only the top-level keys fileData and nodeData are read; every other
 * key, and unknown keys inside them, is skipped.
 */
public class DocumentReader {

    private final NodeParser nodeParser = new NodeParser();

    /**
     * Reads the supplied {@link Reader} and returns a {@link Document} model
     * using JsonReader, without reporting progress.
     *
     * @param reader source of the document JSON
     * @return the parsed {@link Document}
     * @throws IOException if reading fails
     */
    public final Document readDocument(Reader reader) throws IOException {
        return readDocument(reader, new NullProgressReporter());
    }

    /**
     * Reads the supplied {@link Reader} and returns a {@link Document} model
     * using JsonReader.
     *
     * @param reader   source of the document JSON
     * @param progress progress reporter; currently not used
     * @return the parsed {@link Document}
     * @throws IOException if reading fails
     */
    public final Document readDocument(Reader reader, final ProgressReporter progress) throws IOException {
        final Document document = new Document();
        JsonReader jsonReader = new JsonReader(reader);
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            if (name.equals("fileData")) {
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    String key = jsonReader.nextName();
                    if (key.equals("backgroundColor")) {
                        // The colour is a decimal string parsed as a signed int. Colours with
                        // alpha of 0x80 or more therefore appear negative; opaque white
                        // 0xFFFFFFFF, for example, is -1. Non-numeric or out-of-range text throws
                        // NumberFormatException.
                        int backgroundColor = Integer.valueOf(jsonReader.nextString());
                        document.setBackgroundColor(ColorConverter.toPdfColor(backgroundColor));
                    } else if (key.equals("themeName")) {
                        // Settings are replaced only when a non-null Theme comes back; otherwise
                        // the document keeps its existing settings.
                        Theme t = Theme.valueOf(jsonReader.nextString());
                        if (t != null) {
                            document.setSettings(ThemeFactory.themeOf(t));
                        }
                    } else {
                        jsonReader.skipValue();
                    }
                }
                jsonReader.endObject();
            } else if (name.equals("nodeData")) {
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    if (jsonReader.nextName().equals("node")) {

                        // The top-level node creates no new Node. Its fields fill in the root the
                        // document already holds, and children attach below that root.
                        NodeFactory rootFactory = new NodeFactory() {
                            @Override
                            public Node createNode(NodeSpec spec) {
                                Node root = document.getRoot();
                                spec.applyTo(root);
                                return root;
                            }
                        };

                        jsonReader.beginObject();
                        // parseNodes expects the reader inside the node object, so opening and
                        // closing the object stays here.
                        this.nodeParser.parseNodes(jsonReader, rootFactory);
                        jsonReader.endObject();
                    } else {
                        jsonReader.skipValue();
                    }
                }
                jsonReader.endObject();
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        return document;
    }

}
