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

    public File getPngFile(long board_id) throws CacheException {
        final File result = new File(cacheDir, board_id + ".png");
        return result;
    }
}
