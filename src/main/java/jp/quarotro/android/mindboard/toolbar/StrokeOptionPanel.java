/*
 * Draws a right-aligned options panel for the current node in three rows. Five palette swatches
 * sit at the top position, three arrow icons for stroke width sit one row spacing below, and two
 * border styles (dashed and solid ovals) sit a further row below and are shown only for a centered
 * node. Each row's rectangles are built lazily and cached, and setWidth drops every cache so the
 * next access rebuilds them against the new width. The selected width icon is the one whose theme
 * level size is nearest the node's drawing width, and setState and refresh recompute it. hitTest
 * accepts a point in any visible row.
 */
package jp.quarotro.android.mindboard.toolbar;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.dorbevia.model.DocumentSettings;
import jp.quarotro.android.mindboard.model.Node;
import jp.quarotro.android.mindboard.shape.ArrowShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrokeOptionPanel extends InsetRegionItem {

	// 行の間隔（セル幅に対する倍率）
	private static float rowSpacing = 1.2f;

	// 点線のパスエフェクト
	private static DashPathEffect dashEffect = new DashPathEffect(new float[] {6, 6}, 0.0f);

	// パラメータ
	private Node state;
	/**
	 * Index of the width icon nearest the node's width, or null when no state or no theme was
	 * available at the last update.
	 */
	private Integer selectedIndex;

	// 描画属性
	private final float strokeWidth;

	// 描画用リスト
	private List<RectF> widthRects;
	private List<RectF> borderRects;

	// 表示パス
	private List<List<Path>> iconPaths;

	// ペイント
	private Paint bgPaint;

	/**
	 * コンストラクタ。
	 *
	 * @param density	実機の密度（1.0, 1.5, 2.0, 3.0など）
	 */
	public StrokeOptionPanel(float density) {
		super(density);
		// Border option ovals are drawn 3 units wide per unit of density, for example 6 pixels at
		// density 2.0.
		strokeWidth = 3f * density;
	}


	/**
	 * 描画メソッド。
	 *
	 * @param canvas	Canvasオブジェクト
	 */
	public final void draw(Canvas canvas) {

		if (!isEnabled()) {
			return;
		}

		final DocumentSettings theme = getTheme();
		if (theme == null) {
			return;
		}

		final Node state = getState();
		if (state == null) {
			return;
		}

		// 幅が未設定の間は各領域が空なので描かない
		if (getWidth() == null) {
			return;
		}

		drawColorSwatches(canvas, theme, state);
		drawIconPaths(canvas, theme, state);

		// Border options appear only for a centered node, which matches the rule in hitTest.
		if (state.isCentered()) {
			drawBorderOptions(canvas, theme, state);
		}
	}


	/**
	 * 色サンプルを描画。
	 *
	 * @param canvas	Canvasオブジェクト
	 * @param theme		テーマオブジェクト
	 * @param state		ノードオブジェクト
	 */
	private void drawColorSwatches(Canvas canvas, DocumentSettings theme, Node state) {

		final List<RectF> rects = getCellRegions();

		// 枠線ペイント取得
		final Paint fillPaint = getFillPaint();
		final Paint strokePaint = getStrokePaint();
		strokePaint.setColor(theme.getTextColor());

		// ノードの塗り色
		final int fillColor = state.getDrawingColor();

		final int count = rects.size();
		for (int index = 0; index < count; index++) {

			// テーマのインデックスに応じた色を取得
			int color = theme.getPaletteColor(index);

			fillPaint.setColor(color);
			canvas.drawRect(rects.get(index), fillPaint);
			canvas.drawRect(rects.get(index), strokePaint);

			// The swatch whose palette colour equals the node's drawing colour gets an extra
			// outline on its matching cell-bounds rectangle; if the palette repeats a colour, more
			// than one swatch can be outlined.
			if (color == fillColor) {
				// 選択状態
				canvas.drawRect(getCellBounds().get(index), strokePaint);
			}
		}
	}


	/**
	 * 枠線オプションを描画。
	 *
	 * @param canvas	Canvasオブジェクト
	 * @param theme		テーマオブジェクト
	 * @param state		ノードオブジェクト
	 */
	private void drawBorderOptions(Canvas canvas, DocumentSettings theme, Node state) {

		final List<RectF> rects = getBorderRects();
		final int count = rects.size();

		for (int index = 0; index < count; index++) {

			final RectF rect = rects.get(index);
			if (index == 0) {
				// 点線
				Paint paint = new Paint(getStrokePaint());
				paint.setStrokeWidth(strokeWidth);
				paint.setColor(theme.getTextColor());
				paint.setPathEffect(dashEffect);
				canvas.drawOval(shrinkRectBy10Percent(rect), paint);

			} else if (index == 1) {
				// 実線
				Paint paint = new Paint(getStrokePaint());
				paint.setStrokeWidth(strokeWidth);
				paint.setColor(theme.getTextColor());
				canvas.drawOval(shrinkRectBy10Percent(rect), paint);
			}
		}

		// 枠線の状態
		int selectedIndex = 0;
		// Border type 1 selects the solid option; any other value leaves the dashed option
		// outlined.
		if (state.getBorderType() == 0) {
			selectedIndex = 0;
		} else if (state.getBorderType() == 1) {
			selectedIndex = 1;
		}

		Paint paint = getStrokePaint();
		paint.setColor(theme.getTextColor());
		canvas.drawRect(rects.get(selectedIndex), paint);
	}


	/**
	 * アイコンパスを描画。
	 *
	 * @param canvas	Canvasオブジェクト
	 * @param theme		テーマオブジェクト
	 * @param state		ノードオブジェクト
	 */
	private void drawIconPaths(Canvas canvas, DocumentSettings theme, Node state) {

		final Paint paint = getFgPaint();
		paint.setColor(theme.getTextColor());

		// The icon paths are cached and stay in step with the width rectangles, because setWidth
		// clears both together.
		final List<List<Path>> pathList = buildIconPaths();

		final int count = pathList.size();
		for (int index = 0; index < count; index++) {
			final List<Path> paths = pathList.get(index);
			for (Path path : paths) {
				canvas.drawPath(path, paint);
			}
		}

		// No selection outline is drawn while selectedIndex is null.
		if (selectedIndex != null) {
			// 選択状態を描画
			final Paint strokePaint = getStrokePaint();
			strokePaint.setColor(theme.getTextColor());
			canvas.drawRect(getWidthRects().get(selectedIndex), strokePaint);
		}
	}


	/**
	 * 塗りつぶし用ペイントを取得。
	 *
	 * @return Paintオブジェクト
	 */
	private final Paint getFillPaint() {
		if (bgPaint == null) {
			bgPaint = new Paint();
			bgPaint.setStyle(Paint.Style.FILL);
		}
		return bgPaint;
	}


	/**
	 * 状態の値に最も近いアイコンを選択しなおす。
	 */
	private void updateSelectedIndex() {

		Node state = getState();
		if (state == null) {
			selectedIndex = null;
			return;
		}

		final DocumentSettings theme = getTheme();
		if (theme == null) {
			selectedIndex = null;
			return;
		}

		// ノードの値
		int width = state.getDrawingWidth();

		// Collects the distance from the node's width to each of the three theme level sizes; for
		// width 5 and sizes 2, 6 and 12 the distances are 3, 1 and 7, so index 1 is chosen.
		Map<Integer, Float> diffMap = new HashMap<Integer, Float>();
		for (int index = 0; index < 3; index++) {
			float diff = Math.abs(width - theme.getLevelSize(index));
			diffMap.put(index, Float.valueOf(diff));
		}

		selectedIndex = findClosestKey(diffMap);
	}


	/**
	 * アイコンパスを生成。
	 *
	 * @return パスのリスト
	 */
	private List<List<Path>> buildIconPaths() {

		if (iconPaths == null) {

			iconPaths = new ArrayList<List<Path>>();

			// アイコンの大きさに合わせてパスを生成
			final List<RectF> rects = getWidthRects();

			// 矢印のバリエーション３種を生成
			for (int index = 0; index < rects.size(); index++) {

				ArrowShape shape = null;
				// Indexes 0, 1 and 2 get the thin, medium and thick arrow, in the same index order
				// used for the level sizes in updateSelectedIndex.
				if (index == 0) {
					shape = new ArrowShape(ArrowShape.VARIANT_THIN);
				} else if (index == 1) {
					shape = new ArrowShape(ArrowShape.VARIANT_MEDIUM);
				} else if (index == 2) {
					shape = new ArrowShape(ArrowShape.VARIANT_THICK);
				}

				if (shape == null) {
					continue;
				}

				// パスを決定する領域を設定
				final RectF rect = rects.get(index);
				// The icon is inset by 5% of the cell width on each side.
				shape.setBounds(shrinkRectBy5Percent(rect));
				iconPaths.add(shape.getPaths());
			}
		}

		return iconPaths;
	}


	/**
	 * 状態を設定。
	 *
	 * @param state		ノードオブジェクト
	 */
	public final void setState(Node state) {
		this.state = state;
		// The selection is recomputed at once, so the theme must already be set or selectedIndex
		// becomes null; within this class only setState and refresh recompute it.
		updateSelectedIndex();
	}


	/**
	 * 現在の状態オブジェクトを取得。
	 *
	 * @return Node
	 */
	public final Node getState() {
		return state;
	}


	/**
	 * アイコンの表示領域を取得。
	 *
	 * @return アイコンの表示領域
	 */
	public final List<RectF> getWidthRects() {

		if (widthRects == null) {
			widthRects = new ArrayList<RectF>();
			if (getWidth() != null) {

				float cellWidth = getStepSize();
				// The row is right-aligned: for width 1080, step 48 and margin 10 the three cells
				// start at x = 926, 974 and 1022.
				float offsetX = getWidth() - 3 * cellWidth - getRightMargin();
				float offsetY = getTopPosition() + rowSpacing * cellWidth;

				for (int index = 0; index < 3; index++) {
					float x = offsetX + index * cellWidth;
					float y = offsetY;
					RectF rect = new RectF(x, y, x + cellWidth, y + cellWidth);
					widthRects.add(rect);
				}
			}
		}
		return widthRects;
	}


	/**
	 * 枠線オプションの区域を取得。
	 *
	 * @return RectFの配列
	 */
	public final List<RectF> getBorderRects() {

		if (borderRects == null) {
			borderRects = new ArrayList<RectF>();
			if (getWidth() != null) {

				float cellWidth = getStepSize();
				// Two cells share the right edge of the other rows and sit two row spacings below
				// the top.
				float offsetX = getWidth() - 2 * cellWidth - getRightMargin();
				float offsetY = getTopPosition() + rowSpacing * cellWidth * 2f;

				for (int index = 0; index < 2; index++) {
					float x = offsetX + index * cellWidth;
					float y = offsetY;
					RectF rect = new RectF(x, y, x + cellWidth, y + cellWidth);
					borderRects.add(rect);
				}
			}
		}
		return borderRects;
	}


	/**
	 * 指定の座標がリスナ上にあるかどうか判定。
	 *
	 * @param x	x座標
	 * @param y	y座標
	 *
	 * @return true: 範囲内の場合
	 */
	@Override
	public final boolean hitTest(final float x, final float y) {

		if (!isEnabled()) {
			return false;
		}

		if (getTheme() == null) {
			return false;
		}

		if (getState() == null) {
			return false;
		}

		// 和集合で判定
		for (RectF rect : getCellBounds()) {
			if (rect.contains(x, y)) {
				return true;
			}
		}

		// アイコン
		for (RectF rect : getWidthRects()) {
			if (rect.contains(x, y)) {
				return true;
			}
		}

		// 枠線オプション（中心ノードのときだけ描かれる）
		for (RectF rect : getBorderRects()) {
			// Border cells count only while the node is centered, since they are drawn only then.
			if (getState().isCentered() && rect.contains(x, y)) {
				return true;
			}
		}

		return false;
	}


	/**
	 * 長方形を幅の10%ずつ縮小したものを返す。
	 *
	 * @param source	長方形
	 *
	 * @return	縮小した長方形
	 */
	private static RectF shrinkRectBy10Percent(RectF source) {

		RectF rect = new RectF();
		// The inset comes from the width alone and is applied to all four sides; a 48-wide cell
		// loses 4.8 on each side, leaving 38.4.
		float shrink = (source.right - source.left) * 0.1f;

		rect.left = source.left + shrink;
		rect.top = source.top + shrink;
		rect.right = source.right - shrink;
		rect.bottom = source.bottom - shrink;

		return rect;
	}


	/**
	 * 長方形を幅の5%ずつ縮小したものを返す。
	 *
	 * @param source	長方形
	 *
	 * @return	縮小した長方形
	 */
	private static RectF shrinkRectBy5Percent(RectF source) {

		RectF rect = new RectF();
		float shrink = (source.right - source.left) * 0.05f;

		rect.left = source.left + shrink;
		rect.top = source.top + shrink;
		rect.right = source.right - shrink;
		rect.bottom = source.bottom - shrink;

		return rect;
	}


	/**
	 * マップから一番小さい値を持つキーを返す
	 *
	 * @param map	Map<Integer, Float>オブジェクト
	 *
	 * @return Integer
	 */
	private static Integer findClosestKey(Map<Integer, Float> map) {

		Integer resultKey = null;
		for (Integer key : map.keySet()) {
			Float value = map.get(key);
			// Keeps only a strictly smaller value, so on a tie the key met first in the map's
			// iteration wins; an empty map yields null.
			if (resultKey == null || value < map.get(resultKey)) {
				resultKey = key;
			}
		}

		return resultKey;
	}


	@Override
	public final synchronized void setWidth(final Integer width) {
		super.setWidth(width);
		// All four caches depend on the width, so they are cleared together and rebuilt lazily on
		// the next access.
		toolRects = null;
		iconPaths = null;
		widthRects = null;
		borderRects = null;
	}


	private final Paint getFgPaint() {
		if (fgPaint == null) {
			fgPaint = new Paint();
			fgPaint.setStyle(Paint.Style.FILL);
		}
		return fgPaint;
	}


	private List<RectF> toolRects;


	/**
	 * 上段に並ぶ5つのリスナ座標を取得。
	 */
	@Override
	public final List<RectF> getCellBounds() {

		if (toolRects == null) {
			toolRects = new ArrayList<RectF>();
			if (getWidth() != null) {

				float cellWidth = getStepSize();

				// Five cells are right-aligned on the top row; for width 1080, step 48 and margin
				// 10 they run from 830 to 1070.
				float offsetX = getWidth() - 5 * cellWidth - getRightMargin();

				// 左から右へ順繰りに
				for (int index = 0; index < 5; index++) {
					float x = offsetX + index * cellWidth;
					float y = getTopPosition();
					RectF rect = new RectF(x, y, x + cellWidth, y + cellWidth);
					toolRects.add(rect);
				}
			}
		}

		return toolRects;
	}


	/**
	 * 再描画したい時に呼び出す
	 */
	public final void refresh() {

		// 内容を選択しなおす
		updateSelectedIndex();
	}


	private Paint fgPaint;
}
