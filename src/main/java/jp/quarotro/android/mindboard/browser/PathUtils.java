/*
 * Returns a fresh Path with the source's contours copied into it.
 */
package jp.quarotro.android.mindboard.browser;

import android.graphics.Path;

class PathUtils {

	static Path copy(Path src) {
		Path path = new Path();
		path.set(src);
		return path;
	}
}
