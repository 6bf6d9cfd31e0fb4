/*
 * Lays items out row by row in a grid of equal cells fitted to a width, with margins derived once
 * from a ScreenLayout and cached until the width changes. The spec, width, cell width and cell
 * height must all be set before layoutItems places anything; otherwise it returns without changing
 * any item. Cell geometry comes from one reused GridCell, so each computed cell must be read
 * before the next one is computed.
 */
package jp.quarotro.android.mindboard.browser;

import java.util.ArrayList;
import java.util.List;

import jp.quarotro.android.mindboard.layout.Margins;
import jp.quarotro.android.mindboard.layout.ScreenLayout;

class GridLayout {

	private ScreenLayout spec;
	private Margins gridArea;
	private Integer cellWidth;
	private Integer cellHeight;
	private int gap;
	private int width;
	private List<SelectableItem> items;
	private GridCell cellBuffer;

	/**
	 * Returns the index of the first cell containing the point, or the item count when no cell
	 * does.
	 */
	int indexAt(int hitX, int hitY) {
		int max = getItems().size();
		for (int i = 0; i < max; i++) {
			GridCell cell = computeCell(i);
			if (cell.getBounds().contains(hitX, hitY)) {
				return i;
			}
		}
		return max;
	}

	final Margins getMetrics() {
		if (gridArea == null) {
			// 最低限、仕様をセットしないと計算できない
			if (getSpec() == null) {
				return null;
			}
			gridArea = Margins.forScreen(getSpec());
		}
		return gridArea;
	}

	final void setCellWidth(int w) {
		cellWidth = w;
	}

	final void addItem(SelectableItem info) {
		getItems().add(info);
	}

	// 呼び出しごとに生成しないよう、セルはローカルキャッシュに保持して使い回す
	private GridCell computeCell(int i) {
		GridCell cell = getCellBuffer();
		// Zero columns, when the cell is wider than the usable width, leaves the buffer as last
		// computed.
		int columns = getColumns();
		if (columns == 0) {
			return cell;
		}

		int row = i / getColumns();
		// Placement is row-major: with 4 columns, index 6 gives row 1, column 2, so left = 2 *
		// cellWidth + margin left.
		int col = i - (row * columns);
		Margins mrg = getMetrics();
		int marginLeft = mrg.left;
		cell.setLeft(col * getCellWidth() + marginLeft);
		// The gap is added once to every cell's top, not once per row.
		cell.setTop(mrg.top + row * getCellHeight() + getGap());
		cell.setWidth(getCellWidth());
		cell.setHeight(getCellHeight());
		return cell;
	}

	private ScreenLayout getSpec() {
		return spec;
	}

	private GridCell getCellBuffer() {
		if (cellBuffer == null) {
			cellBuffer = new GridCell();
		}
		return cellBuffer;
	}

	final void setSpec(ScreenLayout spec) {
		this.spec = spec;
	}

	/**
	 * @return the cellWidth
	 */
	final Integer getCellWidth() {
		return cellWidth;
	}

	/**
	 * @param cellHeight
	 *            the cellHeight to set
	 */
	final void setCellHeight(int cellHeight) {
		this.cellHeight = cellHeight;
	}

	/**
	 * @return the cellHeight
	 */
	final Integer getCellHeight() {
		return cellHeight;
	}

	/**
	 * @param gap
	 *            the gap to set
	 */
	final void setGap(int gap) {
		this.gap = gap;
	}

	/**
	 * @return the gap
	 */
	final int getGap() {
		return gap;
	}

	/**
	 * @param width
	 *            the width to set
	 */
	public final void setWidth(int width) {
		this.width = width;
		// Clearing the cached margins makes getMetrics rebuild them from the spec on next use.
		this.gridArea = null;
	}

	/**
	 * @return the items
	 */
	final List<SelectableItem> getItems() {
		if (items == null) {
			items = new ArrayList<SelectableItem>();
		}
		return items;
	}

	final void clearItems() {
		getItems().clear();
	}

	/**
	 * @return the width
	 */
	public final int getWidth() {
		return width;
	}

	final int getColumns() {
		Margins margins = getMetrics();
		int horizontal = margins.left + margins.right;
		// Width 1000 with margins 20 and 20 and cell width 240 gives 960 / 240 = 4 columns, and
		// any remainder goes unused.
		int columns = (getWidth() - horizontal) / getCellWidth();
		return columns;
	}

	final int getRows() {
		int size = getItems().size();
		if (size == 0) {
			return 0;
		}
		int columns = getColumns();
		if (columns == 0) {
			return 0;
		}
		int row = 0;
		row = size / columns;
		// A partial last row counts: 10 items in 4 columns give 3 rows.
		if ((size % columns) != 0) {
			row++;
		}
		return row;
	}

	public final void layoutItems() {
		if (getMetrics() == null || getSpec() == null || getCellWidth() == null || getCellHeight() == null
				|| getWidth() == 0) {
			return;
		}
		int size = getItems().size();
		for (int i = 0; i < size; i++) {
			SelectableItem item = getItems().get(i);
			GridCell cell = computeCell(i);
			item.setLeft(cell.getLeft());
			item.setTop(cell.getTop());
			item.setWidth(cell.getWidth());
			item.setHeight(cell.getHeight());
		}
	}

}
