package com.a.a.a.mindmap.export;

import java.io.File;

public interface ExportCallback {
    boolean isCancelled();

    boolean isReady();

    void onExported(File exportedPdfFile, File exportedPdfThumbnailFile, long lastModification);

    void setEnabled(boolean enabled);
}
