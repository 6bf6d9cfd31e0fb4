/*
 * Builds the Paints used by the renderers from the current theme and canvas scale. Most getters
 * keep one lazily created Paint per kind and reapply color and width on every call, so the
 * returned object is shared and changes on the next call to the same getter; buildLinkPaint
 * instead returns a new Paint copied from a cached base. The dot paints and the background paint
 * fix their width and color when first built, and setTheme drops them, along with the edge, link
 * and base paints, so the next call rebuilds them from the new theme.
 */
package jp.quarotro.android.mindboard.draw;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.dorbevia.model.DocumentSettings;
import com.dorbevia.theme.DefaultThemeHolder;
import jp.quarotro.android.mindboard.CanvasScaleProvider;
import jp.quarotro.android.mindboard.MindBoardHost;
import jp.quarotro.android.mindboard.model.Node;
import jp.quarotro.android.mindboard.model.NodeColors;

public class PaintFactory extends DefaultThemeHolder {
	private final CanvasScaleProvider scaleProvider;
	private Paint dashPaint;
	private Paint nodePaint;
	private Paint dotPaint;
	private Paint endDotPaint;
	private Paint mutedDotPaint;
	private Paint outlinePaint;
	private Paint borderPaint;
	private Paint edgePaint;
	private Paint backgroundPaint;
	private Paint baseStrokePaint;
	
	public PaintFactory(CanvasScaleProvider scaleProvider) {
		this.scaleProvider = scaleProvider;
	}
	
	private float computeStrokeWidth(int nodeCount) {
		float base = getTheme().getThickWidth();
		// Width grows by a quarter of the base per counted node: base 2 with 8 nodes gives 8 / 4 ×
		// 2 + 2 = 6, and 0 nodes gives the base itself.
		float width = nodeCount / 4.0f * base + base;
		return width;
	}

	private static final float scaledStrokeWidth(
		CanvasScaleProvider scaleProvider, GeometryMetrics metrics)
	{
		return metrics.getDrawingWidth() * scaleProvider.getCanvasScale();
	}
	
	private Paint buildLinkPaint(GeometryMetrics metrics, boolean selected, float density) {
		if (baseStrokePaint == null) {
			baseStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			baseStrokePaint.setStyle(Paint.Style.STROKE);
		}
		// d turns the scale into a factor for dash lengths and width: getStyledLinkPaint passes
		// density 1, so d equals the canvas scale, and with scale 2 the dash is 24 on and 16 off
		// and the width twice the theme's thin width.
		float d = scaleProvider.getCanvasScale() / density;
		Paint paint = new Paint();
		// Copying the base gives each caller its own Paint, so the path effects and colors set
		// below don't leak into other results.
		paint.set(baseStrokePaint);
		
		// Selected paints use the highlight color and are dashed only for border type 0;
		// unselected type 1 is solid in the node's line color, while type 0 and every other type
		// are dashed in the border color.
		if (selected) {
			paint.setColor(getTheme().getHighlightColor());
			
			if (metrics.getBorderType() == 0) {
				paint.setPathEffect(new DashPathEffect(new float[] {
					12.0f * d,
					8.0f * d,
				}, 0.0f /* phase */));
			}
		} else if (metrics.getBorderType() == 0) {
			paint.setPathEffect(new DashPathEffect(new float[] {
				12.0f * d,
				8.0f * d,
			}, 0.0f /* phase */));
			paint.setColor(getTheme().getBorderColor());
		} else if (metrics.getBorderType() == 1) {
			paint.setColor(metrics.getLineColor());
		} else {
			paint.setPathEffect(new DashPathEffect(new float[] {
				12.0f * d,
				8.0f * d,
			}, 0.0f /* phase */));
			paint.setColor(getTheme().getBorderColor());
		}
		paint.setStrokeWidth(d * getTheme().getThinWidth());
		return paint;
	}
	
	private Paint buildDashPaint(boolean useHighlightColour, float density) {
		if (dashPaint == null) {
			dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			dashPaint.setStyle(Paint.Style.STROKE);
		}
		// Dash and width are recomputed on each call, so dashPaint follows scale changes even
		// though setTheme doesn't clear it.
		float d = scaleProvider.getCanvasScale() / density;
		dashPaint.setPathEffect(new DashPathEffect(new float[] {
			12.0f * d,
			8.0f * d,
		}, 0.0f /* phase */));
		dashPaint.setStrokeWidth(d * getTheme().getThinWidth());
		if (useHighlightColour) {
			dashPaint.setColor(getTheme().getHighlightColor());
		} else {
			dashPaint.setColor(getTheme().getBorderColor());
		}
		return dashPaint;
	}
	
	public final int getDefaultColor() {
		return NodeColors.GUIDE_COLOR;
	}
	
	public final Paint getLinkPaint(GeometryMetrics geo) {
		if (nodePaint == null) {
			nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			nodePaint.setStrokeCap(Paint.Cap.ROUND);
			nodePaint.setStyle(Paint.Style.STROKE);
		}
		nodePaint.setColor(geo.getDrawingColor());
		nodePaint.setStrokeWidth(scaledStrokeWidth(scaleProvider, geo));
		return nodePaint;
	}
	
	public final Paint getScaledLinkPaint(GeometryMetrics geo, float scale) {
		return buildLinkPaint(geo, false, geo.getCanvasScale() * scale);
	}
	
	public final Paint getStyledLinkPaint(GeometryMetrics geo, boolean selected) {
		return buildLinkPaint(geo, selected, 1.0f);
	}
	
	public final Paint getEdgePaint(MindBoardHost model, Node node) {
		if (edgePaint == null) {
			edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			edgePaint.setStyle(Paint.Style.STROKE);
			edgePaint.setStrokeCap(Paint.Cap.ROUND);
		}
		// Centered nodes take the theme's branch fill color and others their own line color; the
		// width grows with the count from countNodes and is then multiplied by the canvas scale.
		if (node.isCentered()) {
			edgePaint.setColor(model.getTheme().getBranchPair().getFillColor());
		} else{
			edgePaint.setColor(node.getLineColor());
		}
		int nodeCount = node.countNodes(model);
		float width = computeStrokeWidth(nodeCount);
		width *= scaleProvider.getCanvasScale();
		edgePaint.setStrokeWidth(width);
		return edgePaint;
	}
	
	public final Paint getDashPaint(boolean selected) {
		return buildDashPaint(selected, 1.0f);
	}
	
	public final int getBackgroundColor() {
		// A fixed translucent gray independent of the theme, unlike getBackgroundPaint, which uses
		// the theme's background color.
		return Color.argb(204, 0x99, 0x99, 0x99);
	}
	
	public final Paint getScaledDashPaint(GeometryMetrics geo, float density) {
		return buildDashPaint(false, geo.getCanvasScale() * density);
	}
	
	public final Paint getOutlinePaint(boolean selected) {
		if (outlinePaint == null) {
			outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			outlinePaint.setStyle(Paint.Style.STROKE);
		}
		if (selected) {
			outlinePaint.setColor(getTheme().getHighlightColor());
		} else {
			outlinePaint.setColor(getTheme().getBorderColor());
		}
		// Width and color are reapplied on every call, so this Paint is not among those cleared by
		// setTheme.
		outlinePaint.setStrokeWidth(getTheme().getBorderWidth() * scaleProvider.getCanvasScale());
		return outlinePaint;
	}
	
	public final Paint getDotPaint() {
		if (dotPaint == null) {
			dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// Width is taken from the scale at first creation and is not updated by later calls.
			dotPaint.setStrokeWidth(getTheme().getThinWidth() * scaleProvider.getCanvasScale());
			dotPaint.setStyle(Paint.Style.FILL);
			dotPaint.setColor(getTheme().getHighlightColor());
		}
		return dotPaint;
	}
	
	public final Paint getBorderPaint(boolean selected) {
		if (borderPaint == null) {
			borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			borderPaint.setStyle(Paint.Style.STROKE);
		}
		if (selected) {
			borderPaint.setColor(getTheme().getHighlightColor());
		} else {
			borderPaint.setColor(getTheme().getBorderColor());
		}
		borderPaint.setStrokeWidth(getTheme().getBorderWidth() * scaleProvider.getCanvasScale());
		return borderPaint;
	}
	
	public final Paint getEndDotPaint() {
		if (endDotPaint == null) {
			endDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			endDotPaint.setStrokeWidth(getTheme().getThinWidth() * scaleProvider.getCanvasScale());
			endDotPaint.setStyle(Paint.Style.FILL);
			endDotPaint.setColor(getTheme().getHighlightColor());
		}
		return endDotPaint;
	}
	
	public final Paint getMutedDotPaint() {
		if (mutedDotPaint == null) {
			mutedDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mutedDotPaint.setStrokeWidth(getTheme().getThinWidth() * scaleProvider.getCanvasScale());
			mutedDotPaint.setStyle(Paint.Style.FILL);
			mutedDotPaint.setColor(getTheme().getGridColor());
		}
		return mutedDotPaint;
	}

	public final float getDefaultStrokeWidth() {
		// The width for a node count of zero, which is the theme's thick width; callers multiply
		// by the scale themselves.
		return computeStrokeWidth(0);
	}

	public final Paint getBackgroundPaint() {
		if (backgroundPaint == null) {
			backgroundPaint = new Paint();
			backgroundPaint.setStyle(Paint.Style.FILL);
			backgroundPaint.setColor(getTheme().getBackgroundColor());
		}
		return backgroundPaint;
	}

	@Override
	public final void setTheme(DocumentSettings themeSource) {
		super.setTheme(themeSource);
		backgroundPaint = null;
		nodePaint = null;
		baseStrokePaint = null;
		edgePaint = null;
		dotPaint = null;
		endDotPaint = null;
		mutedDotPaint = null;
	}
}
