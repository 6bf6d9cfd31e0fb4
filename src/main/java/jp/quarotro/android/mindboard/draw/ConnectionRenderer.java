/*
 * Draws one marker shape, a horizontal and a vertical line inside a circle, at every connection
 * object on the canvas. The shape is built only once, sized from the first object in the list, and
 * then reused. For each object the canvas is shifted to that object's scaled top-left corner, the
 * shared path is stroked, and the shift is undone. Every marker therefore has the first object's
 * size.
 */
package jp.quarotro.android.mindboard.draw;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import jp.quarotro.android.mindboard.GeoManager;
import jp.quarotro.android.mindboard.MindBoardHost;
import jp.quarotro.android.mindboard.bounds.Bounds;
import jp.quarotro.android.mindboard.layout.RectScaler;

public class ConnectionRenderer {

	private final MindBoardHost board;

	private final RectF bounds = new RectF();
	private final RectF inner = new RectF();

	public ConnectionRenderer(MindBoardHost board) {
		this.board = board;
	}

	public final void drawConnections(Canvas canvas) {

		final GeoManager geoManager = board.getGeoManager();

		final float scale = board.getCanvasScale();

		Path connectionPath = null;

		for (final Bounds o : board.getConnectionObjectList()) {

			// The path is built only on the first pass, so later objects reuse a shape sized from
			// the first object, not from their own rectangles.
			if (connectionPath == null) {

				connectionPath = new Path();

				final RectF r = o.toRectF(geoManager);

				// The shape is built at a local origin (0,0) so that a canvas translation can
				// place it anywhere.
				bounds.left = 0;
				bounds.top = 0;
				bounds.right = r.right - r.left;
				bounds.bottom = r.bottom - r.top;

				// The pad is a quarter of the width and is used on both axes: for a width of 40
				// the pad is 10, so inner runs from 10 to 30.
				final int pad = (int) ((bounds.right - bounds.left) / 4.0f);

				inner.left = bounds.left + pad;
				inner.top = bounds.top + pad;
				inner.right = bounds.right - pad;
				inner.bottom = bounds.bottom - pad;

				// X
				RectF rr = RectScaler.scaleRect(board, inner);

				int x0 = (int) rr.left;
				int y0 = (int) (rr.top + (rr.bottom - rr.top) / 2.0f);
				int x1 = (int) rr.right;
				int y1 = y0;

				connectionPath.moveTo(x0, y0);
				connectionPath.lineTo(x1, y1);

				// Y
				x0 = (int) (rr.left + (rr.right - rr.left) / 2.0f);
				y0 = (int) rr.top;
				x1 = x0;
				y1 = (int) rr.bottom;

				connectionPath.moveTo(x0, y0);
				connectionPath.lineTo(x1, y1);

				// OVAL

				connectionPath.addOval(RectScaler.scaleRect(board, bounds),
						Path.Direction.CW);

			}

			final RectF r = o.toRectF(geoManager);

			final float tx = r.left * scale;
			final float ty = r.top * scale;

			// The shift is reversed after drawing so that the next object, and any later drawing,
			// does not inherit this offset.
			canvas.translate(tx, ty);

			canvas.drawPath(connectionPath, board.getPaintFactory().getBorderPaint(o.isSelected()));

			canvas.translate(-tx, -ty);

		}

	}

}
