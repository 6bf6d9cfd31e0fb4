package jp.quarotro.android.mindboard.shape;

public class FlippedShape extends CurvedShape {

    @Override
    protected final Point mirrorPoint(Point center, Point p) {
        float x = p.x();
        x = (x - center.x()) * -1 + center.x();
        return new Point(x, p.y());
    }

}
