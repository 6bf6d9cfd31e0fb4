/*
 * Drives FreeEditorActivity with synthetic touch events and reads back what MindBoardStore saved
 * for the root node. setUp creates a fresh board. Each test then calls open, which sets
 * controller, activity and canvas, draws or taps with the helpers, and calls home before checking
 * storedLines, the activity result or the stored settings. Toolbar buttons are hit by tapping the
 * canvas at their coordinates, and events carry the current uptime, so the looper is idled between
 * them.
 */
package jp.quarotro.android.mindboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dorbevia.app.core.model.DefaultStroke;
import com.dorbevia.app.core.model.LineSegment;
import com.dorbevia.core.common.model.NodeState;
import com.dorbevia.core.common.model.StyledElement;
import com.dorbevia.theme.ThemeFactory;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.quarotro.android.mindboard.canvas.NodeView;
import jp.quarotro.android.mindboard.storage.MindBoardStore;
import jp.quarotro.android.mindboardfree.FreeEditorActivity;

/**
 * The drawing editor as opened from the map for the board's root node. The canvas is 320x422 px
 * (density 1): canvas coordinates are screen coordinates minus its centre (160, 211). Toolbars:
 * fullscreen (42,42); pen (194,42), eraser (236,42), pan/zoom (278,42); undo (42,380),
 * redo (84,380), clear (147,380).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingActivityTest {

    private static final int FINGER = MotionEvent.TOOL_TYPE_FINGER;

    private Context context;
    private MindBoardStore store;
    private long fileId;
    /**
     * The board's first node, the root, whose drawing every test edits.
     */
    private NodeState node;
    /**
     * controller, activity and canvas stay null until open is called.
     */
    private ActivityController<FreeEditorActivity> controller;
    private FreeEditorActivity activity;
    private NodeView canvas;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        store = new MindBoardStore(context);
        fileId = store.addEntry(0, ThemeFactory.getDefaultTheme());
        node = store.getNodes(fileId).get(0);
    }

    /** Stores the node's drawing as the map would have it, one segment per four values. */
    private void storeLines(int... xy) {
        List<LineSegment> lines = new ArrayList<LineSegment>();
        // xy must hold whole groups of four; a partial group would read past the end of the array.
        for (int i = 0; i < xy.length; i += 4) {
            LineSegment s = new DefaultStroke();
            s.setX0(xy[i]);
            s.setY0(xy[i + 1]);
            s.setX1(xy[i + 2]);
            s.setY1(xy[i + 3]);
            lines.add(s);
        }
        StyledElement drawing = store.createDrawing(node);
        drawing.setLines(lines);
        store.saveDrawing(drawing);
    }

    /** The node's drawing as stored, as x0,y0,x1,y1 per segment. */
    private String storedLines() {
        StringBuilder sb = new StringBuilder();
        for (LineSegment s : store.getDrawing(node).getLines()) {
            sb.append(s.getX0()).append(',').append(s.getY0()).append(',')
                    .append(s.getX1()).append(',').append(s.getY1()).append(' ');
        }
        // Values are joined with a trailing space that trim drops, so an empty drawing gives "".
        return sb.toString().trim();
    }

    /** Opens the editor with the node's extras as the map sends them (MindMapActivity.startNodeEdit), then the given name/value pairs. */
    private void open(String... extras) {
        Intent intent = new Intent(context, FreeEditorActivity.class);
        intent.putExtra("nodeId", node.getId() + "");
        intent.putExtra("fileId", fileId + "");
        intent.putExtra("canvasScale", node.getCanvasScale() + "");
        intent.putExtra("drawingWidth", node.getDrawingWidth() + "");
        intent.putExtra("drawingScale", node.getDrawingScale() + "");
        intent.putExtra("drawingColor", node.getDrawingColor() + "");
        intent.putExtra("lineColor", node.getLineColor() + "");
        intent.putExtra("type", node.getType() + "");
        intent.putExtra("borderType", node.getBorderType() + "");
        // Pairs are added after the node's own values, so a pair with the same name replaces that
        // value; extras must have even length.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() takes the activity through create, start, resume and visible, so the canvas is
        // attached and laid out afterwards.
        controller = Robolectric.buildActivity(FreeEditorActivity.class, intent).setup();
        activity = controller.get();
        canvas = (NodeView) activity.getRootLayout().getChildAt(0);
    }

    private static MotionEvent event(long downTime, int action, int toolType, float... xy) {
        int[] toolTypes = new int[xy.length / 2];
        Arrays.fill(toolTypes, toolType);
        return event(downTime, action, toolTypes, xy);
    }

    /** pointer i has the tool type toolTypes[i]. */
    private static MotionEvent event(long downTime, int action, int[] toolTypes, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the array index, so pointer 1 is the one the POINTER_DOWN and
            // POINTER_UP actions name by index 1.
            props[i].id = i;
            props[i].toolType = toolTypes[i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // eventTime is the current uptime, so idling between events spaces them in time; the
        // remaining arguments are zero meta and button state, precision 1, and zero device, edge
        // flags, source and flags.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }

    private void idle(long millis) {
        // Advances the paused main looper's clock by millis, running anything that falls due in
        // that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** One finger or pen goes down on the first point, moves through the others (one sample per move event) and lifts. */
    private void drag(View view, int toolType, float... xy) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, toolType, xy[0], xy[1]));
        for (int i = 2; i < xy.length; i += 2) {
            idle(10);
            // Every point after the first is a MOVE except the last, which is the UP, so a path
            // must repeat its end point to get a move there: (100,100, 120,110, 120,110) gives
            // DOWN, MOVE to (120,110), UP.
            int action = (i + 2 < xy.length) ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            view.dispatchTouchEvent(event(down, action, toolType, xy[i], xy[i + 1]));
        }
        // The long idle lets any delayed work started by the gesture finish before the test goes
        // on.
        idle(1000);
    }

    private void tap(float x, float y) {
        // A DOWN and an UP at the same point, with no MOVE.
        drag(canvas, FINGER, x, y, x, y);
    }

    private void home() {
        // Selects the home item and then pauses the activity as finishing would; tests read the
        // store only after this.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        controller.pause();
    }

    private Bitmap screen() {
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void showsTheNodesStrokesInItsFrameInThePenColourAndWidth() {
        storeLines(-50, 0, 50, 0);
        open("drawingColor", String.valueOf(Color.RED), "drawingWidth", "6", "drawingScale", "1",
                "lineColor", String.valueOf(Color.BLUE), "borderType", "1");

        Bitmap shown = screen();
        // The stroke runs from (110,211) to (210,211) on screen. With width 6 it covers about rows
        // 208 to 214, so row 213 is inside and row 216 is not.
        assertEquals(Color.RED, shown.getPixel(160, 211));
        assertEquals(Color.RED, shown.getPixel(160, 213));
        assertTrue(shown.getPixel(160, 216) != Color.RED);
        boolean frame = false;
        // Columns 0 to 109 lie left of the stroke's start at x=110, so any blue found there is the
        // frame drawn in lineColor.
        for (int x = 0; x < 110; x++) {
            frame |= shown.getPixel(x, 211) == Color.BLUE;
        }
        assertTrue(frame);
    }

    @Test
    public void penKeepsEveryPointOfEachMoveAndHomeSavesThem() {
        open();
        drag(canvas, FINGER, 100, 100, 110, 105, 120, 110, 120, 110);
        home();

        // Trace: (100,100), (110,105) and (120,110) minus the centre (160,211) give (-60,-111),
        // (-50,-106) and (-40,-101); there is one segment per move and none for the UP at the same
        // point.
        assertEquals("-60,-111,-50,-106 -50,-106,-40,-101", storedLines());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void eraserRemovesTheStrokesUnderItsCursor() {
        open();
        // Two strokes, (-60,-111) to (-20,-111) and (-60,89) to (-20,89), in canvas coordinates.
        drag(canvas, FINGER, 100, 100, 140, 100, 140, 100);
        drag(canvas, FINGER, 100, 300, 140, 300, 140, 300);
        tap(236, 42);

        long down = SystemClock.uptimeMillis();
        // The cursor ends at (105,105), within 18 px of the upper stroke at y=100 and far from the
        // lower one at y=300.
        canvas.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, FINGER, 95, 95));
        canvas.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, FINGER, 105, 105));
        // 消しゴムカーソル: 半径18dpの円
        assertEquals(Color.red(Color.LTGRAY), Color.red(screen().getPixel(105 + 18, 105)), 8);
        canvas.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, FINGER, 105, 105));
        home();

        assertEquals("-60,89,-20,89", storedLines());
    }

    @Test
    public void undoAndRedoWorkFromTheStartOnTheLoadedDrawing() {
        storeLines(0, 0, 20, 0);
        open();
        tap(42, 380);
        // The first undo removed the loaded stroke itself, leaving nothing more to undo.
        assertFalse(canvas.canUndo());
        drag(canvas, FINGER, 100, 100, 140, 100, 140, 100);
        tap(42, 380);
        assertTrue(canvas.canRedo());
        tap(84, 380);
        home();

        // Only the new stroke remains, undone and then redone, while the loaded stroke stays
        // undone. Afterwards it can still be undone and nothing is left to redo.
        assertEquals("-60,-111,-20,-111", storedLines());
        assertTrue(canvas.canUndo());
        assertFalse(canvas.canRedo());
    }

    @Test
    public void clearRemovesEveryStrokeAfterItsConfirmation() {
        storeLines(0, 0, 20, 0);
        open();
        drag(canvas, FINGER, 100, 100, 140, 100, 140, 100);
        tap(147, 380);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button performs the clear, and idle(100) lets the click's effects run on
        // the looper.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        home();

        assertEquals("", storedLines());
        // Clearing also empties the undo history.
        assertFalse(canvas.canUndo());
    }

    @Test
    public void panMovesEachStrokeOnceIncludingAnUndoneOne() {
        open();
        drag(canvas, FINGER, 100, 100, 140, 100, 140, 100);
        drag(canvas, FINGER, 100, 300, 140, 300, 140, 300);
        // Undo removes the lower stroke, the last one drawn, before panning starts.
        tap(42, 380);
        tap(278, 42);
        // The pan drag moves by (15,5) twice, (30,10) in all.
        drag(canvas, FINGER, 150, 200, 165, 205, 180, 210, 180, 210);
        tap(84, 380);
        home();

        // Both strokes are shifted by (30,10) exactly once: (-60,-111) becomes (-30,-101) and
        // (-60,89) becomes (-30,99), the lower stroke brought back by the redo after the pan.
        assertEquals("-30,-101,10,-101 -30,99,10,99", storedLines());
    }

    @Test
    public void pinchZoomIsHandedBackToTheMapAsCanvasScale() {
        open();
        tap(278, 42);
        long down = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, FINGER, 70, 211));
        // (1 << ACTION_POINTER_INDEX_SHIFT) marks pointer index 1, the second finger, going down
        // at (250,211).
        canvas.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), FINGER, 70, 211, 250, 211));
        // Each step spreads the fingers by 10 px on each side, from 180 px apart at the start to
        // 280 px after five steps.
        for (int step = 1; step <= 5; step++) {
            idle(20);
            canvas.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, FINGER,
                    70 - 10 * step, 211, 250 + 10 * step, 211));
        }
        canvas.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_UP
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), FINGER, 20, 211, 300, 211));
        canvas.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, FINGER, 20, 211));
        idle(1000);
        home();

        // The new scale comes back in the result intent as a string extra.
        float scale = Float.parseFloat(shadowOf(activity).getResultIntent().getStringExtra("canvasScale"));
        // 指の間隔 180px → 280px (拡大の開始までの遊びの分だけ小さい)
        assertTrue(scale > 1.2f && scale < 280f / 180f);
    }

    @Test
    public void palmRejectionToggleIsStoredAndThenOnlyThePenDraws() {
        open();
        View palm = activity.getActionBar().getCustomView();
        // Tapping the action bar's custom view turns palm rejection on and stores the setting.
        drag(palm, FINGER, 20, 20, 20, 20);
        assertTrue(SettingsActivity.isPalmRejectionEnabled(context));

        // With palm rejection on, the finger stroke at y=100 is ignored and only the stylus stroke
        // at y=300 is saved.
        drag(canvas, FINGER, 100, 100, 140, 100, 140, 100);
        drag(canvas, MotionEvent.TOOL_TYPE_STYLUS, 100, 300, 140, 300, 140, 300);
        home();

        assertEquals("-60,89,-20,89", storedLines());
    }

    @Test
    public void palmRejectionDrawsWhereThePenMovesWhenThePalmTouchedFirst() {
        open();
        drag(activity.getActionBar().getCustomView(), FINGER, 20, 20, 20, 20);
        long down = SystemClock.uptimeMillis();
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // a palm (pointer 0, a finger) and the pen (pointer 1, a stylus) on the screen together
        int[] palmAndPen = {FINGER, MotionEvent.TOOL_TYPE_STYLUS};
        // The finger goes down first and never moves; the stylus joins as pointer 1 and draws from
        // (100,300) to (140,300).
        canvas.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, FINGER, 250, 200));
        canvas.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | second, palmAndPen, 250, 200, 100, 300));
        idle(10);
        canvas.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, palmAndPen, 250, 200, 140, 300));
        canvas.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_UP | second, palmAndPen, 250, 200, 140, 300));
        canvas.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, FINGER, 250, 200));
        idle(1000);
        home();

        // The saved stroke is the stylus's path, (100,300) to (140,300) less the centre; the still
        // finger adds nothing.
        assertEquals("-60,89,-20,89", storedLines());
    }

    @Test
    public void palmIconIsHitWhereItIsDrawnAfterItsViewIsResized() {
        open();
        View palm = activity.getActionBar().getCustomView();
        drag(palm, FINGER, 20, 20, 20, 20);
        assertTrue(SettingsActivity.isPalmRejectionEnabled(context));
        int h = palm.getHeight();
        // layout() alone gives the view a new size of 4h by 2h without a measure pass, so the
        // second tap toggles only if hit testing follows that size.
        palm.layout(palm.getLeft(), palm.getTop(), palm.getLeft() + 4 * h, palm.getTop() + 2 * h);
        // 新しい大きさのアイコンの内側で、古い大きさのアイコンの外側
        drag(palm, FINGER, 1.2f * h, 1.2f * h, 1.2f * h, 1.2f * h);
        assertFalse(SettingsActivity.isPalmRejectionEnabled(context));
    }

    @Test
    public void fullscreenToggleHidesAndShowsTheActionBarAndIsStored() {
        open();
        // The fullscreen button is drawn on the canvas, so it is tapped there.
        tap(42, 42);
        assertFalse(activity.getActionBar().isShowing());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The choice is stored through SettingsActivity's action-bar setting, false while
        // fullscreen.
        assertFalse(SettingsActivity.isActionBarVisibleInMap(context));

        tap(42, 42);
        assertTrue(activity.getActionBar().isShowing());
        assertTrue(SettingsActivity.isActionBarVisibleInMap(context));
    }
}
