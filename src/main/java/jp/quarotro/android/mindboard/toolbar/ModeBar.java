/*
 * Draws a row of three square mode buttons near the bottom of the parent view, each with its own
 * icon. An icon is filled in the text colour when its flag is active and in the grid colour
 * otherwise. getRegions builds the three rectangles once, caches them in itemRects, and refills
 * each button's path list through pathsByIndex at the same time; invalidateRegions clears the
 * cache and rebuilds. The three active flags are independent: setting one leaves the others
 * unchanged, and the constructor starts with only the right button active.
 */
package jp.quarotro.android.mindboard.toolbar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.SparseArray;

import com.dorbevia.model.DocumentSettings;
import jp.quarotro.android.mindboard.shape.DiagonalBarsShape;
import jp.quarotro.android.mindboard.shape.FlippedShape;
import jp.quarotro.android.mindboard.shape.IdentityShape;
import jp.quarotro.android.mindboard.shape.Shape;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作モードバーボタン。
 *
 */
public class ModeBar extends RegionTouchItem {

	// 1番目のアイコンのパス
	private List<Path> leftPaths = new ArrayList<Path>();

	// 2番目のアイコンのパス
	private List<Path> middlePaths = new ArrayList<Path>();

	// 3番目のアイコンのパス
	private List<Path> rightPaths = new ArrayList<Path>();

	// インデックス対応
	private SparseArray<List<Path>> pathsByIndex = new SparseArray<List<Path>>();

	// 表示領域
	private List<RectF> itemRects;

	// アクティブ判定用
	private boolean leftActive;
	private boolean middleActive;
	private boolean rightActive;


	/**
	 * コンストラクタ。
	 *
	 * @param density		液晶密度
	 */
	public ModeBar(float density) {
		// Indexes 0, 1 and 2 are bound to the left, middle and right lists that getRegions fills
		// and draw reads.
		super(density);
		pathsByIndex.put(0, leftPaths);
		pathsByIndex.put(1, middlePaths);
		pathsByIndex.put(2, rightPaths);

		// デフォルトは右のみアクティブ
		setRightActive(true);
	}


	@Override
	protected final int getRegionCount() {
		return 3;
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

		final Paint paint = getFillPaint();

		// Uses the cached region count, so before the sizes are known the list is empty and
		// nothing is drawn.
		final int count = getRegions().size();
		for (int index = 0; index < count; index++) {

			// The colour is reset to the text colour on each pass, so a grid colour set for an
			// inactive button does not carry over to the next one.
			paint.setColor(theme.getTextColor());

			if (index == 0) {		// 左
				if (!isLeftActive()) {
					paint.setColor(theme.getGridColor());
				}
			} else if (index == 1) {	// 真ん中
				if (!isMiddleActive()) {
					paint.setColor(theme.getGridColor());
				}
			} else if (index == 2) {	// 右
				if (!isRightActive()) {
					paint.setColor(theme.getGridColor());
				}
			}

			for (Path path : pathsByIndex.get(index)) {
				canvas.drawPath(path, paint);
			}
		}
	}


	@Override
	protected final void invalidateRegions() {
		// Dropping the cache makes getRegions rebuild the rectangles and icon paths from the
		// current size.
		itemRects = null;
		getRegions();
	}


	/**
	 * 右ボタンの有効・無効状態を設定する
	 *
	 * @param rightActive	右ボタンのアクティブステータス
	 */
	public final void setRightActive(boolean rightActive) {
		this.rightActive = rightActive;
	}


	/**
	 * 真ん中ボタンの有効・無効状態を設定する
	 *
	 * @param middleActive	真ん中ボタンのアクティブステータス
	 */
	public final void setMiddleActive(boolean middleActive) {
		this.middleActive = middleActive;
	}


	/**
	 * 左ボタンの有効・無効状態を設定する
	 *
	 * @param leftActive	左ボタンのアクティブステータス
	 */
	public final void setLeftActive(boolean leftActive) {
		this.leftActive = leftActive;
	}


	/**
	 * 左ボタンのアクティブ判定。
	 *
	 * @return true: アクティブな場合
	 */
	public final boolean isLeftActive() {
		return leftActive;
	}


	/**
	 * 真ん中ボタンのアクティブ判定。
	 *
	 * @return true: アクティブな場合
	 */
	public final boolean isMiddleActive() {
		return middleActive;
	}


	/**
	 * 右ボタンのアクティブ判定。
	 *
	 * @return true: アクティブな場合
	 */
	public final boolean isRightActive() {
		return rightActive;
	}


	/**
	 * 3つのボタンにあわせてリスナリストを取得。
	 *
	 * @return List<RectF>
	 */
	@Override
	public final List<RectF> getRegions() {

		if (itemRects == null) {
			itemRects = new ArrayList<RectF>();
			if (getWidth() != null && getHeight() != null) {

				final float cellWidth = getStepSize();

				final int count = getRegionCount();
				float offsetX = getRightMargin();
				for (int index = 0; index < count; index++) {
					float x = offsetX + index * cellWidth;
					// Every button shares one y: the cell's bottom sits padding above the parent's
					// bottom edge.
					float y = getHeight().intValue() - (getPadding() + cellWidth); // 親ビューの下からpaddingをとった座標
					float right = x + cellWidth;
					float bottom = y + cellWidth;

					// 最後のボタンは半分右へずらす
					final RectF rect;
					// The last button is shifted half a cell right, leaving a gap; with margin 10
					// and step 48 the cells start at x = 10, 58 and 106 + 24 = 130.
					if (index < count - 1) {
						rect = new RectF(x, y, right, bottom);
					} else {
						rect = new RectF(x + cellWidth / 2f, y, right + cellWidth / 2f, bottom);
					}

					if (rect == null) {
						continue;
					}

					// リスナ付きボタンを作成
					itemRects.add(rect);

					// アイコンのパスを作成
					final List<Path> paths = pathsByIndex.get(index);
					paths.clear();

					// Index 0 gets the identity icon, index 1 the flipped icon and index 2 the
					// diagonal bars.
					Shape shape = null;
					if (index == 0) {
						shape = new IdentityShape();
					} else if (index == 1) {
						shape = new FlippedShape();
					} else if (index == 2) {
						shape = new DiagonalBarsShape();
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
