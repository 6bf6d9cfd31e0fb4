/*
 * Drives the mind-map screen end to end under Robolectric with native graphics. Each test seeds a
 * board in MindBoardStore through setUp and the drawing helper, then opens the activity with
 * open(). It then acts through synthetic MotionEvents, toolbar cells, menu items and dialogs, and
 * checks the view's state, the pixels of a rendered bitmap or what the store holds. The map saves
 * when paused, so checks against the store go through controller.pause() or stored(). The touch
 * helpers share downTime so that every event of a gesture carries its down's time, and they idle
 * the main looper so that tap timeouts and posted work run.
 */
package jp.quarotro.android.mindboard;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import com.dorbevia.app.core.model.DefaultStroke;
import com.dorbevia.app.core.model.LineSegment;
import com.dorbevia.core.common.model.NodeAttributes;
import com.dorbevia.core.common.model.StyledElement;
import com.dorbevia.model.DocumentSettings;
import com.dorbevia.model.Theme;
import com.dorbevia.theme.ThemeFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProgressDialog;

import jp.quarotro.android.mindboard.model.Node;
import jp.quarotro.android.mindboard.storage.MindBoardStore;
import jp.quarotro.android.mindboardfree.FreeEditorActivity;
import jp.quarotro.android.mindboardfree.FreeMindBoardActivity;
import jp.quarotro.android.mindboardfree.R;
import jp.quarotro.android.mindboardfree.service.PngExportService;

/**
 * The map screen as a user drives it: FreeMindBoardActivity opened with the board's id as the browser sends it,
 * touches on the canvas (320x422 under the action bar), toolbar cells, menu items and dialogs. The board: the root
 * (252x180 at 0,0), a right child at (300,100) and its right child at (500,100). A map point (x, y) is on screen at
 * anchor + (x + offset) * scale (sx, sy); the canvas centre (160,211) is the anchor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MindMapTest {

    private Context context;
    private MindBoardStore store;
    private long fileId;
    private Node root, child, grandchild;
    private ActivityController<FreeMindBoardActivity> controller;
    private FreeMindBoardActivity activity;
    private MindMapView map;
    /**
     * The default theme both creates the board and supplies the colours and sizes the assertions
     * expect, so a different theme here changes what every colour check compares against.
     */
    private DocumentSettings theme = ThemeFactory.getDefaultTheme();
    /**
     * Time of the latest ACTION_DOWN; touch() and fingers() stamp every event with it so the moves
     * and the up join the same gesture as their down.
     */
    private long downTime;

    /**
     * Builds the three-node board fresh for each test: addEntry creates it with the root first in
     * getNodes, and both children are saved at their map positions before any screen opens.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        store = new MindBoardStore(context);
        fileId = store.addEntry(0, theme);
        root = store.getNodes(fileId).get(0);
        child = addRight(root, 300, 100);
        grandchild = addRight(child, 500, 100);
    }

    private Node addRight(Node parent, int x, int y) {
        // Whatever position addRightNode gave the node is overwritten with x, y and saved, so the
        // tests can rely on exact map coordinates.
        Node n = (Node) store.addRightNode(fileId, parent);
        n.setX(x);
        n.setY(y);
        store.saveNode(n);
        return n;
    }

    private void open() {
        // Closing any earlier screen first keeps one activity, and its saves, alive at a time;
        // setup() takes the new one through create, start and resume so the view is laid out
        // before the first touch.
        close();
        controller = Robolectric.buildActivity(FreeMindBoardActivity.class,
                new Intent(context, FreeMindBoardActivity.class).putExtra("fileId", Long.toString(fileId))).setup();
        activity = controller.get();
        map = (MindMapView) activity.findViewById(R.id.mcanvas);
    }

    /** Leaves the screen: its export receivers go with it. */
    @After
    public void close() {
        // Tests that never called open() leave controller null, so there is nothing to tear down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private float sx(int x) {
        // Read from the live view, so it follows every pan and zoom; with scale 0.5 and offset 20,
        // as in the first test, map x 40 lands at 160 + (40 + 20) * 0.5 = 190.
        return map.getGeoManager().getAnchorX() + (x + map.getGeoManager().getOffsetX()) * map.getCanvasScale();
    }

    private float sy(int y) {
        // With offset -10 and scale 0.5, map y 0 lands at 211 + (0 - 10) * 0.5 = 206.
        return map.getGeoManager().getAnchorY() + (y + map.getGeoManager().getOffsetY()) * map.getCanvasScale();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == ACTION_DOWN) {
            downTime = now;
        }
        map.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, x, y, 0));
    }

    /**
     * Runs what falls due on the main looper within ms of virtual time; 0 runs only what is
     * already due.
     */
    private void idle(int ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** A tap, then the double-tap time passes. */
    private void tap(float x, float y) {
        touch(ACTION_DOWN, x, y);
        touch(ACTION_UP, x, y);
        idle(400);
    }

    /**
     * Taps the centre of a toolbar cell, so the hit never depends on the cell's edges.
     */
    private void tap(RectF cell) {
        tap(cell.centerX(), cell.centerY());
    }

    /** Down at the first point, five moves to the last (after a wait of holdMs), up. */
    private void drag(int holdMs, float x0, float y0, float x1, float y1) {
        // The moves go in five equal steps, e.g. from (250,380) to (210,300) by (-8,-16) each; a
        // hold of 1000 ms picks a node up in the long-press test, while 0 starts a plain drag at
        // once.
        touch(ACTION_DOWN, x0, y0);
        idle(holdMs);
        for (int i = 1; i <= 5; i++) {
            touch(ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
        }
        touch(ACTION_UP, x1, y1);
        idle(400);
    }

    /** What the board holds once the map has saved (leaving the screen saves it). */
    private Node stored(Node node) {
        // pause() makes the map save; resume() brings the screen back so the test can keep
        // touching it. Returns null when the node is no longer on the board.
        controller.pause().resume();
        for (Node n : store.getNodes(fileId)) {
            if (n.getId() == node.getId()) {
                return n;
            }
        }
        return null;
    }

    private void drawing(Node node, int x0, int y0, int x1, int y1) {
        // Stores one straight stroke from (x0,y0) to (x1,y1) as a new drawing of node, written
        // straight through the store rather than through the screen.
        LineSegment s = new DefaultStroke();
        s.setX0(x0);
        s.setY0(y0);
        s.setX1(x1);
        s.setY1(y1);
        List<LineSegment> lines = new ArrayList<LineSegment>();
        lines.add(s);
        StyledElement d = store.createDrawing(node);
        d.setLines(lines);
        store.saveDrawing(d);
    }

    /** The canvas as drawn, once the node drawings built in the background are in. */
    private Bitmap screen() throws InterruptedException {
        // The first draw sets off the background building of node drawings. The loop waits up to
        // 40 x 50 ms = 2 s for that work to post to the main looper, the extra 100 ms lets late
        // posts land, idle(0) runs them, and the second draw paints the finished drawings into the
        // same bitmap.
        Bitmap b = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(b));
        for (int i = 0; i < 40 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        idle(0);
        map.draw(new Canvas(b));
        return b;
    }

    /**
     * The saved scale and offset must come back on open, and the pixels are sampled with them:
     * screen (250,380) is map point ((250-160)/0.5 - 20, (380-211)/0.5 + 10) = (160,348), far from
     * every node, so it must be background.
     */
    @Test
    public void opensWithItsSavedScaleAndOffsetAndDrawsTheBoard() throws Exception {
        NodeAttributes rec = store.loadMap(fileId);
        rec.setScale(0.5f);
        rec.setDiffX(20);
        rec.setDiffY(-10);
        store.saveMap(rec);
        root.setDrawingWidth(12);
        store.saveNode(root);
        drawing(root, -100, 0, 100, 0);
        open();

        assertEquals(0.5f, map.getCanvasScale(), 0f);
        assertEquals(20, map.getGeoManager().getOffsetX());
        assertEquals(-10, map.getGeoManager().getOffsetY());
        Bitmap b = screen();
        assertEquals(theme.getBackgroundColor(), b.getPixel(250, 380));
        assertEquals(root.getDrawingColor(), b.getPixel((int) sx(40), (int) sy(0)));
        // the stroke is kept in the editor's units: on the map it shrinks by the node's drawing scale
        int end = Math.round(100 * root.getDrawingScale());
        assertNotEquals(root.getDrawingColor(), b.getPixel((int) sx(end + 20), (int) sy(0)));
        // Map x -126 is the root's left edge (252 wide, centred on 0), where something of the
        // root, not background, is drawn.
        assertNotEquals(theme.getBackgroundColor(), b.getPixel((int) sx(-126), (int) sy(0)));
    }

    @Test
    public void oneFingerOnEmptyCanvasPansAndThePanIsSaved() {
        open();
        // The drag starts at (250,380), where no node is, so it pans instead of moving a node; the
        // offsets are in map units, and pause() makes the store hold the same ones.
        drag(0, 250, 380, 210, 300);
        assertEquals(-32, map.getGeoManager().getOffsetX());
        assertEquals(-64, map.getGeoManager().getOffsetY());
        controller.pause();
        assertEquals(-32, store.loadMap(fileId).getDiffX());
        assertEquals(-64, store.loadMap(fileId).getDiffY());
    }

    /**
     * One finger's position, with pressure and size set to 1 rather than left at 0.
     */
    private static PointerCoords at(float x, float y) {
        PointerCoords c = new PointerCoords();
        c.x = x;
        c.y = y;
        c.pressure = 1;
        c.size = 1;
        return c;
    }

    /**
     * Pointer 0 sits gap pixels above the canvas centre (160,211) and pointer 1 gap pixels below,
     * so the fingers are 2 * gap apart on the vertical through the centre; time counts from
     * downTime.
     */
    private void fingers(int action, int count, long time, float gap) {
        PointerProperties[] props = new PointerProperties[count];
        PointerCoords[] coords = new PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = at(160, 211 + (i == 0 ? -gap : gap));
        }
        map.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void pinch() {
        // The spread grows from 200 to 400 pixels in five moves (gap 120, 140 … 200), a twofold
        // spread about the centre; the POINTER_DOWN and POINTER_UP actions carry pointer index 1
        // in their index bits.
        downTime = SystemClock.uptimeMillis();
        fingers(ACTION_DOWN, 1, 0, 100);
        fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 10, 100);
        for (int i = 1; i <= 5; i++) {
            fingers(ACTION_MOVE, 2, 10 + 20 * i, 100 + 20 * i);
        }
        fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 150, 200);
        fingers(ACTION_UP, 1, 160, 200);
    }

    @Test
    public void pinchZoomsAndTheScaleIsSavedAndAPinchAfterAReloadScalesByItselfAlone() {
        open();
        pinch();
        float scale = map.getCanvasScale();
        // The twofold spread must zoom well past 1.5.
        assertTrue("zoomed in: " + scale, scale > 1.5f);
        controller.pause();
        assertEquals(scale, store.loadMap(fileId).getScale(), 0f);

        tap(sx(500), sy(100)); // the removal reloads the board
        eraser();
        // Confirming removes the selected grandchild and reloads the board, leaving root and
        // child.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(2, map.getNodeList().size());
        pinch();
        // scale * scale: the same pinch multiplies by the same factor and the first pinch started
        // at 1, so this holds only if nothing of the first pinch carries over into the reloaded
        // map.
        assertEquals(scale * scale, map.getCanvasScale(), 1e-3f);
    }

    /**
     * Tapping the root's centre selects it. Colour cell 2 sets the pen colour from palette entry 2
     * and the line colour from branch pair 2, width rect 2 sets the width to the theme's level
     * size 2, and border rect 1 sets border type 1.
     */
    @Test
    public void tapOnNodeSelectsItAndItsToolbarSetsPenColourPenWidthAndBorder() throws Exception {
        open();
        tap(sx(0), sy(0));
        assertTrue(map.getNodeList().get(0).isSelected());
        jp.quarotro.android.mindboard.toolbar.StrokeOptionPanel bar = map.getDrawingConfigToolbarController();
        assertTrue(bar.isEnabled());

        RectF solid = bar.getBorderRects().get(1); // the border row is the root's: its solid ring is drawn
        // A point a tenth of the way down the solid border cell, on its ring, must not be
        // background.
        assertNotEquals(theme.getBackgroundColor(), screen().getPixel((int) solid.centerX(), (int) (solid.top + solid.height() / 10)));
        tap(bar.getCellBounds().get(2));
        tap(bar.getWidthRects().get(2));
        tap(bar.getBorderRects().get(1));
        Node saved = stored(root);
        assertEquals(theme.getPaletteColor(2), saved.getDrawingColor());
        assertEquals(theme.getBranchPair(2).getFillColor(), saved.getLineColor());
        assertEquals((int) theme.getLevelSize(2), saved.getDrawingWidth());
        assertEquals(1, saved.getBorderType());
    }

    @Test
    public void tapOnBranchLineSelectsTheBranchAndItsToolbarColoursTheWholeBranch() throws Exception {
        open();
        // Map point (157,75) lies on the line from the root's right edge at x 126 to the child at
        // (300,100).
        tap(sx(157), sy(75));
        assertTrue(map.getNodeList().get(1).isLinkSelected());
        assertTrue(map.getBranchConfigToolbarController().isEnabled());

        tap(map.getBranchConfigToolbarController().getCellBounds().get(1));
        int colour = theme.getBranchPair(1).getFillColor();
        // The branch colour reaches the grandchild too, both as line colour and as the pair's text
        // colour for the drawings, while the root keeps its own line colour.
        for (Node n : new Node[] {child, grandchild}) {
            assertEquals(colour, stored(n).getLineColor());
            assertEquals(theme.getBranchPair(1).getTextColor(), stored(n).getDrawingColor());
        }
        assertEquals(root.getLineColor(), stored(root).getLineColor());
        // Tapping empty canvas clears the link selection, and the line at map (140,79) then shows
        // the new colour.
        tap(250, 380);
        assertFalse(map.getNodeList().get(1).isLinkSelected());
        assertEquals(colour, screen().getPixel((int) sx(140), (int) sy(79)));
    }

    @Test
    public void draggingNodeMovesItWithItsSubtreeAndBothAreSaved() {
        open();
        // The child moves 100 map units down and its subtree moves with it: the grandchild ends at
        // (500,200).
        drag(0, sx(300), sy(100), sx(300), sy(200));
        assertEquals(200, stored(child).getY());
        assertEquals(200, stored(grandchild).getY());
        assertEquals(500, stored(grandchild).getX());
    }

    @Test
    public void draggingFromConnectorHandleAddsNodeOnThatSide() {
        open();
        // The drag starts on the root's left edge, that side's handle, and ends at (-326,50). The
        // new node is fourth in the store, on side 1, and since x is a node's centre, x = -326 -
        // width / 2 puts its right edge on the release point.
        drag(0, sx(-126), sy(0), sx(-326), sy(50));
        controller.pause();
        List<Node> nodes = store.getNodes(fileId);
        assertEquals(4, nodes.size());
        Node added = nodes.get(3);
        assertEquals(root.getId(), added.getParentId());
        assertEquals(1, added.getSide());
        assertEquals(-326 - added.getWidth() / 2, added.getX());
        assertEquals(50, added.getY());
    }

    @Test
    public void longPressedNodeDroppedOnTheRootsLeftHalfChangesParentAndSide() {
        open();
        // A 1000 ms hold picks up the grandchild; dropping it at map (-60,0), inside the root's
        // left half (-126 to 0), makes it a child of the root on side 1.
        drag(1000, sx(500), sy(100), sx(-60), sy(0));
        Node moved = stored(grandchild);
        assertEquals(root.getId(), moved.getParentId());
        assertEquals(1, moved.getSide());
    }

    private void eraser() {
        // Region 0 of the map toolbar removes the selected node, asking first in an alert dialog.
        tap(map.getMapToolbarController().getRegions().get(0));
    }

    @Test
    public void selectedNodeIsRemovedWithItsSubtreeOnlyAfterConfirmation() {
        open();
        // With the child selected, the eraser targets it together with the grandchild. Declining
        // must keep all three nodes and clear the removal mark, and confirming must leave only the
        // root in both the store and the view.
        tap(sx(300), sy(100));
        eraser();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(3, store.getNodes(fileId).size());
        assertFalse(map.getNodeList().get(1).isMarkedForRemoval());

        eraser();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(1, store.getNodes(fileId).size());
        assertEquals(1, map.getNodeList().size());
    }

    @Test
    public void doubleTapOnNodeEditsItsDrawingAndTheMapShowsTheNewOne() throws Exception {
        drawing(root, -100, 0, 100, 0);
        open();
        // A down and up, then a full tap 50 ms later, well inside the double-tap time, opens the
        // editor on the root.
        touch(ACTION_DOWN, sx(0), sy(0));
        touch(ACTION_UP, sx(0), sy(0));
        idle(50);
        tap(sx(0), sy(0));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(FreeEditorActivity.class.getName(), edit.getComponent().getClassName());
        // Every extra goes as a String, ids and drawing colour included; the root's edit carries
        // type 0.
        assertEquals(root.getId() + "", edit.getStringExtra("nodeId"));
        assertEquals(fileId + "", edit.getStringExtra("fileId"));
        assertEquals(root.getDrawingColor() + "", edit.getStringExtra("drawingColor"));
        assertEquals("0", edit.getStringExtra("type"));
        assertEquals(root.getCanvasScale() + "", edit.getStringExtra("canvasScale"));
        // The stroke so far is horizontal, so 50 map units above the centre is background.
        assertEquals(theme.getBackgroundColor(), screen().getPixel((int) sx(0), (int) sy(-50)));

        // A vertical stroke is stored as the editor would leave it, and the result with
        // canvasScale 0.5 makes the map take it up. It then reaches map y -40 but not -60, and the
        // old horizontal stroke no longer shows at x 40.
        drawing(root, 0, -100, 0, 100);
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("canvasScale", "0.5"));
        assertEquals(0.5f, stored(root).getCanvasScale(), 0f);
        Bitmap b = screen();
        assertEquals(root.getDrawingColor(), b.getPixel((int) sx(0), (int) sy(-40)));
        assertEquals(theme.getBackgroundColor(), b.getPixel((int) sx(0), (int) sy(-60)));
        assertEquals(theme.getBackgroundColor(), b.getPixel((int) sx(40), (int) sy(0)));
    }

    @Test
    public void layoutMenuArrangesTheSelectedNodesChildren() {
        open();
        tap(sx(0), sy(0));
        // With the root selected, layout places the child at (400,0) and the grandchild at x 800.
        shadowOf(activity).clickMenuItem(R.id.doLayout);
        assertEquals(400, stored(child).getX());
        assertEquals(0, stored(child).getY());
        assertEquals(800, stored(grandchild).getX());
    }

    @Test
    public void resetScaleMenuResetsScaleAndOffset() {
        // Scale 2 and offset x 30 are saved before opening so that the reset has something to
        // undo; the store sees the reset only after pause().
        NodeAttributes rec = store.loadMap(fileId);
        rec.setScale(2f);
        rec.setDiffX(30);
        store.saveMap(rec);
        open();
        shadowOf(activity).clickMenuItem(R.id.resetScale);
        controller.pause();
        assertEquals(1f, store.loadMap(fileId).getScale(), 0f);
        assertEquals(0, store.loadMap(fileId).getDiffX());
    }

    @Test
    public void changeThemeMenuMigratesTheBoardToTheChosenThemeAndClosesTheToolbar() throws Exception {
        open();
        tap(sx(0), sy(0));
        assertTrue(map.getDrawingConfigToolbarController().isEnabled());
        // The chooser has one row per Theme value. Picking BLACKBOARD and confirming rewrites the
        // board in that theme and reloads it, so the store, the root's line colour and the
        // background pixel all follow it, and the old node's toolbar is gone.
        shadowOf(activity).clickMenuItem(R.id.changeTheme);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Theme.values().length, chooser.getListView().getCount());
        shadowOf(chooser).clickOnItem(Theme.BLACKBOARD.ordinal());
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        DocumentSettings blackboard = ThemeFactory.themeOf(Theme.BLACKBOARD);
        assertEquals(Theme.BLACKBOARD, store.loadMap(fileId).getTheme());
        assertEquals(blackboard.getBranchPair().getFillColor(), stored(root).getLineColor());
        assertEquals(blackboard.getBackgroundColor(), screen().getPixel(250, 380));
        assertFalse("no toolbar left on the node from before the reload", map.getDrawingConfigToolbarController().isEnabled());
    }

    @Test
    public void fullscreenToggleHidesAndShowsTheActionBar() {
        open();
        RectF toggle = new RectF(0, 0, 100, 100);
        // The test walks a 100x100 box diagonally from the top-left corner 4 pixels at a time
        // until the toggle reports a hit, then taps 10 pixels further in.
        while (!map.getFullscreenToolbarController().hitTest(toggle.left, toggle.top)) {
            toggle.offset(4, 4);
        }
        tap(toggle.left + 10, toggle.top + 10);
        // Hiding is also kept as a setting, read back through SettingsActivity.
        assertFalse(activity.getActionBar().isShowing());
        assertFalse(SettingsActivity.isActionBarVisibleInMap(context));
        tap(toggle.left + 10, toggle.top + 10);
        assertTrue(activity.getActionBar().isShowing());
    }

    /**
     * A down and up, then a full tap 50 ms later at (250,380), where no node is, make a double tap
     * on empty canvas.
     */
    private void doubleTapEmptyCanvas() {
        touch(ACTION_DOWN, 250, 380);
        touch(ACTION_UP, 250, 380);
        idle(50);
        tap(250, 380);
    }

    @Test
    public void doubleTapOnEmptyCanvasGoesBackOnlyWhenSettingsSaySo() {
        open();
        doubleTapEmptyCanvas();
        assertFalse(activity.isFinishing());

        // The setting is committed before the second open(), which also closes the first screen,
        // so the double tap on the new screen goes back.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("doubleTapAndGoBackEnabled", true).commit();
        open();
        doubleTapEmptyCanvas();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pngMenuExportsTheBoardAndOpensThePngThroughTheFileProvider() throws Exception {
        open();
        shadowOf(activity).clickMenuItem(R.id.exportCanvasAsPng);
        // The menu only starts the export service; the test builds and runs the service itself,
        // then polls up to 500 x 20 ms = 10 s until it stops itself, idling the main looper each
        // round so its results reach the screen.
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(fileId, start.getLongExtra("extra_file_id", 0));
        PngExportService service = Robolectric.buildService(PngExportService.class, start).create().startCommand(0, 1).get();
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
            idle(0);
        }
        idle(0);

        // Once the export is done, the progress dialog is closed and the PNG opens through a
        // file-provider content URI named after the board id, with read permission granted.
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://jp.quarotro.android.mindboardfree.fileProvider/images/" + fileId + ".png", view.getDataString());
        assertEquals("image/png", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void pdfMenuStartsThePdfExportService() {
        open();
        shadowOf(activity).clickMenuItem(R.id.exportCanvasAsPdfAndPreview);
        Intent start = shadowOf(activity).getNextStartedService();
        // For PDF the menu only starts the service with its save action, and no activity starts at
        // once.
        assertEquals("PdfExportService_action_save", start.getAction());
        assertEquals(fileId, start.getLongExtra("extra_file_id", 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
