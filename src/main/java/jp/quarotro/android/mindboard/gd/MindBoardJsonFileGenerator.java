/*
 * Serializes one stored mind map, chosen by its numeric id, as UTF-8 JSON into a gzip-compressed
 * file.
 */
package jp.quarotro.android.mindboard.gd;

import android.util.JsonWriter;

import com.a.a.a.io.DocumentSerializer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPOutputStream;

import jp.quarotro.android.mindboard.storage.MindBoardStore;

public class MindBoardJsonFileGenerator {

    private static String ENC = "UTF-8";
    private MindBoardStore store;
    private long fileId;

    public MindBoardJsonFileGenerator(MindBoardStore store, long fileId) {
        this.store = store;
        this.fileId = fileId;
    }

    public void process(File output) throws IOException {

        DocumentSerializer ser = new DocumentSerializer(store);
        JsonWriter w = null;

        try {
            // The writer chain is a JsonWriter over a buffer over a UTF-8 encoder over gzip over
            // the file. The file is created or truncated here.
            OutputStream os = new GZIPOutputStream(new FileOutputStream(output));
            OutputStreamWriter osw = new OutputStreamWriter(os, ENC);
            BufferedWriter bw = new BufferedWriter(osw);
            w = new JsonWriter(bw);

            ser.writeDocument(fileId, w);
        } finally {
            if (w != null) {
                // Closing the JsonWriter closes the whole chain, which flushes the buffer and
                // writes the gzip trailer. Without it the output file would be incomplete and
                // unreadable as gzip.
                w.close();
            }
        }
    }
}
