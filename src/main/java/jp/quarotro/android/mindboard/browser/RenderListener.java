/*
 * Called by a render task once an item's path has been cached.
 */
package jp.quarotro.android.mindboard.browser;

interface RenderListener {

	void onItemRendered(BoundsProvider model);
}
