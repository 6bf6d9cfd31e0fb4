/*
 * Base class for icon shapes: it holds bounds and padding, lazily builds the subclass's paths and
 * caches them. Subclasses compute points in a local frame whose origin is the padded top-left
 * corner, then apply getMatrix to translate them into place. Setting bounds or padding clears the
 * cache, so the next getPaths rebuilds the paths.
 */
package jp.quarotro.android.mindboard.shape;

import jp.quarotro.android.mindboard.layout.Margins;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public abstract class Shape {

    private RectF bounds;
    private Margins padding;

    private List<Path> cachedPaths;

    public Shape() {
        super();
        // Every new shape starts with Margins(5). The subclasses check bounds for null before
        // reading padding sides, but they do not check padding.
        setPadding(new Margins(5));
    }

    protected static List<Path> singletonList(Path o) {
        List<Path> list = new ArrayList<Path>();
        list.add(o);
        return list;
    }

    public final RectF getBounds() {
        return bounds;
    }

    public final void setBounds(RectF bounds) {
        this.bounds = bounds;
        cachedPaths = null;
    }

    public final void setPadding(Margins padding) {
        this.padding = padding;
        cachedPaths = null;
    }

    public final Margins getPadding() {
        return padding;
    }

    protected final Matrix getMatrix() {
        RectF bounds = getBounds();
        Margins padding = getPadding();
        Matrix m = null;
        if (bounds == null || padding == null) {
            m = new Matrix();
        } else {
            // The translation is the bounds origin plus the leading padding: bounds left 10 with
            // padding left 5 gives dx = 15.
            float dx = bounds.left + padding.left();
            float dy = bounds.top + padding.top();
            m = new Matrix();
            m.setTranslate(dx, dy);
        }
        return m;
    }

    protected abstract List<Path> createPaths();

    public final List<Path> getPaths() {
        // The same list and path objects are returned on every call until bounds or padding are
        // set again. A caller that modifies a returned path changes what later calls return.
        if (cachedPaths == null) {
            cachedPaths = createPaths();
        }
        return cachedPaths;
    }

}
