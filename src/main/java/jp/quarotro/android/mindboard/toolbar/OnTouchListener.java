package jp.quarotro.android.mindboard.toolbar;

/**
 * タッチ可能なドロワブルオブジェクト上でのポインティング時に呼び出されるハンドラ用のリスナ。
 * 
 *
 */
public interface OnTouchListener {


	/**
	 * クリック時に呼び出されるメソッド
	 *
	 * @param target	ポインティングされたドロワブルオブジェクト
	 * @param x	x座標
	 * @param y	y座標
	 */
	void onTouch(final Hittable target, final float x, final float y);

}
