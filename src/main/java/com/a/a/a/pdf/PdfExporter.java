/*
 * Exports one stored document to a single-page PDF. The document is serialized from the store to a
 * JSON cache file, read back into a Document, drawn by PageRenderer and written to the
 * destination. The exporter passes itself to the renderer as both callback and progress reporter,
 * so the cancel and watermark flags and the progress value live in its fields. setProgress
 * forwards each new value to the listener. An IOException during the steps, or any exception while
 * writing the PDF bytes, deletes the destination file.
 */
package com.a.a.a.pdf;

import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.util.JsonWriter;

import com.a.a.a.io.DocumentSerializer;
import com.a.a.a.mindmap.export.DocumentReader;
import com.a.a.a.mindmap.export.ExportCallback;
import com.a.a.a.mindmap.export.ProgressListener;
import com.a.a.a.mindmap.export.ProgressReporter;
import com.a.a.a.mindmap.export.model.Document;
import com.a.a.a.mindmap.export.model.Size;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;

import jp.quarotro.android.mindboard.storage.MindBoardStore;

public class PdfExporter implements ExportCallback, ProgressReporter {

    private final MindBoardStore _mstore;
    private final ProgressListener _listener;

    private Size _pageSize;

    private int _progress;
    private boolean _canceled;
    private boolean _watermarkEnabled;

    public PdfExporter(MindBoardStore mstore, ProgressListener listener) {
        _mstore = mstore;
        _listener = listener;
    }

    /**
     * Any IOException from serializing or parsing lands here; other exceptions propagate to the
     * caller.
     */
    private void exportDocument(File dst, File cache, long fileId) {
        try {
            this.reportProgress();
            Reader reader = this.writeJson(fileId, cache);

            Document document = this.parseDocument(reader);

            // PDFの生成
            this.writePdf(dst, document);
        } catch (IOException e) {
            dst.delete();
        }
    }

    /**
     * The writer is closed even when serialization fails, with close errors ignored, so the cache
     * is flushed before it is reopened. The returned reader is null if the cache file does not
     * exist. parseDocument takes ownership of the reader and closes it.
     */
    private Reader writeJson(long fileId, File cache) throws IOException {
        this.reportProgress();

        Reader reader = null;
        JsonWriter writer = null;

        try {
            writer = new JsonWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cache), "UTF-8")));
            new DocumentSerializer(this._mstore).writeDocument(fileId, writer);
        } finally {
            if (null != writer) {
                try {
                    writer.close();
                } catch (Exception ignored) {
                }
            }
        }

        if (cache.exists()) {
            reader = new InputStreamReader(new FileInputStream(cache), "UTF-8");
        }

        return reader;
    }

    private Document parseDocument(Reader reader) throws IOException {
        // Parsing is bracketed by two 10-point progress steps.
        this.setProgress(this.getProgress() + 10);

        BufferedReader bufferedReader = new BufferedReader(reader);
        Document document;
        try {
            document = new DocumentReader().readDocument(bufferedReader);
        } finally {
            // Closing the buffered reader also closes the cache stream beneath it, even when
            // parsing throws.
            bufferedReader.close();
        }

        this.setProgress(this.getProgress() + 10);

        return document;
    }

    private void writePdf(File file, Document document) {
        // PdfDocument exists only from KitKat on; on older systems nothing is written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PdfDocument pdfDoc = new PdfDocument();

            Size pageSize = this.getPageSize();
            // Page dimensions are cast to int for PageInfo, and the page is numbered 1.
            PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder((int) pageSize.width, (int) pageSize.height, 1).create();
            PdfDocument.Page page = pdfDoc.startPage(info);

            // Rendering must finish before finishPage, since the canvas belongs to the open page.
            new PageRenderer(this, this).render(page.getCanvas(), document, pageSize);
            pdfDoc.finishPage(page);

            OutputStream output = null;
            try {
                output = new FileOutputStream(file);
                pdfDoc.writeTo(output);
            } catch (Exception e) {
                // A failed write removes the partial file. The output stream and the PDF document
                // are closed in finally either way.
                file.delete();
            } finally {
                if (null != output) {
                    try {
                        output.close();
                    } catch (Exception ignored) {
                    }
                }
                pdfDoc.close();
            }
        }
    }

    @Override
    public final int getProgress() {
        return this._progress;
    }

    @Override
    public final void export(File dst, File cache, long fileId) {
        this.exportDocument(dst, cache, fileId);
    }

    @Override
    public final void setWatermarkEnabled(boolean flag) {
        this._watermarkEnabled = flag;
    }

    /**
     * Sends the current value without changing it.
     */
    public final void reportProgress() {
        this._listener.onProgress(this._progress);
    }

    @Override
    public final void setProgress(int newProgress) {
        this.storeProgress(newProgress);
        this.reportProgress();
    }

    /**
     * Stores a value without notifying the listener.
     */
    public final void storeProgress(int newProgress) {
        this._progress = newProgress;
    }

    @Override
    public boolean isCancelled() {
        return this._canceled;
    }

    @Override
    public final boolean isWatermarkEnabled() {
        return this._watermarkEnabled;
    }

    /**
     * The size is created once, 842 by 595, and the same object is returned on later calls.
     */
    public final Size getPageSize() {
        if (null == this._pageSize) {
            this._pageSize = new Size(842f, 595f);
        }
        return this._pageSize;
    }
}
