/*
 * Contract for items with a mutable position and size, a bounds rectangle, slot dimensions, and
 * fill and border colours.
 */
package jp.quarotro.android.mindboard.browser;

import android.graphics.Rect;

interface BoundsProvider {
	int getLeft();

	void setLeft(int left);

	int getTop();

	void setTop(int top);

	int getWidth();

	void setWidth(int width);

	int getHeight();

	void setHeight(int height);

	Rect getBounds();

	int getSlotWidth();

	int getSlotHeight();

	int getFillColor();

	int getBorderColor();
}
