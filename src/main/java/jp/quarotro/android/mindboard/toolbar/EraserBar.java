/*
 * Draws one square toolbar button whose icon is a set of diagonal-bar paths. The icon is filled in
 * the theme's text colour when the button is active and in its grid colour otherwise. getRegions
 * lazily builds the button's rectangle and, while doing so, refills the icon paths inside it.
 * invalidateRegions drops the cache and rebuilds both at once. draw reads the cached paths back
 * through pathsByIndex, so nothing appears until width and height are set and the regions have
 * been built.
 */
package jp.quarotro.android.mindboard.toolbar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.SparseArray;

import com.dorbevia.model.DocumentSettings;
import jp.quarotro.android.mindboard.shape.DiagonalBarsShape;
import jp.quarotro.android.mindboard.shape.Shape;

import java.util.ArrayList;
import java.util.List;

/**
 * 消しゴムバーボタン。
 *
 */
public class EraserBar extends RegionTouchItem {

	// 斜線の短冊
	private final List<Path> paths = new ArrayList<Path>();

	// インデックス対応
	private final SparseArray<List<Path>> pathsByIndex = new SparseArray<List<Path>>();

	// 表示領域
	private List<RectF> itemRects;

	// アクティブ判定用
	private boolean active;


	/**
	 * コンストラクタ。
	 * 
	 * @param density		液晶密度
	 */
	public EraserBar(final float density) {
		super(density);

		// インデックス対応の整備
		pathsByIndex.put(0, paths);
	}


	@Override
	protected final int getRegionCount() {
		return 1;
	}


	/**
	 * 描画メソッド。
	 *
	 * @param canvas	Canvasオブジェクト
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

		// 枠線のペイントを設定
		final Paint borderPaint = getStrokePaint();
		borderPaint.setColor(theme.getTextColor());

		final List<RectF> listenerList = getRegions();

		// 状態によって色分け
		final int count = listenerList.size();

		for (int index = 0; index < count; index++) {

			paint.setColor(theme.getTextColor());

			// Only index 0 has an icon, and its colour is switched to the grid colour while the
			// button is inactive.
			if (index == 0) {
				if (!isActive()) {
					paint.setColor(theme.getGridColor());
				}

				for (Path path : pathsByIndex.get(index)) {
					canvas.drawPath(path, paint);
				}
			}
		}
	}


	@Override
	protected final void invalidateRegions() {
		// Clearing the cache first forces getRegions to rebuild the rectangle and the icon paths
		// from the current size.
		itemRects = null;
		getRegions();
	}


	/**
	 * 有効・無効状態を設定する
	 *
	 * @param contains	ボタンのアクティブステータス
	 */
	public final void setActive(final boolean active) {
		this.active = active;
	}


	/**
	 * ボタンの有効・無効状態を取得する
	 *
	 * @return boolean	true: アクティブな場合
	 */
	public final boolean isActive() {
		return active;
	}


	/**
	 * ボタンにあわせてリスナリストを取得。
	 *
	 * @return List<RectF>
	 */
	@Override
	public final List<RectF> getRegions() {

		if (itemRects == null) {
			itemRects = new ArrayList<RectF>();
			// Without both sizes the cached list stays empty and non-null, so draw finds no region
			// until invalidateRegions runs after the sizes are set.
			if (getWidth() != null && getHeight() != null) {

				final float cellWidth = getStepSize();

				final int count = getRegionCount();
				float offsetX = getRightMargin();
				for (int index = 0; index < count; index++) {
					float x = offsetX + index * cellWidth;
					// The cell's bottom sits padding above the view's bottom edge; for height 800,
					// padding 16 and step 48, y = 800 - 64 = 736, so the cell spans 736 to 784
					// vertically.
					final float y = getHeight().intValue() - (getPadding() + cellWidth); // 親ビューの下からpaddingをとった座標
					float right = x + cellWidth;
					float bottom = y + cellWidth;

					RectF rect = null;
					if (index < count) {
						rect = new RectF(x, y, right, bottom);
					} else {
						rect = null;
					}

					if (rect == null) {
						continue;
					}

					// リスナ付きボタンを作成
					itemRects.add(rect);

					// アイコンのパスを作成
					final List<Path> paths = pathsByIndex.get(index);
					paths.clear();

					Shape shape = null;
					if (index == 0) {
						shape = new DiagonalBarsShape();	// 斜線の短冊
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
}
