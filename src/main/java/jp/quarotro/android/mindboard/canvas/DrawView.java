/*
 * Implements a touch-driven sketch canvas with three modes: pen strokes, erasing strokes, and
 * dragging or pinch-zooming the whole drawing. Touch callbacks from the gesture base class first
 * go to the three toolbars and then to the PenHandler, EraserHandler or ZoomHandler for the
 * current mode. Each handler turns screen points into canvas points through mapPoint and changes
 * strokes through the shared strokeHistory. A listener on strokeHistory drops the cached stroke
 * path, refreshes the toolbar buttons, notifies DrawingListeners and redraws. onDraw scales the
 * canvas around the view centre, draws the border, strokes and any eraser ring, and then draws the
 * toolbars unscaled.
 */
package jp.quarotro.android.mindboard.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.a.a.a.mindmap.export.model.Point2;
import com.dorbevia.model.DocumentSettings;
import com.dorbevia.theme.ThemeFactory;
import com.a.a.a.mindmap.export.model.Box;
import com.dorbevia.graphics.shape.Oval;
import com.dorbevia.graphics.shape.ShapeUtils;
import com.a.a.a.mindmap.export.model.Size;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.quarotro.android.mindboard.DrawingActivity;
import jp.quarotro.android.mindboard.GeoManager;
import jp.quarotro.android.mindboard.draw.PaintFactory;
import jp.quarotro.android.mindboard.graphics.RoundRectPath;
import jp.quarotro.android.mindboard.model.Node;
import jp.quarotro.android.mindboard.toolbar.Hittable;
import jp.quarotro.android.mindboard.toolbar.ModeBar;
import jp.quarotro.android.mindboard.toolbar.ToggleIcon;
import jp.quarotro.android.mindboard.toolbar.ToolSelector;

/**
 * Subclasses supply getNodeParams, which gives the drawing scale used for the border rectangle and
 * the scaled border paints.
 */
public abstract class DrawView extends GestureView implements EditableNode {

	/**
	 * 前回のペンアップ位置からこのdp単位の距離を超えたタッチはダブルタップ扱いしない
	 */
	private static double tapDistanceDp = 16;

	// ////////////////////////////////////////
	// ユーザーインタラクションモード

	public static enum Mode {
		/**
		 * PEN adds strokes, ERASER removes every stroke under the cursor ring, and SHIFT_ZOOM
		 * drags all strokes with one finger and pinch-scales with two.
		 */
		PEN, ERASER, SHIFT_ZOOM
	}

	// ////////////////////////////////////////////////////////////
	// タッチ処理のハンドラクラス群

	class ZoomHandler {

		/**
		 * Screen position of the last single-pointer sample. It is null between gestures, so
		 * onMove ignores moves that arrive without a preceding down.
		 */
		private Point2 lastPoint;
		private boolean multiTouch;

		/**
		 * タッチ点カウントを更新します。
		 * 
		 * @param event MotionEvent
		 * @param x タッチX座標
		 * @param y タッチY座標
		 */
		private void updatePointerState(MotionEvent event, float x, float y) {
			// A pointer count of zero matches neither branch and leaves multiTouch unchanged.
			// lastPoint is refreshed only for single touches, so a pinch never becomes the anchor
			// of a drag.
			if (event.getPointerCount() == 1) {
				multiTouch = false;
			} else if (event.getPointerCount() > 1) {
				multiTouch = true;
			}
			if (!multiTouch) {
				lastPoint = new Point2(x, y);
			}
		}

		public boolean onCancel(MotionEvent event, float x, float y) {
			return true;
		}

		public boolean onDown(MotionEvent event, float x, float y) {
			updatePointerState(event, x, y);
			return true;
		}

		public boolean onMove(MotionEvent event, float x, float y) {

			if (lastPoint == null) {
				return false;
			}
			if (!multiTouch) {

				// The screen delta is divided by the zoom so strokes follow the finger. A 40 px
				// drag at scale 2 moves every stroke by 20 canvas units.
				float scale = getScaleFactor();
				float dx = (x - lastPoint.x) / scale;
				float dy = (y - lastPoint.y) / scale;
				lastPoint = new Point2(x, y);

				// 取り消し・やり直し両方の履歴にあるストロークを1回ずつ移動
				Set<Stroke> strokes = new HashSet<Stroke>();
				// Each entry in both stacks is cast to StrokeOperation, so the stacks may hold
				// only that type. The set keeps a stroke that appears in several operations from
				// being moved more than once.
				for (Transformable op : strokeHistory.getUndoStack()) {
					strokes.add(((StrokeOperation) op).stroke);
				}
				for (Transformable op : strokeHistory.getRedoStack()) {
					strokes.add(((StrokeOperation) op).stroke);
				}
				for (Stroke stroke : strokes) {
					stroke.translate(dx, dy);
				}

				// No path cache is cleared here, because getLineStrokesPath rebuilds the path on
				// every draw in SHIFT_ZOOM mode.
				invalidate();
			}

			return true;
		}

		public boolean onPointerDown(MotionEvent event, float x, float y) {
			updatePointerState(event, x, y);
			return true;
		}

		public boolean onScale(float scale) {
			// Scaling is applied only while more than one pointer is down. A single-finger drag
			// never changes the zoom.
			if (multiTouch) {
				setScaleFactor(scale);
				invalidate();
			}
			return false;
		}

		public boolean onUp(MotionEvent event, float x, float y) {
			lastPoint = null;
			return true;
		}
	}

	class EraserHandler {

		private Float lastX;
		private Float lastY;

		/**
		 * lastX/lastY stay in screen coordinates for the cursor ring, while the hit test uses
		 * canvas coordinates from mapPoint.
		 */
		private void eraseAt(float x, float y) {
			lastX = x;
			lastY = y;

			Point2 p = mapPoint(x, y);
			float px = p.x;
			float py = p.y;

			// Hits are collected first and removed afterwards, so the stroke list is not changed
			// while it is being iterated.
			Set<Stroke> strokesToRemove = new HashSet<Stroke>();

			// 消しゴム半径も拡大率に応じて変わる
			float r = eraserRadius / getScaleFactor();

			// 消しゴムの円と当たりがあるストロークを削除
			for (Stroke stroke : strokeHistory.getPaintModel().getStrokes()) {
				if (stroke.hitTest(px, py, r)) {
					strokesToRemove.add(stroke);
				}
			}
			if (strokesToRemove.size() > 0) {
				for (Stroke stroke : strokesToRemove) {
					// Each hit stroke gets its own RemoveStrokeOp. A sweep that touches three
					// strokes therefore creates three history entries, and each push fires the
					// history listener.
					strokeHistory.pushOp(new RemoveStrokeOp(stroke));
				}
			}

			invalidate();
		}

		final Float getLastX() {
			return lastX;
		}

		final Float getLastY() {
			return lastY;
		}

		public boolean onDown(MotionEvent event, float x, float y) {
			int pc = event.getPointerCount();
			// Only single-pointer events erase. Historical samples are processed before the
			// current point so a fast swipe does not skip the strokes between frames.
			if (pc == 1) {
				int hc = event.getHistorySize();
				for (int i = 0; i < hc; i++) {
					eraseAt(event.getHistoricalX(i), event.getHistoricalY(i));
				}
				eraseAt(x, y);
			}
			return true;
		}

		public boolean onMove(MotionEvent event, float x, float y) {
			int pc = event.getPointerCount();
			if (pc == 1) {
				int hc = event.getHistorySize();
				for (int i = 0; i < hc; i++) {
					eraseAt(event.getHistoricalX(i), event.getHistoricalY(i));
				}
				eraseAt(x, y);
			}
			return true;
		}

		public boolean onUp(MotionEvent event, float x, float y) {
			lastX = null;
			lastY = null;
			invalidate();
			return true;
		}
	}

	/**
	 * ペンによるストローク追加を扱うハンドラクラスです。
	 */
	class PenHandler {

		/** 現在編集中のストローク */
		private PolyStroke currentStroke;
		/**
		 * Screen position of the last pen-up, which onTouchDown uses to decide whether a second
		 * tap is close enough to count as a double tap.
		 */
		private Float lastUpX;

		private Float lastUpY;
		/**
		 * When true, the next onUp discards the current stroke instead of committing it. onUp
		 * always resets it to false.
		 */
		private boolean strokeFinished;

		/**
		 * 編集中のストロークの有無を返します。
		 * 
		 * @return 編集中のストロークがあればtrue
		 */
		private boolean hasStroke() {
			return currentStroke != null;
		}

		PolyStroke getCurrentStroke() {
			return currentStroke;
		}

		final void prepareStroke(MotionEvent event) {
			// In pen mode without palm rejection, redo() steps the history back one operation.
			// This removes the stroke committed by the first tap of the double tap.
			if (isPenMode() && !isPalmRejectionEnabled()) {
				redo();
			}
			strokeFinished = true;
		}

		/**
		 * ペン操作を開始します。
		 */
		public boolean onDown(MotionEvent event, float x, float y) {
			if (isPalmRejectionEnabled()) {
				// With palm rejection on, the stroke starts at the stylus pointer's own position
				// rather than at the event's primary x/y. Nothing is created while no stylus id is
				// recorded.
				Integer pointerId = getStylusPointerId();
				if (pointerId != null) {
					int index = event.findPointerIndex(pointerId);
					currentStroke = new PolyStroke(getPenColor(), getPenStrokeWidth());
					currentStroke.addPoint(mapPoint(event.getX(index), event.getY(index)));
					invalidate();
				}
			} else {

				int pc = event.getPointerCount();
				if (pc == 1) {
					// 線分を新規作成
					currentStroke = new PolyStroke(getPenColor(), getPenStrokeWidth());
					currentStroke.addPoint(mapPoint(x, y));
					invalidate();
				}
			}
			return true;
		}

		/**
		 * 編集中ストロークの有無を返します。
		 * 
		 * @see #hasStroke()
		 * @return 編集中ストロークがあればtrue
		 */
		boolean hasCurrentStroke() {
			return hasStroke();
		}

		/**
		 * ストローク移動による線分追加を行います。
		 * 
		 * @param event MotionEvent
		 * @param x タッチX座標
		 * @param y タッチY座標
		 */
		public boolean onMove(MotionEvent event, float x, float y) {

			// パームリジェクション中はペンのポインタの点だけを取る
			int index = isPalmRejectionEnabled() ? event.findPointerIndex(getStylusPointerId()) : 0;
			// findPointerIndex returns -1 when the stylus pointer is not in this event, and the
			// guard then ignores the move. Because the stylus id is unboxed, callers must have set
			// it whenever palm rejection is on, which onTouchMove checks.
			if (hasStroke() && index >= 0) {
				// Historical samples are added in order before the current sample, so batched
				// moves still produce a smooth polyline.
				int hc = event.getHistorySize();
				for (int i = 0; i < hc; i++) {
					currentStroke.addPoint(mapPoint(event.getHistoricalX(index, i), event.getHistoricalY(index, i)));
				}
				currentStroke.addPoint(mapPoint(event.getX(index), event.getY(index)));
				invalidate();
				return true;
			}
			return false;
		}

		final Float getLastUpX() {
			return lastUpX;
		}

		final Float getLastUpY() {
			return lastUpY;
		}

		/**
		 * ペン操作を終了します。
		 */
		public boolean onUp(MotionEvent event, float x, float y) {

			// Recorded on every up, including discarded strokes, so the next double-tap distance
			// check measures from here.
			lastUpX = x;
			lastUpY = y;

			// ダブルタップ中でなければストロークを確定
			if (!strokeFinished && currentStroke != null) {
				// Pushing AddStrokeOp fires the history listener, which clears lineStrokesPath so
				// the next draw rebuilds it with this stroke.
				currentStroke.setSelected(true);
				strokeHistory.pushOp(new AddStrokeOp(currentStroke));
			}
			if (!strokeFinished) {
				// pendingLineStroke may be set to null here when no stroke was started.
				// drawPenLayer skips it in that case.
				setLastLineStroke(currentStroke);
				invalidate();
			}
			// Both reset unconditionally, so a discarded double-tap stroke cannot leak into the
			// next gesture.
			strokeFinished = false;
			currentStroke = null;
			return true;
		}
	}

	/**
	 * Multiplied by display density in the constructor. At density 2 the ring radius is 32 px on
	 * screen.
	 */
	private static int eraserRadiusDp = 16;

	/**
	 * Stroke drawn once more by the next drawPenLayer and then cleared.
	 */
	private Stroke pendingLineStroke;
	/**
	 * Cached Path of all strokes in screen space. It is reset to null by the history listener and
	 * onSizeChanged, and rebuilt on each draw in SHIFT_ZOOM mode.
	 */
	private Path lineStrokesPath;

	/**
	 * ペン色
	 */
	private Integer penColor;

	/**
	 * ペン太さ
	 */
	private Float penStrokeWidth;

	private Path cellBorderPath;

	/**
	 * Null until first read, when getScaleFactor sets it to 1. It is set from pinch gestures and
	 * from a loaded PaintModel.
	 */
	private Float scaleFactor;

	private Paint controlPaint;

	/**
	 * Reused for every eraser-ring draw to avoid allocating per frame.
	 */
	private final Box eraserRect = new Box();
	private Oval eraserOvalSmall;

	private Oval eraserOvalLarge;

	private ModeBar editorToolbar;
	private ToggleIcon fullscreenToolbar;
	private ToolSelector modeSwitchToolbar;
	
	/**
	 * Product of every pinch step's factor since construction. The effective zoom is this value
	 * times initialScaleFactor.
	 */
	private float pinchZoom = 1f;

	/**
	 * 枠の描画に使うダミーNode
	 */
	private Node dummyNode;

	private ZoomHandler zoomHandler;
	private EraserHandler eraserHandler;

	private Paint cellBorderPaint;
	private Paint penPaint;

	private final float density;

	private final float eraserRadius;

	private final List<DrawingListener> listeners = new ArrayList<DrawingListener>();
	/**
	 * Integer half width and height set in onSizeChanged. Stroke points are stored relative to
	 * these anchors.
	 */
	private final GeoManager viewCenter;
	/**
	 * Lazily computed view centre used as the pivot for canvas scaling. It stays null until the
	 * view has a size.
	 */
	private Point2 scaleCenterPoint;
	/**
	 * Zoom the view started from, taken from a loaded PaintModel. It defaults to 1.
	 */
	private Float initialScaleFactor;

	private Mode mode;
	private final Path tempPath;
	/**
	 * Reused transform and path (tempPath) for drawing single strokes, so per-frame drawing does
	 * not allocate.
	 */
	private final LinearTransform scratchTransform;

	private UndoManager strokeHistory;

	private boolean palmRejectionEnabled;

	/**
	 * パームリジェクション時に追跡するスタイラスのポインターID
	 */
	private Integer stylusPointerId;

	/**
	 * ダブルタップで戻る機能の有効フラグ
	 */
	private boolean doubleTapAndGoBackEnabled;

	private PenHandler penHandler;

	/**
	 * ダブルタップ操作中フラグ
	 */
	private boolean doubleTapInProgress;

	private DocumentSettings theme;

	private boolean cellBorderFilled;
	
	private PaintFactory paintFactory;
	
	private DrawingActivity activity;
	
	public DrawView(Context context, DrawingActivity activity) {
		super(context);
		
		this.activity = activity;
		
		// DisplayMetricsによるpx単位の算出
		this.density = getContext().getResources().getDisplayMetrics().density;
		
		// density must be read first because the eraser radius and the toolbars created below
		// depend on it.
		this.eraserRadius = eraserRadiusDp * density;
		this.tempPath = new Path();
		this.scratchTransform = new LinearTransform();
		this.viewCenter = new GeoManager();
		this.strokeHistory = new UndoManager();
		// Runs on every history change. Dropping lineStrokesPath is what makes added or removed
		// strokes appear on the next draw.
		strokeHistory.addListener(new UndoStateListener() {
			@Override
			public final void onStateChanged(UndoState state) {
				for (DrawingListener l : listeners) {
					l.onStrokesChanged(DrawView.this);
				}
				updateModeButtons();
				updateEditorButtons();
				clearLineStrokesPath();
				invalidate();
			}
		});

		// ハンドラ類の初期化
		this.penHandler = new PenHandler();
		this.eraserHandler = new EraserHandler();
		this.zoomHandler = new ZoomHandler();

		// ////////////////////////////////////////////////////////////
		// ユーザーインターフェース関連

		setMode(Mode.PEN);
		// Creates the mode and editor toolbars lazily and syncs their selected and enabled states
		// with the initial mode and empty history.
		updateModeButtons();
		updateEditorButtons();
		invalidate();
	}

	// ////////////////////////////////////////////////////////////
	// 共通ユーティリティ

	private RectF toScreenRect(RectF rect) {
		// Converts a node rectangle to screen space by dividing its offsets from the view centre
		// by the drawing scale.
		float scale = getNodeParams().getDrawingScale();
		return scaleRectAround(rect, viewCenter, scale);
	}

	/**
	 * With anchorX 100, base.left 150, base.right 250 and factor 2, the multiplier is 0.5, so left
	 * becomes 125 and right becomes 175.
	 */
	private static RectF scaleRectAround(RectF base, GeoManager ctr, float factor) {
		RectF rect = new RectF();
		int anchorX = ctr.getAnchorX();
		int anchorY = ctr.getAnchorY();
		float scale = 1 / factor;

		// スケールの中心から離れた位置の長方形を生成
		rect.left = anchorX + ((base.left - anchorX) * (scale));
		rect.top = anchorY + ((base.top - anchorY) * (scale));
		rect.right = rect.left + ((base.right - base.left) * scale);
		rect.bottom = rect.top + ((base.bottom - base.top) * scale);

		return rect;
	}

	/**
	 * スケーリングを無視した相対座標を返します。 このメソッドで返す座標はスクリーン上の実際に描画される位置とは異なります。
	 * 
	 * @param sx スクリーンX座標
	 * @param sy スクリーンY座標
	 * @return 相対座標
	 */
	private Point2 mapPoint(float sx, float sy) {
		// Result is relative to the view-centre anchors with the zoom removed, which is the space
		// strokes are stored in.
		return toCanvasPoint(new Point2(sx, sy));
	}

	/**
	 * スクリーン上の座標をキャンバス上の座標に変換します。
	 * 
	 * @param screen スクリーン上の座標
	 * @return キャンバス上の座標
	 */
	private Point2 toCanvasPoint(Point2 screen) {
		// With scale 2, a zoom centre of (200,300), anchors of (200,300) and a screen point of
		// (300,300), unscaling gives (250,300) and the anchor shift gives (50,0).
		Point2 canvas = unscalePoint(screen);
		canvas.translate(-viewCenter.getAnchorX(), -viewCenter.getAnchorY());
		return canvas;
	}

	/**
	 * Called after the canvas is restored, so the toolbars are never scaled. Toolbars that are
	 * disabled are not drawn.
	 */
	private void drawToolbars(Canvas canvas) {
		ToggleIcon ti = getFullscreenToolbarController();
		if (ti.isEnabled()) {
			ti.draw(canvas);
		}

		ToolSelector tis = getModeSwToolbarController();
		if (tis.isEnabled()) {
			tis.draw(canvas);
		}

		ModeBar tbs = getEditorToolbarController();
		if (tbs.isEnabled()) {
			tbs.draw(canvas);
		}
	}

	private void drawLineStroke(Canvas canvas, Stroke stroke) {

		// Adds the anchors back to reverse toCanvasPoint. The canvas scale already set by the
		// layer supplies the zoom.
		scratchTransform.setOffset(viewCenter.getAnchorX(), viewCenter.getAnchorY());

		// 再利用Pathをリセット
		tempPath.reset();
		stroke.drawTo(tempPath, scratchTransform);
		canvas.drawPath(tempPath, getPenPaint());
	}

	/**
	 * スケーリングを無視した絶対座標を返します。 このメソッドで返す座標はスクリーンピクセル相当となります。
	 * 
	 * @param s スクリーン上の座標
	 * @return 実座標
	 */
	private Point2 unscalePoint(Point2 s) {
		// Reverses the canvas.scale around ctr. Before layout, ctr is null and the point is
		// returned unchanged.
		Float scale = getScaleFactor();
		Point2 ctr = getScaleCenterPoint();
		if (((ctr != null) && (scale != null))) {
			float x = s.x - ctr.x;
			float y = s.y - ctr.y;
			x /= scale;
			y /= scale;
			x += ctr.x;
			y += ctr.y;
			s = new Point2(x, y);
		}
		return s;
	}

	// ////////////////////////////////////////////////////////////
	// 描画処理のパーツ

	private void drawPenLayer(Canvas canvas) {
		
		// The scale is applied without a save here, so onDraw's save and restore are what undo it.
		Float scale = getScaleFactor();
		Point2 ctr = getScaleCenterPoint();
		if (((ctr != null) && (scale != null))) {
			canvas.scale(scale, scale, ctr.x, ctr.y);
		}
		
		// セル背景を描画
		Path cellBg = getCellBorderPath();
		if (cellBg != null) {
			canvas.drawPath(cellBg, getCellBorderPaint());
		}
		
		// ストローク描画
		canvas.drawPath(getLineStrokesPath(), getPenPaint());

		// 編集中のストロークを描画
		if (penHandler.hasCurrentStroke()) {
			drawLineStroke(canvas, penHandler.getCurrentStroke());
		}

		// 線分入力終了後
		if (pendingLineStroke != null) {
			// After this frame the committed stroke is drawn only through the rebuilt
			// lineStrokesPath.
			drawLineStroke(canvas, pendingLineStroke);
			pendingLineStroke = null;
		}
	}

	/**
	 * Same as the pen layer without the live stroke. In this mode getLineStrokesPath rebuilds the
	 * path on each call, so dragged strokes show at once.
	 */
	private void drawStaticLayer(Canvas canvas) {

		// スケーリングをかける
		Float scale = getScaleFactor();
		Point2 ctr = getScaleCenterPoint();
		if (((ctr != null) && (scale != null))) {
			canvas.scale(scale, scale, ctr.x, ctr.y);
		}

		// 枠を描画
		Path cellBg = getCellBorderPath();
		if (cellBg != null) {
			canvas.drawPath(cellBg, getCellBorderPaint());
		}

		// ストロークを描画
		canvas.drawPath(getLineStrokesPath(), getPenPaint());
	}

	/**
	 * The ring is drawn at the last eraser touch and disappears after onUp clears lastX/lastY.
	 */
	private void drawEraserLayer(Canvas canvas) {

		// スケーリングをかける
		Float scale = getScaleFactor();
		Point2 ctr = getScaleCenterPoint();
		if (((ctr != null) && (scale != null))) {
			canvas.scale(scale, scale, ctr.x, ctr.y);
		}

		// 枠を描画
		Path cellBg = getCellBorderPath();
		if (cellBg != null) {
			canvas.drawPath(cellBg, getCellBorderPaint());
		}

		// ストロークを描画
		canvas.drawPath(getLineStrokesPath(), getPenPaint());

		// 消しゴムモードで消しゴムカーソルを描画
		Float lastX = eraserHandler.getLastX();
		Float lastY = eraserHandler.getLastY();
		if (lastX != null && lastY != null) {

			// 消しゴムのカーソルを描画
			float r = eraserRadius;

			// 枠の中心点を中心に縮尺を適用
			int anchorX = viewCenter.getAnchorX();
			int anchorY = viewCenter.getAnchorY();
			// Pre-divides the offset from the anchor so the zoomed canvas maps the centre back to
			// the touch point. At scale 2, anchor 100 and lastX 160, cx = 130, which the canvas
			// scale shows at 160.
			float cx = anchorX + ((lastX - anchorX) / scale);
			float cy = anchorY + ((lastY - anchorY) / scale);

			// 縮尺済みの中心位置に円を描画（円の大きさは縮尺を打ち消し、消す範囲と同じく画面上で一定）
			eraserRect.setOrigin(new Point2(cx - r, cy - r));
			eraserRect.setSize(new Size(r * 2, r * 2));
			Paint ctrlPaint = getControlPaint();
			canvas.save();
			// Cancels the zoom around the ring centre, so the ring keeps a fixed screen radius
			// just as the erase radius is fixed on screen.
			canvas.scale(1 / scale, 1 / scale, cx, cy);
			canvas.drawArc(ShapeUtils.fitOval(eraserRect, getEraserOvalSmall()), 0, 360, false, ctrlPaint);
			canvas.drawArc(ShapeUtils.fitOval(eraserRect, getEraserOvalLarge()), 0, 360, false, ctrlPaint);
			canvas.restore();
		}
	}

	private void updateModeButtons() {
		getModeSwToolbarController().setSelectedTool(getMode());
	}

	/**
	 * The left button is enabled by canUndo and the middle button by canRedo.
	 */
	private void updateEditorButtons() {
		getEditorToolbarController().setLeftActive(canUndo());
		getEditorToolbarController().setMiddleActive(canRedo());
	}

	// ////////////////////////////////////////////////////////////
	// コンポーネント取得

	private final DrawingActivity getActivity() {
		return activity;
	}
	
	private Paint getCellBorderPaint() {
		if (cellBorderPaint != null) {
			return cellBorderPaint;
		}

		// Cached after the first call, so the scale factor and fill style in effect at that moment
		// stay fixed in the paint.
		if (isCellBorderFilled()) {
			cellBorderPaint = getPaintFactory().getScaledLinkPaint(getNodeParams(), getScaleFactor());
		} else {
			cellBorderPaint = getPaintFactory().getScaledDashPaint(getNodeParams(), getScaleFactor());
		}
		return cellBorderPaint;
	}

	/**
	 * Null when no dummy node is set. Callers skip drawing the border in that case, and the null
	 * is rebuilt on every call until a node exists.
	 */
	private Path getCellBorderPath() {
		if (cellBorderPath != null) {
			return cellBorderPath;
		}
		cellBorderPath = buildCellBorderPath();
		return cellBorderPath;
	}

	private Paint getControlPaint() {
		if (controlPaint != null) {
			return controlPaint;
		} else {
			controlPaint = new Paint();
			controlPaint.setColor(Color.LTGRAY);
			controlPaint.setStrokeWidth(2);
			controlPaint.setStrokeCap(Paint.Cap.ROUND);
			controlPaint.setStyle(Paint.Style.STROKE);
			controlPaint.setAntiAlias(true);
			return controlPaint;
		}
	}

	private Node getDummyNode() {
		return dummyNode;
	}

	/**
	 * The region order decides the action. Region 0 calls redo(), which steps the history back;
	 * region 1 calls clearStrokes(), which steps it forward; region 2 opens the activity's confirm
	 * dialog.
	 */
	private ModeBar getEditorToolbarController() {
		if (editorToolbar == null) {

			editorToolbar = new ModeBar(density);
			editorToolbar.addListener(new jp.quarotro.android.mindboard.toolbar.OnTouchListener() {
				@Override
				public final void onTouch(Hittable view, float x, float y) {
					ModeBar bar = (ModeBar) view;
					List<RectF> rects = bar.getRegions();
					for (int i = 0; i < rects.size(); i++) {
						RectF rect = rects.get(i);
						if (rect.contains(x, y)) {
							if (i == 0) {
								// The toolbar flag and the history are both checked, so a stale
								// button state cannot trigger a history call.
								if (bar.isLeftActive() && canUndo()) {
									redo();
								}
							} else if (i == 1) {
								if (bar.isMiddleActive() && canRedo()) {
									clearStrokes();
								}
							} else if (i == 2) {
								// Skips the dialog when the right button is inactive.
								if (!bar.isRightActive()) {
									continue;
								}
								DrawingActivity a = getActivity();
								if (a != null) {
									a.showConfirmDialog();
								}
							}
						}
					}
				}
			});
		}
		return editorToolbar;
	}

	private Oval getEraserOvalSmall() {
		if (eraserOvalSmall != null) {
			return eraserOvalSmall;
		}
		// The two rings are 6 dp and 18 dp wide, and ShapeUtils.fitOval centres them in
		// eraserRect.
		eraserOvalSmall = new Oval(6f * density);
		return eraserOvalSmall;
	}

	private Oval getEraserOvalLarge() {
		if (eraserOvalLarge != null) {
			return eraserOvalLarge;
		}
		eraserOvalLarge = new Oval(18f * density);
		return eraserOvalLarge;
	}

	private ToggleIcon getFullscreenToolbarController() {

		if (fullscreenToolbar != null) {
			return fullscreenToolbar;
		}

		fullscreenToolbar = new ToggleIcon(density);
		DrawingActivity act = getActivity();
		if (act != null) {
			// The icon starts in its alternate state when the activity's action bar is already
			// hidden.
			fullscreenToolbar.setAlternate(act.isActionBarHidden());
		}
		fullscreenToolbar.addListener(new jp.quarotro.android.mindboard.toolbar.OnTouchListener() {
			@Override
			public final void onTouch(Hittable view, float x, float y) {
				// Listeners are notified before the icon flips, so they see the pre-toggle state.
				for (DrawingListener lis : listeners) {
					lis.onFullscreenToggle();
				}

				ToggleIcon toggle = (ToggleIcon) view;
				toggle.setAlternate(!toggle.isAlternate());
			}
		});
		return fullscreenToolbar;
	}

	private float getInitialScaleFactor() {
		if (initialScaleFactor == null) {
			initialScaleFactor = 1.0f;
		}
		return initialScaleFactor;
	}

	private Path getLineStrokesPath() {

		// 並進ズーム中は毎回再計算
		if ((lineStrokesPath == null) || isShiftZoomMode()) {

			// (再)生成
			lineStrokesPath = new Path();

			// 座標変換トランスフォーマを設定
			LinearTransform lt = new LinearTransform();
			lt.setOffset(viewCenter.getAnchorX(), viewCenter.getAnchorY());

			// 線分ストロークをすべて描く
			for (Stroke stroke : strokeHistory.getPaintModel().getStrokes()) {
				// Each stroke appends its segments to the shared path, so the whole drawing is
				// drawn by a single drawPath call.
				stroke.drawTo(lineStrokesPath, lt);
			}
		}
		return lineStrokesPath;
	}

	private ToolSelector getModeSwToolbarController() {

		if (modeSwitchToolbar != null) {
			return modeSwitchToolbar;
		}

		modeSwitchToolbar = new ToolSelector(density);
		modeSwitchToolbar.addListener(new jp.quarotro.android.mindboard.toolbar.OnTouchListener() {
			@Override
			public final void onTouch(Hittable view, float x, float y) {
				// Item rectangles 0, 1 and 2 map to PEN, ERASER and SHIFT_ZOOM. A touch outside
				// every rectangle does nothing.
				List<RectF> rects = ((ToolSelector) view).getItemRects();
				for (int i = 0; i < rects.size(); i++) {
					RectF rect = rects.get(i);
					if (rect.contains(x, y)) {
						if (i == 0) {
							// ペン
							setMode(Mode.PEN);
							updateModeButtons();
							invalidate();
						} else if (i == 1) {
							// 消しゴム
							setMode(Mode.ERASER);
							updateModeButtons();
							invalidate();
						} else if (i == 2) {
							// シフトズーム
							setMode(Mode.SHIFT_ZOOM);
							updateModeButtons();
							invalidate();
						}
					}
				}
			}
		});
		return modeSwitchToolbar;
	}

	private Paint getPenPaint() {
		if (penPaint != null) {
			return penPaint;
		}

		// Only the stroke width is set from the pen settings here. setPenColor and
		// setPenStrokeWidth null the cache so the paint is rebuilt.
		penPaint = getPaintFactory().getLinkPaint(getNodeParams());
		penPaint.setStrokeWidth(getPenStrokeWidth());
		return penPaint;
	}

	private Point2 getScaleCenterPoint() {

		if (scaleCenterPoint != null) {
			return scaleCenterPoint;
		}

		float viewWidth = getWidth();
		float viewHeight = getHeight();
		// Before layout the size is 0. The null result is not cached, so the centre is computed
		// again on the next call, and onDraw skips drawing until then.
		if (viewWidth < 1 || viewHeight < 1) {
			// 幅1未満のときはViewの初期化が終わっていない可能性が高いので中央点は不明
			scaleCenterPoint = null;
		} else {
			scaleCenterPoint = new Point2(viewWidth / 2f, viewHeight / 2f);
		}
		return scaleCenterPoint;
	}

	private Integer getStylusPointerId() {
		return stylusPointerId;
	}

	// ////////////////////////////////////////////////////////////
	// 判定ユーティリティ

	private boolean hasStylusPointer(MotionEvent event) {

		// Always false when palm rejection is off, so in that mode every touch during a double tap
		// goes through the distance check.
		if (isPalmRejectionEnabled()) {
			int pc = event.getPointerCount();
			for (int i = 0; i < pc; i++) {
				int toolType = event.getToolType(i);
				if (toolType == MotionEvent.TOOL_TYPE_STYLUS) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean isCellBorderFilled() {
		return this.cellBorderFilled;
	}

	protected abstract NodeParams getNodeParams();

	private boolean isPenMode() {
		return getMode() == Mode.PEN;
	}

	private boolean isEraserMode() {
		return getMode() == Mode.ERASER;
	}

	private boolean isShiftZoomMode() {
		return getMode() == Mode.SHIFT_ZOOM;
	}

	private void clearLineStrokesPath() {
		this.lineStrokesPath = null;
	}

	private void clearCellBorderPath() {
		this.cellBorderPath = null;
	}

	/**
	 * 枠となる長方形を生成します。
	 * 
	 * @return 長方形 生成できない場合はnull
	 */
	private Path buildCellBorderPath() {
		Node node = getDummyNode();
		if (node != null) {
			if (isCellBorderFilled()) {
				// Both fill styles produce the same rounded rectangle. The filled and dashed looks
				// come only from getCellBorderPaint.
				return RoundRectPath.build(toScreenRect(node.getRectF(viewCenter)));
			} else {
				return RoundRectPath.build(toScreenRect(node.getRectF(viewCenter)));
			}
		}
		return null;
	}

	private void setInitialScaleFactor(float factor) {
		initialScaleFactor = factor;
	}

	private void setLastLineStroke(Stroke lastStroke) {
		pendingLineStroke = lastStroke;
	}

	private void setScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	private void setStylusPointerId(Integer stylusPointerId) {
		this.stylusPointerId = stylusPointerId;
	}

	/**
	 * リスナーを追加します。
	 * 
	 * @param dfb DrawingListener
	 */
	public final void addListener(DrawingListener dfb) {
		listeners.add(dfb);
	}

	/**
	 * 枠線のスタイルを設定します。
	 * 
	 * @param filled 塗りつぶし
	 * @param node 枠の描画に使うNode
	 */
	final void initNodeState(boolean filled, Node node) {
		// The border path and paint are cached on first draw, so these values should be set before
		// the view first draws.
		this.cellBorderFilled = filled;
		this.dummyNode = node;
	}

	/**
	 * ホバー操作に対応します。
	 */
	@Override
	public void onHoverPress(MotionEvent e) {
	}

	/**
	 * ダブルタップで戻る機能の有効状態を返します。
	 * 
	 * @see #setDoubleTapAndGoBackEnabled(boolean)
	 * @return 有効状態
	 */
	public final boolean isDoubleTapAndGoBackEnabled() {
		return doubleTapAndGoBackEnabled;
	}

	/**
	 * ドラッグ操作の処理（未使用）
	 */
	@Override
	protected boolean onDrag(MotionEvent first, MotionEvent last, float distanceX, float distanceY) {
		return false;
	}

	/**
	 * 拡大縮小操作を処理します。
	 * 
	 * @param detector ScaleGestureDetector
	 */
	@Override
	protected boolean onScaleChange(ScaleGestureDetector detector) {

		// スケーリング
		if (isShiftZoomMode()) {
			// Pinch steps accumulate. With an initial scale of 1.5, steps of 1.2 and then 1.1 give
			// pinchZoom 1.32 and a scale of 1.98.
			pinchZoom *= detector.getScaleFactor();
			float scale = pinchZoom * getInitialScaleFactor();
			zoomHandler.onScale(scale);
			return true;
		}
		return false;
	}

	/**
	 * 操作履歴をリセットします。
	 * 
	 * @see #redo()
	 * @see #clearStrokes()
	 */
	public final void undo() {
		if (strokeHistory != null) {
			// Clears the whole history through reset() instead of stepping back one operation.
			strokeHistory.reset();
			invalidate();
		}
	}

	/**
	 * タッチダウン操作を処理します。
	 * 
	 * @param event MotionEvent
	 */
	@Override
	public void onTouchDown(MotionEvent event) {

		// 全体フルスクリーンボタン
		if (getFullscreenToolbarController().hitTestEvent(event)) {
			return;
		}

		// 全体モード切替ボタン
		if (getModeSwToolbarController().hitTestEvent(event)) {
			return;
		}

		// エディター
		if (getEditorToolbarController().hitTestEvent(event)) {
			return;
		}

		// Touches that reach this point did not hit any toolbar, and they are routed to the
		// current mode's handler below.
		float x = event.getX();
		float y = event.getY();
		boolean tapIgnored = false;
		if (isPenMode() && doubleTapInProgress && !isPalmRejectionEnabled()) {

			// 前回のペンアップ位置から離れていればダブルタップとみなさない
			Float lastUpX = penHandler.getLastUpX();
			Float lastUpY = penHandler.getLastUpY();
			if (lastUpX != null && lastUpY != null) {
				// At density 2, a last up at (100,100) and a down at (130,140) are 50 px apart,
				// which is 25 dp. That exceeds 16 dp, so the tap is ignored.
				double xPow = Math.pow(x - lastUpX, 2);
				double yPow = Math.pow(y - lastUpY, 2);
				double distance = Math.sqrt(xPow + yPow);
				double distanceDp = distance / density;
				tapIgnored = (distanceDp > tapDistanceDp);
			}
		}
		if (doubleTapInProgress) {
			// A nearby finger touch turns the double tap into a back step through prepareStroke. A
			// distant touch or any stylus touch ends the double tap.
			if (!hasStylusPointer(event)) {
				// スタイラス以外のタッチ
				if (tapIgnored) {
					doubleTapInProgress = false;
				} else {
					// Runs before penHandler.onDown, so the stroke of this second tap is started
					// but discarded on up.
					penHandler.prepareStroke(event);
				}
			} else {
				// スタイラスのタッチではダブルタップ扱いを解除
				doubleTapInProgress = false;
			}
		}
		if (isPenMode()) {
			if (isPalmRejectionEnabled()) {
				// With palm rejection, only the first stylus pointer starts a stroke. Its id is
				// recorded so later moves and ups track that pointer alone.
				int pc = event.getPointerCount();
				for (int i = 0; i < pc; i++) {
					int toolType = event.getToolType(i);
					if (toolType == MotionEvent.TOOL_TYPE_STYLUS) {
						setStylusPointerId(event.getPointerId(i));
						penHandler.onDown(event, x, y);
						break;
					}
				}
			} else {
				penHandler.onDown(event, x, y);
			}
		} else if (isEraserMode()) {
			eraserHandler.onDown(event, x, y);
		} else if (isShiftZoomMode()) {
			zoomHandler.onDown(event, x, y);
		}
	}

	@Override
	protected boolean onScaleStart(ScaleGestureDetector detector) {
		return true;
	}

	/**
	 * 直前の操作を取り消します。
	 * 
	 * @see #undo()
	 * @see #clearStrokes()
	 */
	public final void redo() {
		// Steps the stroke history back one operation through strokeHistory.undo(). The history
		// listener then refreshes the buttons and redraws.
		strokeHistory.undo();
	}

	/**
	 * タッチアップ操作を処理します。
	 * 
	 * @param event MotionEvent
	 */
	@Override
	public void onTouchUp(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		if (isPenMode()) {
			// ペンモードのタッチ終了 ※パームリジェクション有効時はペンが離された時のみ判定
			if (isPalmRejectionEnabled()) {
				if (getStylusPointerId() != null) {
					penHandler.onUp(event, x, y);
					// The id is cleared so a later stylus pointer can start a new stroke through
					// onPointerDown.
					setStylusPointerId(null);
				}
			} else {
				penHandler.onUp(event, x, y);
			}
		}
		if (isEraserMode()) {
			// 消しゴムモードのタッチ終了
			eraserHandler.onUp(event, x, y);
		} else if (isShiftZoomMode()) {
			// 並進ズーム終了
			zoomHandler.onUp(event, x, y);
		}

		// ダブルタップをリスナーへ通知
		if (doubleTapInProgress) {
			// The flag is not cleared here, so every up while a double tap is in progress notifies
			// listeners again.
			for (DrawingListener fb : listeners) {
				fb.onDoubleTap();
			}
		}
	}

	/**
	 * ピンチスケール処理の終了を通知します。（未使用）
	 * 
	 * @param detector
	 */
	@Override
	protected void onScaleEnd(ScaleGestureDetector detector) {
		// スケール終了 ※未使用
	}

	/**
	 * 取り消した操作をやり直します。
	 * 
	 * @see #undo()
	 * @see #redo()
	 */
	public final void clearStrokes() {
		// Steps the stroke history forward one operation through strokeHistory.redo(). It is used
		// by the editor bar's middle button when canRedo() is true.
		strokeHistory.redo();
	}

	/**
	 * ポインタ追加を処理します。
	 * 
	 * @param event MotionEvent
	 */
	@Override
	public void onPointerDown(MotionEvent event) {

		if (isShiftZoomMode()) {
			float x = event.getX();
			float y = event.getY();
			// A second finger sets multiTouch, which stops dragging and lets onScale apply the
			// pinch.
			zoomHandler.onPointerDown(event, x, y);
		} else if (isPenMode() && isPalmRejectionEnabled() && getStylusPointerId() == null
				&& event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS) {
			// 手のひらが先に触れていても、後から触れたペンでストロークを始める
			setStylusPointerId(event.getPointerId(event.getActionIndex()));
			// Starts the stroke at the stylus pointer's position even when a palm pointer went
			// down first.
			penHandler.onDown(event, event.getX(), event.getY());
		}
	}

	/**
	 * ポインタリリース状態を処理します。
	 * 
	 * @param event MotionEvent
	 */
	@Override
	public final void onPointerUp(MotionEvent event) {

		if (isShiftZoomMode()) {
			float x = event.getX();
			float y = event.getY();
			// onCancel leaves lastPoint and multiTouch unchanged, so dragging resumes only after
			// the next single-pointer down.
			zoomHandler.onCancel(event, x, y);
		}
	}

	/**
	 * 取り消し可能な操作があるかを確認します。
	 * 
	 * @see #redo()
	 * @return 取り消し可能な操作があればtrue
	 */
	public final boolean canUndo() {
		return strokeHistory.canUndo();
	}

	/**
	 * タッチ移動操作を処理します。
	 * 
	 * @param event MotionEvent
	 */
	@Override
	public void onTouchMove(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		if (isPenMode()) {
			if (isPalmRejectionEnabled()) {
				if (getStylusPointerId() != null) {
					penHandler.onMove(event, x, y);
				}
			} else {
				penHandler.onMove(event, x, y);
			}
		} else if (isEraserMode()) {
			eraserHandler.onMove(event, x, y);
		} else if (isShiftZoomMode()) {
			zoomHandler.onMove(event, x, y);
		}
	}

	/**
	 * やり直し可能な操作があるかを確認します。
	 * 
	 * @see #clearStrokes()
	 * @return やり直し可能な操作があればtrue
	 */
	public final boolean canRedo() {
		return strokeHistory.canRedo();
	}

	/**
	 * パームリジェクションの有効状態を返します。
	 * 
	 * @see #setPalmRejectionEnabled(boolean)
	 * @return 有効状態
	 */
	public final boolean isPalmRejectionEnabled() {
		return palmRejectionEnabled;
	}

	@Override
	public final float getCanvasScale() {
		return getScaleFactor();
	}

	/**
	 * 現在のインタラクションモードを返します。
	 * 
	 * @see #setMode(Mode)
	 * @return {@link Mode}
	 */
	public final Mode getMode() {
		return mode;
	}

	public final PaintFactory getPaintFactory() {
		if (paintFactory != null) {
			return paintFactory;
		}
		paintFactory = new PaintFactory(this);
		return paintFactory;
	}

	/**
	 * このビューが持つペイントモデルを返します。
	 * 
	 * @see #setPaintModel(PaintModel)
	 * @return ペイントモデル
	 */
	public final PaintModel getPaintModel() {
		// ペイントデータにスケールを挟む
		PaintModel pm = strokeHistory.getPaintModel();
		// Writes the current zoom into the model before returning it, so a saved model carries the
		// zoom and setPaintModel can restore it.
		pm.setScale(getScaleFactor());
		return pm;
	}

	/**
	 * ペン色を返します。未設定の場合はデフォルトのペン色を設定します。
	 * 
	 * @see #setPenColor(Integer)
	 * @return ペン色RGB整数
	 */
	public final Integer getPenColor() {
		if (penColor == null) {
			// Lazily fixed to the converter default on first read, so getPenColor never returns
			// null unless setPenColor stored null.
			penColor = StrokeConverter.defaultColor;
		}
		return penColor;
	}

	public final Float getPenStrokeWidth() {
		if (penStrokeWidth == null) {
			penStrokeWidth = StrokeConverter.defaultWidth;
		}
		return penStrokeWidth;
	}

	/**
	 * スケール係数を返します。
	 * 
	 * @see #setScaleFactor(float)
	 * @return スケール係数
	 */
	public final Float getScaleFactor() {
		// Never returns null: the first read fixes the value at 1. The null checks in the drawing
		// code therefore reduce to the centre-point check.
		if (scaleFactor == null) {
			scaleFactor = 1f;
		}
		return scaleFactor;
	}

	@Override
	public final DocumentSettings getTheme() {

		if (theme == null) {
			theme = ThemeFactory.getDefaultTheme();
		}
		return theme;
	}

	/**
	 * シングルタップイベント処理を行います。
	 * 
	 * @param event MotionEvent
	 * @return 処理済みの場合はtrue
	 */
	@Override
	protected final boolean onSingleTap(MotionEvent event) {
		// 全体フルスクリーンボタン
		if (getFullscreenToolbarController().dispatchTouch(event)) {
			// Toolbars are tried in the order fullscreen, mode switch, editor, and the first that
			// handles the tap consumes it.
			return true;
		}

		// 全体モード切替ボタン
		if (getModeSwToolbarController().dispatchTouch(event)) {
			return true;
		}

		// エディター
		if (getEditorToolbarController().dispatchTouch(event)) {
			return true;
		}

		return false;
	}

	/**
	 * ダブルタップイベント処理を行います。
	 * 
	 * @param event MotionEvent
	 */
	@Override
	protected final boolean onDoubleTap(MotionEvent event) {

		// 全体フルスクリーンボタン
		if (getFullscreenToolbarController().hitTestEvent(event)) {
			return false;
		}

		// 全体モード切替ボタン
		if (getModeSwToolbarController().hitTestEvent(event)) {
			return false;
		}

		// エディター
		if (getEditorToolbarController().hitTestEvent(event)) {
			return false;
		}

		// 機能が有効ならダブルタップ操作を開始
		doubleTapInProgress = isDoubleTapAndGoBackEnabled();
		// The double tap is only armed when the go-back feature is enabled. The next touch-down
		// then decides whether to step back or cancel.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// パーツ設定を読み込む
		Float scale = getScaleFactor();
		Point2 ctr = getScaleCenterPoint();
		// Drawing waits until the view has a size, because the scale pivot is unknown before
		// layout.
		if (scale == null || ctr == null) {
			return;
		}

		// This save and restore undo the canvas.scale calls made inside the layer methods.
		canvas.save();

		if (isPenMode()) {
			drawPenLayer(canvas);
		} else if (isShiftZoomMode()) {
			drawStaticLayer(canvas);
		} else if (isEraserMode()) {
			drawEraserLayer(canvas);
		}
		canvas.restore();

		// ツールバー
		drawToolbars(canvas);
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		// 親クラスの呼び出し
		super.onSizeChanged(w, h, oldw, oldh);

		// 中央点の割り出し
		viewCenter.setAnchorX((int) (w / 2.0f));
		// Both anchors are truncated halves, so h = 1081 gives 540. The cached paths and the pivot
		// below depend on them.
		viewCenter.setAnchorY((int) (h / 2.0f));

		getFullscreenToolbarController().setWidth(w);
		getModeSwToolbarController().setWidth(w);
		getEditorToolbarController().setWidth(w);
		getEditorToolbarController().setHeight(h);

		// キャッシュしたパスと拡大の中心点を破棄
		clearLineStrokesPath();
		clearCellBorderPath();
		// Recomputed on the next read from the new size.
		scaleCenterPoint = null;
		invalidate();
	}

	/**
	 * ダブルタップで戻る機能の有効状態を設定します。
	 * 
	 * @see #isDoubleTapAndGoBackEnabled()
	 * @param mode 有効状態
	 */
	public final void setDoubleTapAndGoBackEnabled(boolean mode) {
		doubleTapAndGoBackEnabled = mode;
	}

	/**
	 * インタラクションモードを変更します。
	 * 
	 * @see #getMode()
	 * @param mode インタラクションモード
	 */
	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	/**
	 * ペイントモデルを設定します。
	 * 
	 * @see #getPaintModel()
	 * @param model ペイントモデル
	 */
	public final void setPaintModel(PaintModel model) {

		if (model != null) {
			// History listeners fire during loading. The scale is set afterwards, so the initial
			// zoom comes from the model.
			strokeHistory.loadPaintModel(model);
			updateEditorButtons();
			// Both current and initial scale come from the model, so later pinch factors multiply
			// onto the loaded zoom.
			setScaleFactor(model.getScale());
			setInitialScaleFactor(model.getScale());
			invalidate();
		}
	}

	/**
	 * パームリジェクションの有効状態を設定します。
	 *
	 * @see #isPalmRejectionEnabled()
	 * @param mode 有効状態
	 */
	public final void setPalmRejectionEnabled(boolean mode) {
		palmRejectionEnabled = mode;
	}

	/**
	 * ペン色(RGB)を設定します。
	 * 
	 * @see #getPenColor()
	 * @param color ペン色
	 */
	public final void setPenColor(Integer color) {
		this.penColor = color;
		this.penPaint = null; // Paintオブジェクトを再生成
	}

	public final void setPenStrokeWidth(Float width) {
		this.penStrokeWidth = width;
		this.penPaint = null; // Paintオブジェクトを再生成
	}

	/**
	 * ビューにテーマを適用します。
	 * 
	 * @param theme DocumentSettings
	 */
	@Override
	public void setTheme(DocumentSettings theme) {
		this.theme = theme;

		// theme is dereferenced here and must not be null. It also reaches the paint factory, the
		// background and all three toolbars.
		getPaintFactory().setTheme(theme);
		setBackgroundColor(theme.getBackgroundColor());

		getFullscreenToolbarController().setTheme(theme);
		getModeSwToolbarController().setTheme(theme);
		getEditorToolbarController().setTheme(theme);
	}
}
