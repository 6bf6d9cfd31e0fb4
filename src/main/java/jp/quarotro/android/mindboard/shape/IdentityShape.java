package jp.quarotro.android.mindboard.shape;

public class IdentityShape extends CurvedShape {

    @Override
    protected Point mirrorPoint(Point center, Point p) {
        return p;
    }

}
