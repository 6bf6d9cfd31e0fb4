/*
 * Maps points by scale, then offset: scale 2 with offset 5 maps 3 to 11; the defaults are scale 1
 * and offset 0.
 */
package jp.quarotro.android.mindboard.canvas;

public class LinearTransform {

	private float scale = 1f;
	private float offsetX;
	private float offsetY;

	public final void setScale(float f) {
		scale = f;
	}

	public final void setOffset(float x, float y) {
		offsetX = x;
		offsetY = y;
	}

	public final float mapX(float x) {
		return (scale * x) + offsetX;
	}

	public final float mapY(float y) {
		return (scale * y) + offsetY;
	}

}
