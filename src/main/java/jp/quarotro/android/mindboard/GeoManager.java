/*
 * Keeps a pan offset and an anchor point, and converts coordinates between anchor-relative and
 * absolute form by adding or subtracting the anchor. The offset plays no part in these
 * conversions.
 */
package jp.quarotro.android.mindboard;

public class GeoManager {

	public final int getOffsetX() {
		return offsetX;
	}

	public final void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	/**
	 * Adds to the offset rather than replacing it, so successive moves accumulate.
	 */
	public final void translate(int x, int y) {
		offsetX += x;
		offsetY += y;
	}

	public final int getOffsetY() {
		return offsetY;
	}

	public final void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	public final int getAnchorX() {
		return anchorX;
	}

	public final void setAnchorX(int anchorX) {
		this.anchorX = anchorX;
	}

	public final int getAnchorY() {
		return anchorY;
	}

	public final void setAnchorY(int anchorY) {
		this.anchorY = anchorY;
	}

	public final int toAbsoluteX(int relativeX) {
		return getAnchorX() + relativeX;
	}

	public final int toAbsoluteY(int relativeY) {
		return getAnchorY() + relativeY;
	}

	public final int toRelativeX(int absoluteX) {
		return absoluteX - getAnchorX();
	}

	public final int toRelativeY(int absoluteY) {
		return absoluteY - getAnchorY();
	}

	private int offsetX;

	private int offsetY;

	/**
	 * The anchor starts at -1 on both axes, so toAbsoluteX(0) returns -1 until setAnchorX is
	 * called.
	 */
	private int anchorX = -1;

	private int anchorY = -1;
}
