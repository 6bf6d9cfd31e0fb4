/*
 * Stroke list and scale for one drawing, both created lazily: the list on first access, and the
 * scale defaulting to 1 when unset. Every mutator goes through getStrokes, so none of them sees a
 * null list.
 */
package jp.quarotro.android.mindboard.canvas;

import com.dorbevia.graphics.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class PaintModel extends BaseModel {
    private List<Stroke> strokes;
    private Float scale;

    /**
     * @return the strokes
     */
    public final List<Stroke> getStrokes() {
        if (strokes == null) {
            strokes = new ArrayList<Stroke>();
        }
        return strokes;
    }

    public final void setScale(final float scale) {
        this.scale = scale;
    }

    public final void addStroke(final Stroke stroke) {
        getStrokes().add(stroke);
    }

    public final void clearStrokes() {
        getStrokes().clear();
    }

    public final void removeStroke(final Stroke stroke) {
        // List.remove drops the first element equal to stroke; a stroke not in the list leaves it
        // unchanged.
        getStrokes().remove(stroke);
    }

    public final float getScale() {
        if (scale == null) {
            scale = 1f;
        }
        return scale;
    }
}
