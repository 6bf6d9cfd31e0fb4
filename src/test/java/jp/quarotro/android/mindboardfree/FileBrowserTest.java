/*
 * Drives FreeFileChooserActivity under Robolectric through its FileBrowserView, using synthetic
 * touches, menu clicks and dialog buttons, then checks the result in MindBoardStore and in the tab
 * orders read back from the database. Grid contents are found by drawing the view and probing it
 * every 8 pixels with itemAt, so items, grid and cell all lay the grid out before they read it.
 * Background work is waited on through the main looper together with the latest dialog, and the
 * cloud tests run against a local drive server whose URL is set once for the whole class.
 */
package jp.quarotro.android.mindboardfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.dorbevia.app.core.model.DefaultStroke;
import com.dorbevia.app.core.model.LineSegment;
import com.dorbevia.core.common.model.StyledElement;
import com.dorbevia.model.Theme;
import com.dorbevia.theme.ThemeFactory;
import com.google.drive.v2.LocalDriveServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import jp.quarotro.android.mindboard.browser.CloudFileItem;
import jp.quarotro.android.mindboard.browser.FileBrowserView;
import jp.quarotro.android.mindboard.gd.MyAccountConfigStorage;
import jp.quarotro.android.mindboard.gd.MyGoogleAccount;
import jp.quarotro.android.mindboard.browser.ModelItem;
import jp.quarotro.android.mindboard.browser.SelectableItem;
import jp.quarotro.android.mindboard.model.Node;
import jp.quarotro.android.mindboard.storage.FileDbHelper;
import jp.quarotro.android.mindboard.storage.FileOrderDbHelper;
import jp.quarotro.android.mindboard.storage.FileTable;
import jp.quarotro.android.mindboard.storage.MindBoardStore;
import jp.quarotro.android.mindboard.storage.TabOrderSetImpl;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {

    /**
     * activity and browser are set by start(), which the cloud test calls a second time to
     * simulate a restart.
     */
    private Context context;
    private MindBoardStore store;
    private FreeFileChooserActivity activity;
    private FileBrowserView browser;

    @BeforeClass
    public static void pointAtLocalDrive() throws Exception {
        // The server is started only when no URL was given already, so a URL set outside the test
        // is kept.
        if (System.getProperty("mindboard.drive.url") == null) {
            System.setProperty("mindboard.drive.url", LocalDriveServer.start(0).getUrl());
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        store = new MindBoardStore(context);
    }

    private void start() {
        // setup() runs the activity through its create, start and resume steps; idling the main
        // looper then lets work posted during startup run.
        activity = Robolectric.buildActivity(FreeFileChooserActivity.class).setup().get();
        browser = (FileBrowserView) activity.findViewById(R.id.myFileFinder);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the stored order of one tab through fresh helpers, independent of what the browser
     * shows.
     */
    private List<Long> tab(int index) {
        return new TabOrderSetImpl(new FileOrderDbHelper(context), new FileTable(new FileDbHelper(context)))
                .getTab(index).getOrder();
    }

    /** the items the grid shows, in screen order (the grid lays its cells out as it draws). */
    private List<SelectableItem> items() {
        browser.draw(new Canvas(Bitmap.createBitmap(browser.getWidth(), browser.getHeight(), Bitmap.Config.ARGB_8888)));
        List<SelectableItem> items = new ArrayList<SelectableItem>();
        // The grid is probed row by row from the top, and each item is kept the first time it is
        // hit, so the list follows screen order.
        for (int y = 0; y < browser.getHeight(); y += 8) {
            for (int x = 0; x < browser.getWidth(); x += 8) {
                SelectableItem item = browser.itemAt(x, y);
                if (item != null && !items.contains(item)) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /** the boards the grid shows, in screen order. */
    private List<Long> grid() {
        List<Long> ids = new ArrayList<Long>();
        for (SelectableItem item : items()) {
            // Every item must be a ModelItem, so this helper suits local tabs only; cloud items
            // are CloudFileItem.
            ids.add(((ModelItem) item).getModel().getId());
        }
        return ids;
    }

    private Rect cell(long id) {
        // grid() draws first, so the cells are laid out before they are probed.
        grid();
        for (int y = 0; y < browser.getHeight(); y += 8) {
            for (int x = 0; x < browser.getWidth(); x += 8) {
                SelectableItem item = browser.itemAt(x, y);
                if (item instanceof ModelItem && ((ModelItem) item).getModel().getId() == id) {
                    // The bounds are copied, so a later relayout does not move the returned
                    // rectangle.
                    return new Rect(item.getBounds());
                }
            }
        }
        // A board that is not drawn fails the test instead of returning null.
        throw new AssertionError("board " + id + " not on screen");
    }

    private float tabY(int index) {
        // By default there are 3 tabs; the tests with a cloud folder pass 4.
        return tabY(index, 3);
    }

    private float tabY(int index, int tabs) {
        // Gives the vertical centre of a tab when the tabs split the height equally: with a height
        // of 600, tab 1 of 3 gives 600 * 3 / 6 = 300.
        return browser.getHeight() * (2 * index + 1) / (2f * tabs);
    }

    /**
     * The down time shared by all events of one gesture; it is set on ACTION_DOWN.
     */
    private long down;

    private void touch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            down = SystemClock.uptimeMillis();
        }
        // The events carry no meta state.
        browser.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // The looper is moved on by 500 ms after the release, so the view's delayed tap handling
        // runs before the next gesture or check.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** long-press at (x0, y0), drag to (x1, y1) and drop there. */
    private void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        // Holding for 800 ms before moving turns the press into a long press; the four moves then
        // step a quarter of the way each, so from x 100 to x 300 they reach 150, 200, 250 and 300.
        ShadowLooper.idleMainLooper(800, java.util.concurrent.TimeUnit.MILLISECONDS);
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
        ShadowLooper.idleMainLooper();
    }

    /** waits for a background task: its result, then its progress dialog closed. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Makes at most 200 rounds of idling plus a 25 ms sleep, stopping once the condition holds
        // and the latest dialog has closed; a dialog must already exist when this is called. The
        // final assert checks only the condition, so await(() -> true) just waits for a progress
        // dialog to close.
        for (int i = 0; i < 200 && !(done.call() && !ShadowDialog.getLatestDialog().isShowing()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue("timed out", done.call());
    }

    private Menu menu() {
        // A new menu is created and prepared on each call, so the enabled state of its items
        // reflects the current selection.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    private Intent opened() {
        // Returns the next started intent and removes it from the shadow's queue, or null when
        // nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Depth-first search over a view tree that returns the first view of the given type, visiting
     * children in index order.
     */
    private static android.view.View find(android.view.View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstRunShowsOneBoardThatATapOpens() {
        start();
        // With no boards stored, starting the browser creates one, with id 1.
        assertEquals(1, store.getLatestId());
        assertEquals(Arrays.asList(1L), grid());
        Rect board = cell(1);
        tap(board.centerX(), board.centerY());
        Intent editor = opened();
        assertEquals(FreeMindBoardActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives the board id as a string extra.
        assertEquals("1", editor.getStringExtra("fileId"));
    }

    /** draws a vertical line at x on the board's root; returns the root. */
    private Node drawLine(long id, int x) {
        Node root = store.getNodes(id).get(0);
        StyledElement drawing = store.createDrawing(root);
        LineSegment line = new DefaultStroke();
        line.setX0(x);
        // The line runs from y = -100 to 100 at the given x, in the root's coordinates.
        line.setY0(-100);
        line.setX1(x);
        line.setY1(100);
        drawing.setLines(new ArrayList<LineSegment>(Arrays.asList(line)));
        store.saveDrawing(drawing);
        return root;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachBoardShowsItsDrawingAsAThumbnailAndABoardWithoutRootStillDraws() throws Exception {
        long id = store.addEntry(0, ThemeFactory.getDefaultTheme());
        Node root = drawLine(id, 200);
        long bare = store.addEntry(0, ThemeFactory.getDefaultTheme());
        // The second board loses its root node but must still get a cell in the grid.
        store.getNodeTable().removeNode(store.getNodes(bare).get(0).getId());
        start();
        final Bitmap screen = Bitmap.createBitmap(browser.getWidth(), browser.getHeight(), Bitmap.Config.ARGB_8888);
        browser.draw(new Canvas(screen));
        // The first draw starts the thumbnails; after a short wait and an idle, the second draw
        // shows them.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        browser.draw(new Canvas(screen));
        Rect cell = cell(id);
        // Maps x = 200 on the root into the cell: with a cell 200 wide, a scale of 1 and a root
        // 400 wide, 200 * 0.8 * 200 * 1 / 400 = 80 pixels right of centre.
        int x = cell.centerX() + Math.round(cell.width() * 0.8f * 200 * root.getDrawingScale() / root.getWidth());
        // A low red value means a dark line pixel at that x, while the centre of the cell is left
        // white.
        assertTrue(android.graphics.Color.red(screen.getPixel(x, cell.centerY())) < 160);
        assertEquals(android.graphics.Color.WHITE, screen.getPixel(cell.centerX(), cell.centerY()));
        assertEquals(Arrays.asList(bare, id), grid());
    }

    @Test
    public void tabsShowTheirOwnBoardsAndATapSelectsBeforeOpening() {
        long a = store.addEntry(0, ThemeFactory.getDefaultTheme());
        long b = store.addEntry(1, ThemeFactory.getDefaultTheme());
        long c = store.addEntry(1, ThemeFactory.getDefaultTheme());
        start();
        assertEquals(Arrays.asList(a), grid());
        // Taps the right edge at the height of the second of three tabs to switch to it.
        tap(browser.getWidth() - 10, tabY(1));
        assertEquals(1, browser.getSelectedTabIndex());
        assertEquals(Arrays.asList(c, b), grid());

        Rect cell = cell(b);
        // A first tap only selects the board; a second tap after the pause opens it.
        tap(cell.centerX(), cell.centerY());
        assertEquals(b, browser.getSelectedLocalFileItem().getModel().getId());
        assertNull(opened());
        tap(cell.centerX(), cell.centerY());
        assertEquals(Long.toString(b), opened().getStringExtra("fileId"));
        // The editing flag is reset before the next attempt to open a board.
        activity.setEditingFile(false);

        cell = cell(c);
        // Two taps 100 ms apart open board c, which had not been selected first.
        touch(MotionEvent.ACTION_DOWN, cell.centerX(), cell.centerY());
        touch(MotionEvent.ACTION_UP, cell.centerX(), cell.centerY());
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        touch(MotionEvent.ACTION_DOWN, cell.centerX(), cell.centerY());
        touch(MotionEvent.ACTION_UP, cell.centerX(), cell.centerY());
        assertEquals(Long.toString(c), opened().getStringExtra("fileId"));
    }

    @Test
    public void newBoardTakesTheChosenThemeWhenSettingsOfferSeveral() {
        // Turning on two more theme options makes adding a board show a theme chooser; the item at
        // position 1 gives AUTUMN.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("enabled_theme_option_blackboard", true)
                .putBoolean("enabled_theme_option_autumn", true).commit();
        start();
        shadowOf(activity).clickMenuItem(R.id.addFile);
        ShadowLooper.idleMainLooper();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 1, 1);
        press(chooser, DialogInterface.BUTTON_POSITIVE);

        long made = store.getLatestId();
        assertEquals(Theme.AUTUMN, store.loadMap(made).getTheme());
        // The new board goes to the front of tab 0, ahead of the board made on first run, and is
        // opened.
        assertEquals(Arrays.asList(made, 1L), tab(0));
        assertEquals(Long.toString(made), opened().getStringExtra("fileId"));
    }

    @Test
    public void themeChooserOfANewBoardIsShownAgainWhenTheScreenIsRecreated() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("enabled_theme_option_blackboard", true)
                .putBoolean("enabled_theme_option_autumn", true).commit();
        ActivityController<FreeFileChooserActivity> controller = Robolectric.buildActivity(FreeFileChooserActivity.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.addFile);
        ShadowLooper.idleMainLooper();
        // The chooser must be shown again after the recreate, still listing 2 themes.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        assertEquals(2, chooser.getListView().getCount());
    }

    @Test
    public void duplicateCopiesTheSelectedBoardAndDeleteRemovesItAfterItsConfirmation() throws Exception {
        long id = store.addEntry(0, ThemeFactory.themeOf(Theme.BLACK));
        store.addLeftNode(id, store.getNodes(id).get(0));
        start();
        Rect cell = cell(id);
        tap(cell.centerX(), cell.centerY());
        // Duplicate is enabled once a board is selected.
        assertTrue(menu().findItem(R.id.duplicateFile).isEnabled());
        shadowOf(activity).clickMenuItem(R.id.duplicateFile);
        await(() -> tab(0).size() == 2);
        // The copy is placed at the front of the tab, with the original's theme and both of its
        // nodes.
        long copy = tab(0).get(0);
        assertEquals(Theme.BLACK, store.loadMap(copy).getTheme());
        assertEquals(2, store.getNodes(copy).size());

        cell = cell(id);
        tap(cell.centerX(), cell.centerY());
        shadowOf(activity).clickMenuItem(R.id.removeFile);
        // Removal waits for the confirmation dialog; the board is deleted only after its positive
        // button.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        await(() -> tab(0).size() == 1);
        assertEquals(Arrays.asList(copy), tab(0));
        assertNull(store.loadMap(id));
        assertEquals(Arrays.asList(copy), grid());
    }

    @Test
    public void dragReordersATabAndADropOnAnotherTabMovesTheBoard() {
        long a = store.addEntry(0, ThemeFactory.getDefaultTheme());
        long b = store.addEntry(0, ThemeFactory.getDefaultTheme());
        start();
        assertEquals(Arrays.asList(b, a), grid());
        Rect from = cell(a);
        Rect to = cell(b);
        // Dropping board a onto board b's cell puts a before b.
        drag(from.centerX(), from.centerY(), to.centerX(), to.centerY());
        assertEquals(Arrays.asList(a, b), tab(0));

        from = cell(b);
        // Dropping onto the right edge at the third tab's height moves the board out of tab 0 and
        // into tab 2.
        drag(from.centerX(), from.centerY(), browser.getWidth() - 10, tabY(2));
        assertEquals(Arrays.asList(a), tab(0));
        assertEquals(Arrays.asList(b), tab(2));
    }

    @Test
    public void backupAndRestoreGoThroughTheArchiveAndNeedStorage() throws Exception {
        start();
        shadowOf(activity).clickMenuItem(R.id.manageData);
        ShadowLooper.idleMainLooper();
        Dialog error = ShadowDialog.getLatestDialog();
        // With external storage unmounted, the data menu shows only the storage error dialog.
        assertEquals(context.getString(R.string.dialog_storage_unavailable_title_label),
                shadowOf(error).getTitle().toString());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        long id = store.addEntry(0, ThemeFactory.themeOf(Theme.AUTUMN));
        shadowOf(activity).clickMenuItem(R.id.manageData);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Before any archive exists, the data dialog offers one entry; the default choice writes
        // the backup.
        assertEquals(1, choice.getListView().getCount());
        press(choice, DialogInterface.BUTTON_POSITIVE);
        final File zip = new File(new File(Environment.getExternalStorageDirectory(), "mindboard"), "mindboard_data.zip");
        await(() -> zip.exists());

        store.removeEntry(id, 0);
        shadowOf(activity).clickMenuItem(R.id.manageData);
        choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Once the archive exists there are two entries, and the one at position 1 restores.
        assertEquals(2, choice.getListView().getCount());
        choice.getListView().performItemClick(null, 1, 1);
        press(choice, DialogInterface.BUTTON_POSITIVE);
        // The restore adds boards rather than replacing them: the first-run board stays, and the
        // archive's two boards join it, 3 in all.
        await(() -> tab(0).size() == 3);
        List<Theme> themes = new ArrayList<Theme>();
        for (long board : tab(0)) {
            themes.add(store.loadMap(board).getTheme());
        }
        assertTrue(themes.toString(), themes.contains(Theme.AUTUMN));
    }

    @Test
    public void tenBoardsAreTheFreeLimit() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (int i = 0; i < 9; i++) {
            // Nine boards are spread over tabs 0, 1 and 2.
            store.addEntry(i % 3, ThemeFactory.getDefaultTheme());
        }
        start();
        shadowOf(activity).clickMenuItem(R.id.manageData);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        final File zip = new File(new File(Environment.getExternalStorageDirectory(), "mindboard"), "mindboard_data.zip");
        await(() -> zip.exists());

        shadowOf(activity).clickMenuItem(R.id.addFile);
        // The first add brings the count to 10; the intent it starts is drained so the next check
        // sees only new intents.
        assertEquals(10, new FileTable(new FileDbHelper(context)).size());
        opened();
        ShadowDialog.reset();
        shadowOf(activity).clickMenuItem(R.id.addFile);
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.dialog_free_edition_reach_max_board_count_title_label),
                shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        assertEquals(10, new FileTable(new FileDbHelper(context)).size());
        assertNull(opened());
        Rect cell = cell(tab(0).get(0));
        tap(cell.centerX(), cell.centerY());
        // At the limit, duplicate is disabled even with a board selected.
        assertFalse(menu().findItem(R.id.duplicateFile).isEnabled());

        ShadowDialog.reset();
        shadowOf(activity).clickMenuItem(R.id.manageData);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 1, 1);
        press(choice, DialogInterface.BUTTON_POSITIVE);
        // A restore that would pass the limit is refused with the same dialog.
        assertEquals(context.getString(R.string.dialog_free_edition_reach_max_board_count_title_label),
                shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        assertEquals(10, new FileTable(new FileDbHelper(context)).size());
    }

    /** waits until the cloud tab lists its boards, all cached, each cell showing its board's drawing. */
    private void awaitCloudThumbnails(int count) throws Exception {
        // On each round, every item that is fully cached counts as shown when some pixel in the
        // middle 80% of its centre row differs from the fill colour sampled one tenth of the way
        // down the cell. Each item is cast to CloudFileItem, so the cloud tab must be the selected
        // one.
        Bitmap screen = Bitmap.createBitmap(browser.getWidth(), browser.getHeight(), Bitmap.Config.ARGB_8888);
        await(() -> {
            List<SelectableItem> items = items();
            browser.draw(new Canvas(screen));
            int shown = 0;
            for (SelectableItem item : items) {
                if (!((CloudFileItem) item).isFullyCached(store)) {
                    continue;
                }
                Rect cell = item.getBounds();
                int fill = screen.getPixel(cell.centerX(), cell.top + cell.height() / 10);
                for (int x = cell.left + cell.width() / 10; x < cell.right - cell.width() / 10; x++) {
                    if (screen.getPixel(x, cell.centerY()) != fill) {
                        shown++;
                        break;
                    }
                }
            }
            return items.size() == count && shown == count;
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cloudFolderTakesUploadsListsThemWithThumbnailsImportsOneAndTrashesIt() throws Exception {
        // The account must be known both to AccountManager and to the app's account settings
        // before the cloud tab can list boards.
        shadowOf(AccountManager.get(context)).addAccount(new Account("tab@example.com", "com.google"));
        new MyAccountConfigStorage(context).putMyGoogleAccount(new MyGoogleAccount("tab@example.com"));
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < 3; i++) {
            ids.add(store.addEntry(0, ThemeFactory.themeOf(Theme.BLACKBOARD)));
            // Each board gets a line at x = 0 through its root, so each thumbnail has something to
            // detect.
            drawLine(ids.get(i), 0);
        }
        start();
        // The cloud folder is the fourth of four tabs.
        float cloudTab = tabY(3, 4);

        for (long id : ids) {
            Rect cell = cell(id);
            drag(cell.centerX(), cell.centerY(), browser.getWidth() - 10, cloudTab);
            // Each upload asks for confirmation, and the await then waits until its progress
            // dialog closes.
            press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
            await(() -> true);
        }

        tap(browser.getWidth() - 10, cloudTab);
        assertEquals(3, browser.getSelectedTabIndex());
        Dialog about = ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) find(about.getWindow().getDecorView(), android.widget.CheckBox.class)).setChecked(true);
        press(about, DialogInterface.BUTTON_POSITIVE);
        awaitCloudThumbnails(3);
        // started again: the boards come from the cache in one burst, before the grid draws again
        start();
        tap(browser.getWidth() - 10, cloudTab);
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        awaitCloudThumbnails(3);
        CloudFileItem cloud = (CloudFileItem) items().get(0);

        Rect cell = new Rect(cloud.getBounds());
        // Dropping a cloud item on a local tab imports it, keeping its BLACKBOARD theme.
        drag(cell.centerX(), cell.centerY(), browser.getWidth() - 10, tabY(1, 4));
        await(() -> tab(1).size() == 1);
        assertEquals(Theme.BLACKBOARD, store.loadMap(tab(1).get(0)).getTheme());

        tap(browser.getWidth() - 10, cloudTab);
        await(() -> items().size() == 3);
        cell = new Rect(items().get(0).getBounds());
        tap(cell.centerX(), cell.centerY());
        // Trashing needs the item to be selected and the removal to be confirmed.
        shadowOf(activity).clickMenuItem(R.id.removeFile);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        await(() -> items().size() == 2);
        // After a pause and an idle, the count is checked again to confirm the trashed item stays
        // gone.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(2, items().size());
    }

    /** uploads a board through the browser: drag it onto the cloud tab. */
    private void upload(long id) throws Exception {
        Rect cell = cell(id);
        drag(cell.centerX(), cell.centerY(), browser.getWidth() - 10, tabY(3, 4));
        // Waits only for the upload's progress dialog to close.
        await(() -> true);
    }

    @Test
    public void anEleventhUploadIsRefusedWithTheDialogAndAVanishedAccountIsChosenAgain() throws Exception {
        shadowOf(AccountManager.get(context)).addAccount(new Account("full@example.com", "com.google"));
        MyAccountConfigStorage accounts = new MyAccountConfigStorage(context);
        accounts.putMyGoogleAccount(new MyGoogleAccount("full@example.com"));
        accounts.setShowAboutCloudFolderMessage(false);
        long id = store.addEntry(0, ThemeFactory.getDefaultTheme());
        start();
        for (int i = 0; i < 10; i++) {
            // Ten uploads of the same board are accepted; the eleventh is refused with the cloud
            // limit dialog.
            upload(id);
        }
        ShadowDialog.reset();
        upload(id);
        assertEquals(context.getString(R.string.dialog_free_edition_reach_max_board_count_in_cloud_folder_title_label),
                shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());

        // the account has gone from the device since the tab was shown: the chooser asks for one
        shadowOf(AccountManager.get(context)).removeAllAccounts();
        tap(browser.getWidth() - 10, tabY(3, 4));
        // With no account on the device, confirming the dialog opens the system account chooser,
        // whose component is compared with the one AccountManager.newChooseAccountIntent gives.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent chooser = opened();
        assertEquals(AccountManager.newChooseAccountIntent(null, null, new String[] { "com.google" }, false, null,
                null, null, null).getComponent(), chooser.getComponent());
        shadowOf(AccountManager.get(context)).addAccount(new Account("full@example.com", "com.google"));
        // Returning the account name from the chooser lets the tab list all ten uploads.
        shadowOf(activity).receiveResult(chooser, android.app.Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "full@example.com"));
        await(() -> items().size() == 10);
    }

    @Test
    public void aBoardWhoseDownloadFailsIsListedButNeitherCachedNorImported() throws Exception {
        shadowOf(AccountManager.get(context)).addAccount(new Account("lost@example.com", "com.google"));
        MyAccountConfigStorage accounts = new MyAccountConfigStorage(context);
        accounts.putMyGoogleAccount(new MyGoogleAccount("lost@example.com"));
        accounts.setShowAboutCloudFolderMessage(false);
        long id = store.addEntry(0, ThemeFactory.getDefaultTheme());
        start();
        upload(id);
        // Uses the Drive v2 files endpoint on the local server: it lists SVG files to find the
        // folder the upload went into, then inserts a second SVG there with metadata only and no
        // content.
        String url = System.getProperty("mindboard.drive.url") + "/drive/v2/files";
        String token = com.google.android.gms.auth.GoogleAuthUtil.getToken(context, "lost@example.com",
                "oauth2:https://www.googleapis.com/auth/drive");
        java.net.HttpURLConnection list = (java.net.HttpURLConnection) new java.net.URL(url + "?access_token=" + token
                + "&q=" + java.net.URLEncoder.encode("mimeType = 'image/svg+xml'", "UTF-8")).openConnection();
        String parent = com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(list.getInputStream()))
                .getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().getAsJsonArray("parents")
                .get(0).getAsJsonObject().get("id").getAsString();
        java.net.HttpURLConnection insert = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        insert.setDoOutput(true);
        insert.setRequestProperty("Authorization", "Bearer " + token);
        insert.setRequestProperty("Content-Type", "application/json");
        insert.getOutputStream().write(("{\"title\":\"empty.svg\",\"mimeType\":\"image/svg+xml\",\"parents\":[{\"id\":\""
                + parent + "\"}]}").getBytes("UTF-8"));
        assertEquals(200, insert.getResponseCode());

        tap(browser.getWidth() - 10, tabY(3, 4));
        // Waits until two items are listed and exactly one of them is cached; the != between the
        // two flags holds only when they differ.
        await(() -> items().size() == 2 && ((CloudFileItem) items().get(0)).isFullyCached(store)
                != ((CloudFileItem) items().get(1)).isFullyCached(store));
        Thread.sleep(300);
        // Keeps the item that is not cached, whose download failed.
        CloudFileItem lost = (CloudFileItem) items().get(((CloudFileItem) items().get(0)).isFullyCached(store) ? 1 : 0);

        // a restore started from the cloud tab goes to the first local tab
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(activity).clickMenuItem(R.id.manageData);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        await(() -> true);
        shadowOf(activity).clickMenuItem(R.id.manageData);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 1, 1);
        press(choice, DialogInterface.BUTTON_POSITIVE);
        // The restore puts the original board and its copy in tab 0, and the file table holds just
        // those two, so the failed board was not imported.
        await(() -> tab(0).size() == 2);
        assertEquals(2, new FileTable(new FileDbHelper(context)).size());

        assertFalse(lost.isFullyCached(store));
        Rect cell = new Rect(lost.getBounds());
        // Dropping the uncached item on the third local tab imports nothing.
        drag(cell.centerX(), cell.centerY(), browser.getWidth() - 10, tabY(2, 4));
        assertEquals(new ArrayList<Long>(), tab(2));
    }
}
