/*
 * Draws node frames as rounded rectangles, each taken from the node's rect and scaled through
 * RectScaler. drawNode sends type 0 nodes to drawShape, which fills with the background paint and
 * outlines with the center corner radius, and every other type to drawBox, which uses the theme
 * corner radius; both radii are multiplied by the canvas scale. configure turns on strong mode for
 * one drawAll pass, in which drawRoundedRect replaces the normal stroke with a wider, solid,
 * background-colored outline.
 */
package jp.quarotro.android.mindboard.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;

import java.util.List;
import java.util.Map;

import com.dorbevia.theme.DefaultThemeHolder;
import jp.quarotro.android.mindboard.GeoManager;
import jp.quarotro.android.mindboard.MindBoardHost;
import jp.quarotro.android.mindboard.layout.RectScaler;
import jp.quarotro.android.mindboard.model.Node;

public class NodeRenderer2 extends DefaultThemeHolder {
	private final MindBoardHost model;
	private boolean strongMode;

	public NodeRenderer2(MindBoardHost boardSource) {
		this.model = boardSource;
	}
	
	private Paint getNodePaint(Node node) {
		Paint nodePaint;
		// Removal takes priority over highlight, which takes priority over selection.
		if (node.isMarkedForRemoval()) {
			nodePaint = model.getPaintFactory().getMutedDotPaint();
		} else if (node.isHighlighted()) {
			nodePaint = model.getPaintFactory().getEndDotPaint();
		} else {
			boolean selected = node.isSelected();
			nodePaint = model.getPaintFactory().getDashPaint(selected);
		}
		return nodePaint;
	}
	
	/**
	 * 指定矩形の左半分または右半分の矩形を生成します。
	 * @param rect 矩形
	 * @param leftHalf true:左半分を生成 false:右半分を生成
	 * @return 生成された矩形
	 */
	private static RectF splitRect(RectF rect, boolean leftHalf) {
		// Example: left 10 and right 50 give a width of 40, so the left half spans 10 to 30 and
		// the right half 30 to 50.
		float w = rect.right - rect.left;
		if (leftHalf) {
			return new RectF(rect.left, rect.top, rect.left + w / 2, rect.bottom);
		} else {
			return new RectF(rect.left + w / 2, rect.top, rect.right, rect.bottom);
		}
	}
	
	private void drawRoundedRect(Canvas canvas, RectF rr, float r, Paint paint) {
		if (isStrongMode()) {
			// Paints come shared from PaintFactory, so width, color and dash effect are changed
			// only for this draw and then put back; in strong mode the normal stroke is not drawn.
			float bold = 1.6f;
			
			{
				// Draw outline.
				
				float w = paint.getStrokeWidth();
				paint.setStrokeWidth(w * bold);
				int color = paint.getColor();
				paint.setColor(model.getPaintFactory().getBackgroundColor());
				PathEffect ep = paint.getPathEffect();
				paint.setPathEffect(null);
				
				canvas.drawRoundRect(rr, r, r, paint);
				
				// Restore paint.
				paint.setStrokeWidth(w);
				paint.setColor(color);
				paint.setPathEffect(ep);
			}
		} else {
			canvas.drawRoundRect(rr, r, r, paint);
		}
	}
	
	private void setStrongMode(boolean b) {
		this.strongMode = b;
	}
	
	private boolean isStrongMode() {
		return strongMode;
	}

	private void drawBox(Canvas canvas, Node node) {
		GeoManager geo = model.getGeoManager();
		RectF srcRect = node.getRectF(geo);
		RectF rect = RectScaler.scaleRect(model, srcRect);
		Paint paint = getNodePaint(node);
		drawRect(canvas, rect, paint);
	}
	
	protected MindBoardHost getModel() {
		return model;
	}

	public void drawAll(Canvas canvas) {
		List<Node> nodes = model.getNodeList();
		for (final Node node: nodes) {
			drawNode(canvas, node);
		}
	}
	
	/**
	 * 角丸の四角形を描画します。
	 */
	public final void drawRect(Canvas canvas, RectF rect, Paint paint) {
		float scale = model.getCanvasScale();
		float r = getTheme().getCornerRadius() * scale;
		drawRoundedRect(canvas, rect, r, paint);
	}
	
	/**
	 * ノードを描画します。
	 */
	public final void drawNode(Canvas canvas, Node node) {
		if (node.getType() == 0) {
			drawShape(canvas, node);
		} else {
			drawBox(canvas, node);
		}
	}
	
	public final void drawNodeSplit(Canvas canvas, Node node, boolean leftHalf) {
		GeoManager geo = model.getGeoManager();
		RectF rr = node.getRectF(geo);
		rr = RectScaler.scaleRect(model, rr);
		RectF rect = splitRect(rr, leftHalf);
		Paint paint = getNodePaint(node);
		drawRect(canvas, rect, paint);
	}
	
	public final void configure(Map<String, Object> cfg) {
		// The map must hold a "mode" value and a Canvas under "canvas"; strong mode is reset after
		// the pass.
		setStrongMode(cfg.get("mode").equals("strong"));
		drawAll((Canvas)cfg.get("canvas"));
		setStrongMode(false);
	}
	
	protected final void drawShape(Canvas canvas, Node centerNode) {
		float scale = model.getCanvasScale();
		float r = getTheme().getCenterCornerRadius() * scale;
		GeoManager geo = model.getGeoManager();
		RectF rr = centerNode.getRectF(geo);
		rr = RectScaler.scaleRect(model, rr);
		Paint fillPaint = model.getPaintFactory().getBackgroundPaint();
		// Filling first lets the outline drawn next sit on top of an opaque background.
		canvas.drawRoundRect(rr, r, r, fillPaint); // fill
		
		Paint paint;
		if (centerNode.isMarkedForRemoval()) {
			paint = model.getPaintFactory().getMutedDotPaint();
		} else if (centerNode.isHighlighted()) {
			// Unlike drawBox, a highlighted shape uses the dot paint and an unselected one a link
			// paint styled by the node's border type.
			paint = model.getPaintFactory().getDotPaint();
		} else {
			boolean selected = centerNode.isSelected();
			paint = model.getPaintFactory().getStyledLinkPaint(centerNode, selected);
		}
		drawRoundedRect(canvas, rr, r, paint);
	}
}
