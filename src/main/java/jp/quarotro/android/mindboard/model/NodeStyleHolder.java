/*
 * Styled element whose paint style can be read and replaced.
 */
package jp.quarotro.android.mindboard.model;

import com.dorbevia.core.common.model.StyledElement;
import jp.quarotro.android.mindboard.canvas.PaintModel;

public interface NodeStyleHolder extends StyledElement {

	void setStyle(PaintModel paint);

	PaintModel getStyle();
}
