/*
 * Callback for exporting a PDF: watermark flag access, a cancellation check and the export itself.
 */
package com.a.a.a.mindmap.export;

import java.io.File;

public interface ExportCallback {
    boolean isWatermarkEnabled();

    boolean isCancelled();

    void export(File pdfFile, File workFile, long fileId);

    void setWatermarkEnabled(boolean enabled);
}
