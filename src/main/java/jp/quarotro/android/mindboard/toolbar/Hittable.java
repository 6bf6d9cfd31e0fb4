package jp.quarotro.android.mindboard.toolbar;

import com.dorbevia.theme.ThemeHolder;

/**
 * 当たり判定可能なドロワブルオブジェクトを表すインタフェース。
 *
 */
public interface Hittable extends ThemeHolder {

	/**
	 * 指定の座標がリスナ上にあるかどうか判定。
	 *
	 * @param x	x座標
	 * @param y	y座標
	 *
	 * @return true: 範囲内の場合
	 */
	boolean hitTest(final float x, final float y);
}
