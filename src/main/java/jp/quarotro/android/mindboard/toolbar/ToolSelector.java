/*
 * Draws a right-aligned row of three tool icons at the top position (pen, eraser and shift-zoom)
 * and outlines the one that matches the selected Mode. getItemRects builds the cell rectangles
 * once and, while doing so, refills each tool's path list through pathsByIndex. setWidth and
 * setHeight both clear the cache and rebuild it immediately. draw only reads the cached paths, so
 * icons appear once a width has been set. The constructor starts the selector enabled with the pen
 * selected.
 */
package jp.quarotro.android.mindboard.toolbar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.SparseArray;

import com.dorbevia.model.DocumentSettings;
import jp.quarotro.android.mindboard.canvas.DrawView.Mode;
import jp.quarotro.android.mindboard.shape.ArrowShape;
import jp.quarotro.android.mindboard.shape.Shape;
import jp.quarotro.android.mindboard.shape.ShadowedShape;
import jp.quarotro.android.mindboard.shape.TrianglesShape;

import java.util.ArrayList;
import java.util.List;

/**
 * DrawView上でのモード選択用タイルボード。
 *
 */
public class ToolSelector extends ThemedItem {

	// ツールの数
	private static int toolCount = 3;

	// ペン、消しゴム、座標ズレ
	private List<Path> penPaths;
	private List<Path> eraserPaths;
	private List<Path> shiftPaths;

	// インデックス対応
	private SparseArray<List<Path>> pathsByIndex;

	// アイテム領域
	private List<RectF> itemRects;

	// ペイント
	private Paint fillPaint;

	// 現在選択しているツール
	private Mode selectedTool;


	/**
	 * コンストラクタ。
	 *
	 * @param density	ハードウェアLCD密度
	 */
	public ToolSelector(final float density) {
		super(density);

		// 初期状態では有効
		setEnabled(true);

		// 再利用可
		penPaths = new ArrayList<Path>();
		eraserPaths = new ArrayList<Path>();
		shiftPaths = new ArrayList<Path>();

		// インデックスとパスを対応付ける
		pathsByIndex = new SparseArray<List<Path>>();
		// The path lists are created once and reused: getItemRects clears and refills them rather
		// than replacing them, so these mappings stay valid.
		pathsByIndex.put(0, penPaths);
		pathsByIndex.put(1, eraserPaths);
		pathsByIndex.put(2, shiftPaths);

		// ペンツールを選択状態とみなす
		setSelectedTool(Mode.PEN);
	}


	/**
	 * 塗りつぶし用ペイントを取得。
	 *
	 * @return Paintオブジェクト
	 */
	private final Paint getFillPaint() {

		if (fillPaint == null) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			fillPaint = paint;
		}

		return fillPaint;
	}


	/**
	 * 選択されたツールを取得。
	 *
	 * @return ツールのモード（ペン、消しゴム、座標ズレ）。
	 */
	public final Mode getSelectedTool() {
		return selectedTool;
	}


	/**
	 * 与えられたキャンバスにツールのアイコンを描画。
	 *
	 * @param canvas		Canvasオブジェクト
	 */
	public final void draw(final Canvas canvas) {

		if (!isEnabled()) {
			return;
		}

		final DocumentSettings theme = getTheme();
		if (theme == null) {
			return;
		}

		// 塗りつぶし用ペイントを取得
		final Paint paint = getFillPaint();

		// パスを順次表示
		for (int index = 0; index < toolCount; index++) {
			paint.setColor(theme.getTextColor());
			for (Path path : pathsByIndex.get(index)) {
				canvas.drawPath(path, paint);
			}
		}

		// 選択状態を取得
		int selectedIndex = -1;
		final Mode mode = getSelectedTool();
		if (mode == Mode.PEN) {
			selectedIndex = 0;
		} else if (mode == Mode.ERASER) {
			selectedIndex = 1;
		} else if (mode == Mode.SHIFT_ZOOM) {
			selectedIndex = 2;
		}

		// 選択中の項目に枠を描く
		if (selectedIndex != -1) {
			// The outline uses the cached rectangles; for width 1080, step 48 and margin 10 the
			// cells start at 926, 974 and 1022.
			final RectF rect = getItemRects().get(selectedIndex);
			final Paint strokePaint = getStrokePaint();
			strokePaint.setColor(theme.getTextColor());
			canvas.drawRect(rect, strokePaint);
		}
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

		// Returns only whether some cell was hit, not which one.
		final List<RectF> rectList = getItemRects();
		final int count = rectList.size();

		for (int index = 0; index < count; index++) {
			if (rectList.get(index).contains(x, y)) {
				return true;
			}
		}

		return false;
	}


	/**
	 * 表示領域。
	 *
	 * @return RectFオブジェクトの配列
	 */
	public final List<RectF> getItemRects() {

		if (itemRects == null) {
			itemRects = new ArrayList<RectF>();
			// Without a width the cache stays an empty list until setWidth or setHeight rebuilds
			// it.
			if (getWidth() != null) {

				final float cellWidth = getStepSize();
				float offsetX = getWidth() - toolCount * cellWidth - getRightMargin();

				// 左から右へ順繰りに
				for (int index = 0; index < toolCount; index++) {
					float x = offsetX + index * cellWidth;
					float y = getTopPosition();
					RectF rect = new RectF(x, y, x + cellWidth, y + cellWidth);

					// リスナ付きボタンを作成
					itemRects.add(rect);

					// アイコンのパスを作成
					final List<Path> paths = pathsByIndex.get(index);
					paths.clear();

					Shape shape = null;
					// The pen gets the medium arrow, the eraser the shadowed shape and shift-zoom
					// the triangles.
					if (index == 0) {
						shape = new ArrowShape(ArrowShape.VARIANT_MEDIUM);
					} else if (index == 1) {
						shape = new ShadowedShape();
					} else if (index == 2) {
						shape = new TrianglesShape();
					}

					if (shape == null) {
						continue;
					}

					// パスを決定する領域を設定
					shape.setBounds(RectInsets.shrinkRect(rect));
					for (Path path : shape.getPaths()) {
						paths.add(path);
					}
				}
			}
		}

		return itemRects;
	}


	@Override
	public final void setWidth(final Integer width) {
		super.setWidth(width);
		invalidateRects();
	}


	/**
	 * 選択されたモードを設定。
	 *
	 * @param mode 選択されたモード
	 */
	public final void setSelectedTool(final Mode mode) {
		selectedTool = mode;
	}


	protected final synchronized void invalidateRects() {
		// Clears and then rebuilds at once, so the path lists are refilled for the new size before
		// the next draw.
		itemRects = null;
		getItemRects();
	}


	@Override
	public final void setHeight(final Integer height) {
		super.setHeight(height);
		// A height change also rebuilds the cached rectangles and paths.
		invalidateRects();
	}
}
