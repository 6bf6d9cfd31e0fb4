/*
 * Marker interface that combines theme holding with canvas scale access and adds no members of its
 * own.
 */
package jp.quarotro.android.mindboard.canvas;

import com.dorbevia.theme.ThemeHolder;

import jp.quarotro.android.mindboard.CanvasScaleProvider;

public interface EditableNode extends ThemeHolder, CanvasScaleProvider {

}
