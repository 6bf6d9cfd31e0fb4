/*
 * Converts drawings and paint models into lists of integer line segments, and turns segment lists
 * back into a PaintModel whose strokes join segments that meet end to start.
 */
package jp.quarotro.android.mindboard.canvas;

import android.graphics.Color;

import com.dorbevia.app.core.model.DefaultStroke;
import com.dorbevia.app.core.model.LineSegment;
import com.a.a.a.mindmap.export.model.Drawing;
import com.a.a.a.mindmap.export.model.Point2;
import com.a.a.a.mindmap.export.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class StrokeConverter {

	/**
	 * Mutable shared defaults that toPaths uses for every stroke it builds.
	 */
	public static float defaultWidth = 0f;
	public static int defaultColor = Color.BLACK;

	public static List<LineSegment> toSegments(Drawing draw) {

		List<LineSegment> list = new ArrayList<LineSegment>();
		for (Polyline polyline : draw.getPolylines()) {
			List<Point2> line = polyline.getPoints();

			appendSegments(list, line);
		}
		return list;

	}

	public static List<LineSegment> toSegmentsFromPaths(PaintModel drawing) {

		List<LineSegment> list = new ArrayList<LineSegment>();
		for (Stroke path : drawing.getStrokes()) {
			appendSegments(list, path.getPoints());
		}
		return list;
	}

	/**
	 * 入力した複数のセグメントを1つのPaintModelへ変換する
	 * 線幅・カラーはdefaultWidth・defaultColorの値が使われる
	 */
	public static PaintModel toPaths(List<LineSegment> segments) {

		return buildPaths(segments, defaultWidth, defaultColor);
	}

	public static PaintModel buildPaths(List<LineSegment> segments, float width, int color) {

		// An empty list yields a PaintModel with no strokes.
		int count = segments.size();
		Stroke stroke = null;
		PaintModel paintModel = new PaintModel();
		for (int i = 0; i < count; i++) {
			if (stroke == null) {
				stroke = new PolyStroke(color, width);
			}

			LineSegment seg = segments.get(i);

			// Each segment adds only its start point; its end point is added when the run breaks
			// or the list ends.
			stroke.getPoints().add(new Point2(seg.getX0(), seg.getY0()));
			if (i >= count - 1) {
				stroke.getPoints().add(new Point2(seg.getX1(), seg.getY1()));
				paintModel.addStroke(stroke);
				stroke = null;
				continue;
			}

			LineSegment seg2 = segments.get(i + 1);
			// Joining needs an exact match: (0,0)-(5,5) followed by (5,5)-(9,2) form one stroke of
			// three points, while a following (20,20)-(30,30) starts a second stroke.
			boolean sameRef = (seg.getX1() == seg2.getX0() && seg.getY1() == seg2.getY0());
			if (sameRef) {
				continue;
			}
			// 連続セグメントが切れる場合
			stroke.getPoints().add(new Point2(seg.getX1(), seg.getY1()));
			paintModel.addStroke(stroke);

			stroke = null;
		}

		return paintModel;
	}

	private static void appendSegments(List<LineSegment> list, List<Point2> line) {
		int pointNum = line.size();
		// A lone point becomes a one-pixel diagonal segment from (x, y) to (x+1, y+1).
		if (pointNum == 1) {
			Point2 point = line.get(0);
			LineSegment segment = new DefaultStroke();
			segment.setX0((int) point.x);
			segment.setY0((int) point.y);
			segment.setX1((int) point.x + 1);
			segment.setY1((int) point.y + 1);

			list.add(segment);
		} else if (pointNum > 1) {
			for (int i = 0; i < line.size() - 1; i++) {
				Point2 p1 = line.get(i);
				Point2 p2 = line.get(i + 1);

				LineSegment segment = new DefaultStroke();
				segment.setX0((int) p1.x);
				segment.setY0((int) p1.y);
				segment.setX1((int) p2.x);
				segment.setY1((int) p2.y);
				list.add(segment);
			}
		}
	}
}
