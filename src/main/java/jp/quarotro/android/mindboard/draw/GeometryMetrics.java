package jp.quarotro.android.mindboard.draw;

public interface GeometryMetrics {

	float getDensity();

	int getMinX();

	int getMinY();

	int getMaxX();

	int getMaxY();

	float getScale();

}
