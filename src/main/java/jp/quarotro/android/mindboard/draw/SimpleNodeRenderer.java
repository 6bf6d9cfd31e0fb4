/*
 * Replaces the base drawAll so that only type 0 nodes are drawn: those with border type 1 get the
 * full drawShape, and all others only a rounded rectangle filled with the background paint at the
 * center corner radius, with no outline.
 */
package jp.quarotro.android.mindboard.draw;

import android.graphics.Canvas;
import android.graphics.RectF;

import jp.quarotro.android.mindboard.GeoManager;
import jp.quarotro.android.mindboard.MindBoardHost;
import jp.quarotro.android.mindboard.layout.RectScaler;
import jp.quarotro.android.mindboard.model.Node;

/**
 * shape が 0 のノードだけを描画します。
 */
public class SimpleNodeRenderer extends NodeRenderer2 {
	public SimpleNodeRenderer(MindBoardHost boardSource) {
		super(boardSource);
	}
	
	@Override
	public final void drawAll(Canvas canvas) {
		MindBoardHost model = getModel();
		for (Node node : model.getNodeList()) {
			if (node.getType() == 0) {
				if (node.getBorderType() == 1) {
					drawShape(canvas, node);
				} else {
					GeoManager geo = model.getGeoManager();
					RectF rect = node.getRectF(geo);
					rect = RectScaler.scaleRect(model, rect);
					
					float r = model.getCanvasScale() * getTheme().getCenterCornerRadius();
					canvas.drawRoundRect(rect, r, r, model.getPaintFactory().getBackgroundPaint());
				}
			}
		}
	}
}
