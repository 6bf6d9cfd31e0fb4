/*
 * Immutable integer margins for four sides, built from one value for every side or from the screen
 * size.
 */
package jp.quarotro.android.mindboard.layout;

public class Margins {
	public final int left;
	public final int top;
	public final int right;
	public final int bottom;

	private Margins(int left, int top, int right, int bottom) {
		super();
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public Margins(float all) {
		// The int cast truncates toward zero, so 7.9 becomes 7 on every side.
		this((int) all, (int) all, (int) all, (int) all);
	}

	public final int left() {
		return left;
	}

	public final int top() {
		return top;
	}

	public final int right() {
		return right;
	}

	public final int bottom() {
		return bottom;
	}

	public static Margins forScreen(ScreenLayout screen) {
		int maxDimension = Math.max(screen.getWidth(), screen.getHeight());
		// Half of 3% of the larger screen side; e.g. 1280 px gives (int)(38.4 / 2) = 19 px per
		// side.
		int pageMargin = (int)((maxDimension * 0.03f) / 2.0f);
		return new Margins(pageMargin, pageMargin, pageMargin, pageMargin);
	}
}
