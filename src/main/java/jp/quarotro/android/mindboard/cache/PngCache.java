/*
 * Builds a board's .png path in the images cache folder that PdfCache also uses, creating the
 * folder on construction; only the path is built, no file.
 */
package jp.quarotro.android.mindboard.cache;

import android.content.Context;

import java.io.File;

public class PngCache {

    private final Context context;
    private final File cacheDir;

    public PngCache(Context context) {
        super();
        this.context = context;
        this.cacheDir = new File(context.getCacheDir(), "images");
        this.cacheDir.mkdirs();
    }

    public File getPngFile(long boardId) throws CacheException {
        final File result = new File(cacheDir, boardId + ".png");
        return result;
    }
}
