/*
 * Derives a column grid from a screen size. Margins come from Margins.forScreen; the column count
 * is the width in density-scaled 96 px units, with a minimum of 2; the row height is two thirds of
 * the column width. The size comes from the default display or from explicit values, and the
 * derived values are fixed at construction.
 */
package jp.quarotro.android.mindboard.layout;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class ScreenLayout {

	private final float density;
	private int width;
	private int height;
	private int columnWidth;
	private int rowHeight;
	private static int DEFAULT_DPI = 96;

	public ScreenLayout(Context context) {
		this.density = context.getResources().getDisplayMetrics().density;
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		setSize(display.getWidth(), display.getHeight());
	}

	public ScreenLayout(Context context, int width, int height) {
		this.density = context.getResources().getDisplayMetrics().density;
		setSize(width, height);
	}

	private void setColumnWidth(int columnWidth) {
		this.columnWidth = columnWidth;
	}

	private void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		// Width and height must be stored before this call, because Margins.forScreen reads them
		// back through the getters.
		Margins margins = Margins.forScreen(this);
		// Example: 1080x1920 at density 3 gives 1080 / 288 = 3 columns and 28 px margins, so
		// columns are (1080 - 56) / 3 = 341 px and rows (int) 227.3 = 227 px.
		int numberOfColumns = Math.max(2, (int) (this.width / (density * DEFAULT_DPI)));
		setColumnWidth((this.width - (margins.left + margins.right))
				/ numberOfColumns);
		setRowHeight((int)(getColumnWidth() * (2.0f / 3.0f)));
	}

	private void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final int getColumnWidth() {
		return columnWidth;
	}

	public final int getRowHeight() {
		return rowHeight;
	}

}
