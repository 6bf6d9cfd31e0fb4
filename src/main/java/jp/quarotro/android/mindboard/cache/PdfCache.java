/*
 * Builds PDF paths, named by board id, cloud id or a random UUID, inside an images subfolder of
 * the app cache directory. That folder is shared with PngCache, so a board's PDF and PNG paths
 * differ only by extension. Only paths are built; no file is created or opened.
 */
package jp.quarotro.android.mindboard.cache;

import android.content.Context;

import java.io.File;
import java.util.UUID;

public class PdfCache {

    private final Context context;
    private final File cacheDir;

    public PdfCache(Context context) {
        super();
        this.context = context;
        this.cacheDir = new File(context.getCacheDir(), "images");
        // Creates the folder and any missing parents; an existing folder is left as it is.
        this.cacheDir.mkdirs();
    }

    public File createRandomFile() throws CacheException {
        String fileName = UUID.randomUUID().toString();
        return new File(cacheDir, fileName);
    }

    public File getPdfFile(long boardId) throws CacheException {
        // For example, board id 42 maps to images/42.pdf.
        final File result = new File(cacheDir, boardId + ".pdf");
        return result;
    }

    public File getPdfFile(String cloudId) {
        final File result = new File(cacheDir, cloudId + ".pdf");
        return result;
    }

}
