/*
 * Draws one square icon at the margin offset and top position. It shows a notch shape normally, or
 * a hook shape when the alternate flag is set. Both shapes' paths are built together for the same
 * square and cached. setWidth clears the square and rebuilds them, and draw and hitTest both use
 * the cached square. The fill colour is the theme's text colour, applied in setTheme.
 */
package jp.quarotro.android.mindboard.toolbar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.dorbevia.model.DocumentSettings;
import jp.quarotro.android.mindboard.shape.HookShape;
import jp.quarotro.android.mindboard.shape.NotchShape;
import jp.quarotro.android.mindboard.shape.Shape;

import java.util.ArrayList;
import java.util.List;

/**
 * 2つの形を切り替えて表示するアイコン。
 *
 */
public class ToggleIcon extends ThemedItem {

	// フラグ
	private boolean alternate;

	// 表示パス
	private final List<Path> normalPaths;
	private final List<Path> alternatePaths;

	// 領域
	private RectF shapeBounds;

	// ペイント
	private Paint fillPaint;


	/**
	 * コンストラクタ。
	 *
	 * @param density	LCD密度
	 */
	public ToggleIcon(final float density) {
		super(density);

		// 常に有効
		setEnabled(true);

		normalPaths = new ArrayList<Path>();
		alternatePaths = new ArrayList<Path>();
	}


	/**
	 * シェイプを生成。
	 *
	 * @return RectF
	 */
	private RectF buildShapePaths() {

		// Builds only once per width, so a later change to the step size or top position takes
		// effect after the next setWidth.
		if (shapeBounds == null && getWidth() != null) {

			final float cellWidth = getStepSize();

			float offsetX = getRightMargin();
			float offsetY = getTopPosition();

			shapeBounds = new RectF(offsetX, offsetY, offsetX + cellWidth, offsetY + cellWidth);

			Shape shape;

			// 通常時の形
			normalPaths.clear();
			shape = new NotchShape();
			shape.setBounds(shapeBounds);
			for (Path path : shape.getPaths()) {
				normalPaths.add(path);
			}

			// 切り替え時の形
			alternatePaths.clear();
			shape = new HookShape();
			shape.setBounds(shapeBounds);
			for (Path alternatePath : shape.getPaths()) {
				alternatePaths.add(alternatePath);
			}
		}

		return shapeBounds;
	}


	/**
	 * 塗りつぶし用ペイントを取得。
	 *
	 * @return Paintオブジェクト
	 */
	private final Paint getFillPaint() {
		if (fillPaint == null) {
			fillPaint = new Paint();
			fillPaint.setStyle(Paint.Style.FILL);
		}
		return fillPaint;
	}


	/**
	 * 描画メソッド。
	 *
	 * @param canvas	Canvasオブジェクト
	 */
	public final void draw(Canvas canvas) {

		if (!isEnabled() || getTheme() == null) {
			return;
		}

		// 逐一取得して描画してしまう
		final Paint paint = getFillPaint();
		// Ensures the paths exist when draw runs after a width is known but before they were
		// built.
		buildShapePaths();

		final boolean isAlternate = isAlternate();
		if (isAlternate) {
			for (Path alternatePath : alternatePaths) {
				canvas.drawPath(alternatePath, paint);
			}
		} else {
			for (Path normalPath : normalPaths) {
				canvas.drawPath(normalPath, paint);
			}
		}
	}


	@Override
	public final void setWidth(final Integer width) {
		super.setWidth(width);
		shapeBounds = null;
		buildShapePaths();
	}


	/**
	 * 切り替え状態を取得。
	 *
	 * @return true: 切り替え時の形を表示する場合
	 */
	public final boolean isAlternate() {
		return alternate;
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
		if (!isEnabled() || getTheme() == null) {
			return false;
		}

		// Hit testing uses the whole square, not the shape's outline.
		return buildShapePaths().contains(x, y);
	}


	/**
	 * 交互表示フラグを設定。
	 * 
	 * @param flag	表示切替。trueの時、切り替え時の形を表示する
	 */
	public final void setAlternate(final boolean flag) {
		this.alternate = flag;
	}


	@Override
	public final void setTheme(DocumentSettings theme) {
		super.setTheme(theme);

		// ペイント設定
		if (theme != null) {
			// The paint keeps this colour until the next non-null theme, because draw never sets
			// it.
			Paint fillPaint = getFillPaint();
			fillPaint.setColor(theme.getTextColor());
		}
	}
}
