/*
 * Returns each point unchanged, so CurvedShape draws its outline in the base orientation.
 */
package jp.quarotro.android.mindboard.shape;

import com.a.a.a.mindmap.export.model.Point2;

public class IdentityShape extends CurvedShape {

    @Override
    protected Point2 mirrorPoint(Point2 center, Point2 p) {
        return p;
    }

}
