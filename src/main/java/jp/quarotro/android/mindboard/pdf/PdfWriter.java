/*
 * Renders a Document to HTML through a WatermarkHtmlExporter built with the context, FileHandler
 * and storage; writeFromReader parses the document first and then delegates to writeDocument.
 */
package jp.quarotro.android.mindboard.pdf;

import android.content.Context;

import java.io.IOException;
import java.io.Reader;

import com.a.a.a.mindmap.export.DocumentReader;
import com.a.a.a.mindmap.export.ProgressListener;
import com.a.a.a.mindmap.export.WatermarkHtmlExporter;
import com.a.a.a.mindmap.export.model.Document;
import jp.quarotro.android.mindboard.StorageProvider;

/**
 * High level implementation for generating a PDF (as HTML).
 */
public class PdfWriter {

	private final WatermarkHtmlExporter renderer;

  public PdfWriter(Context context, FileHandler fileHandler,
    StorageProvider source) {
    renderer = new WatermarkHtmlExporter(context, fileHandler, source);
  }

  /**
   * Cancels any render in progress; called when the progress dialog is cancelled.
   */
  public final void close() {
    if (renderer != null) {
			renderer.cancel();
		}
	}

  public final void writeDocument(boolean useCache, Document document,
    ProgressListener l) throws IOException {
		renderer.setDocument(document);
		// The useCache flag is forwarded as the exporter's border setting.
		renderer.setBorderEnabled(useCache);
		renderer.addListener(l);
		renderer.render();
	}

  /**
   * The reader is not closed here, so the caller must close it.
   */
  public final void writeFromReader(boolean useCache, Reader r,
    ProgressListener l) throws IOException {
		DocumentReader reader = new DocumentReader();
		Document document = reader.readDocument(r);
		writeDocument(useCache, document, l);
	}

}
