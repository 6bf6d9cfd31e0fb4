/*
 * Toolbar item that shows a row of five colour swatches for a page node. getCellBounds lays out
 * the full square cells at the right edge, the inherited getCellRegions shrinks them into the
 * filled swatches, and hitTest checks touches against the full cells. Swatch colours come from the
 * theme's branch pairs by index, and the one equal to the page's line colour gets an extra
 * outline. Width changes drop both cached layouts.
 */
package jp.quarotro.android.mindboard.toolbar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dorbevia.model.DocumentSettings;

import java.util.ArrayList;
import java.util.List;

import jp.quarotro.android.mindboard.model.Node;

public class ColorPaletteItem extends InsetRegionItem {

	private List<RectF> cells;
	private Paint cellPaint;

	private Node page;

	private final Paint getCellPaint() {
		if (cellPaint == null) {
			cellPaint = new Paint();
			cellPaint.setStyle(Paint.Style.FILL);
		}
		return cellPaint;
	}

	public final void setPage(Node page) {
		this.page = page;
	}

	public final Node getPage() {
		return page;
	}


	public ColorPaletteItem(float density) {
		super(density);
	}

	@Override
	public final boolean hitTest(float x, float y) {
		if (!isEnabled())
			return false;
		if (this.getTheme() == null)
			return false;
		if (getPage() == null)
			return false;

		List<RectF> listeners = this.getCellBounds();
		for (RectF r : listeners) {
			if (r.contains(x, y))
				return true;
		}
		return false;
	}

	@Override
	public final List<RectF> getCellBounds() {
		// Built once and cached. With density 2 (step 84, right margin 42) and width 1000, left is
		// 1000 − 420 − 42 = 538, so the cells run 538–622 up to 874–958, each from y 42 to 126. A
		// null width caches an empty list until setWidth runs again.
		if (cells == null) {
			cells = new ArrayList<RectF>();
			if (getWidth() != null) {
				float baseHeight = getStepSize();

				float left = getWidth() - baseHeight * 5 - getRightMargin();
				float top = getTopPosition();

				for (int i = 0; i < 5; i++) {
					float l = left + i * baseHeight;
					float t = top;
					float r = l + baseHeight;
					float b = t + baseHeight;

					cells.add(new RectF(l, t, r, b));
				}
			}
		}

		return cells;
	}

	public final void drawCells(Canvas canvas) {
		if (!isEnabled())
			return;
		DocumentSettings theme = getTheme();
		if (theme == null)
			return;

		Node page = getPage();
		if (page == null)
			return;

		List<RectF> cells = getCellRegions();
		Paint fillPaint = getCellPaint();

		Paint strokePaint = getStrokePaint();

		strokePaint.setColor(theme.getBorderColor());

		int selected = page.getLineColor();

		int size = cells.size();
		for (int i = 0; i < size; ++i) {
			// Cell i takes branch pair i of the theme, so the palette follows the theme's order.
			int color = theme.getBranchPair(i).getFillColor();

			fillPaint.setColor(color);
			canvas.drawRect(cells.get(i), fillPaint);
			canvas.drawRect(cells.get(i), strokePaint);

			// The selected color gets an outline around its full cell.
			if (color == selected) {
				canvas.drawRect(getCellBounds().get(i), strokePaint);
			}
		}
	}

	@Override
	public final void setWidth(Integer width) {
		super.setWidth(width);
		// super.setWidth also clears the inset regions, so both caches are rebuilt from the new
		// width.
		cells = null;
	}

}
