/*
 * Exercises MindBoardStore against its on-disk tables: creating boards, saving and reloading nodes
 * and drawings, JSON export and import, zip backup and restore, and the content providers over the
 * same data. boardWithChild builds one fixed board, and describe turns a board into text, so two
 * boards with different ids can be compared with one string comparison. Tab contents are read back
 * through tab(), which opens the order table afresh and so sees only what was written to it.
 */
package jp.quarotro.android.mindboard.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.JsonWriter;

import com.a.a.a.io.DocumentImporter;
import com.a.a.a.io.DocumentSerializer;
import com.dorbevia.app.core.model.DefaultStroke;
import com.dorbevia.app.core.model.LineSegment;
import com.dorbevia.core.common.model.NodeAttributes;
import com.dorbevia.core.common.model.StyledElement;
import com.dorbevia.model.Theme;
import com.dorbevia.theme.ThemeFactory;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.quarotro.android.mindboard.model.Node;
import jp.quarotro.android.mindboardfree.provider.drawings.DrawingsContract;
import jp.quarotro.android.mindboardfree.provider.drawings.DrawingsProvider;
import jp.quarotro.android.mindboardfree.provider.fileorders.FileordersContract;
import jp.quarotro.android.mindboardfree.provider.fileorders.FileordersProvider;
import jp.quarotro.android.mindboardfree.provider.files.FilesContract;
import jp.quarotro.android.mindboardfree.provider.files.FilesProvider;
import jp.quarotro.android.mindboardfree.provider.nodes.NodesContract;
import jp.quarotro.android.mindboardfree.provider.nodes.NodesProvider;

@RunWith(RobolectricTestRunner.class)
public class MindBoardStoreTest {

    private Context context;
    private MindBoardStore store;

    @Before
    public void setUp() {
        // Each test gets a new store on the Robolectric application context.
        context = RuntimeEnvironment.getApplication();
        store = new MindBoardStore(context);
    }

    /**
     * Builds a new TabOrderSetImpl over fresh database helpers on each call, so the order it
     * returns comes from the database and not from the store's objects in memory.
     */
    private List<Long> tab(int index) {
        return new TabOrderSetImpl(new FileOrderDbHelper(context), new FileTable(new FileDbHelper(context)))
                .getTab(index).getOrder();
    }

    private static LineSegment segment(int x0, int y0, int x1, int y1) {
        LineSegment s = new DefaultStroke();
        s.setX0(x0);
        s.setY0(y0);
        s.setX1(x1);
        s.setY1(y1);
        return s;
    }

    /** a board with a root and one child that has a stroke. */
    private long boardWithChild(Theme theme) {
        long id = store.addEntry(1, ThemeFactory.themeOf(theme));
        // Takes the board's first node, which is its root, and adds a child on its left.
        Node child = (Node) store.addLeftNode(id, store.getNodes(id).get(0));
        child.setX(-300);
        child.setY(40);
        child.setDrawingScale(2.13f);
        store.saveNode(child);
        StyledElement drawing = store.createDrawing(child);
        drawing.setLines(new ArrayList<LineSegment>(Arrays.asList(segment(1, 2, 30, 40), segment(30, 40, 5, 6))));
        store.saveDrawing(drawing);
        // The map scale of 1.5 is also saved, so that describe can check it after a reload or
        // copy.
        NodeAttributes map = store.loadMap(id);
        map.setScale(1.5f);
        store.saveMap(map);
        return id;
    }

    /**
     * Writes one line per node with its type, position, size, drawing scale and the endpoints of
     * every stroke, then the map's theme and scale. Ids are left out, so a copy of a board gives
     * the same text as the original.
     */
    private static String describe(MindBoardStore s, long id) {
        StringBuilder b = new StringBuilder();
        for (Node n : s.getNodes(id)) {
            b.append(n.getType()).append(' ').append(n.getX()).append(',').append(n.getY()).append(' ')
                    .append(n.getWidth()).append('x').append(n.getHeight()).append(' ').append(n.getDrawingScale());
            for (LineSegment l : s.getDrawing(n).getLines()) {
                b.append(" [").append(l.getX0()).append(',').append(l.getY0()).append(',').append(l.getX1())
                        .append(',').append(l.getY1()).append(']');
            }
            b.append('\n');
        }
        NodeAttributes map = s.loadMap(id);
        return b.append(map.getTheme()).append(' ').append(map.getScale()).toString();
    }

    @Test
    public void boardMadeWithAThemeHasItsRootAndStandsFirstInItsTab() {
        // Two boards in tab 1, the second made after the first.
        long first = store.addEntry(1, ThemeFactory.themeOf(Theme.AUTUMN));
        long second = store.addEntry(1, ThemeFactory.themeOf(Theme.BLACK));

        assertEquals(Theme.AUTUMN, store.loadMap(first).getTheme());
        assertEquals(ThemeFactory.themeOf(Theme.AUTUMN).getBackgroundColor(), store.loadMap(first).getBackgroundColor());
        List<Node> nodes = store.getNodes(first);
        assertEquals(1, nodes.size());
        assertTrue(nodes.get(0).isCentered());
        // The root takes the width given by the default theme's maximum node width.
        assertEquals(ThemeFactory.getDefaultTheme().getMaxNodeWidth(), nodes.get(0).getWidth());
        // The newer board comes first in its tab, and tab 2 stays empty.
        assertEquals(Arrays.asList(second, first), tab(1));
        assertEquals(new ArrayList<Long>(), tab(2));
    }

    @Test
    public void nodeAndItsDrawingSurviveSaveAndLoad() {
        long id = boardWithChild(Theme.BLACKBOARD);
        String before = describe(store, id);
        // The child is type 1 and sits at -300,40; its scale of 2.13 and both strokes appear in
        // their saved order.
        assertTrue(before, before.contains("1 -300,40 ") && before.contains(" 2.13 [1,2,30,40] [30,40,5,6]"));
        // A second store on the same context reads the board from disk and must give the same
        // text.
        assertEquals(before, describe(new MindBoardStore(context), id));
    }

    @Test
    public void boardWrittenToJsonIsReadBackAsANewBoard() throws Exception {
        long id = boardWithChild(Theme.BLACK);
        StringWriter json = new StringWriter();
        DocumentSerializer serializer = new DocumentSerializer(store);
        // The board is written as JSON and then read back into tab 2, where it must arrive under a
        // new id.
        serializer.writeDocument(id, new JsonWriter(json));
        serializer.importReader(2, new StringReader(json.toString()));

        List<Long> copies = tab(2);
        assertEquals(1, copies.size());
        assertTrue(copies.get(0) != id);
        assertEquals(describe(store, id), describe(store, copies.get(0)));
    }

    @Test
    public void backupThenRestoreBringsEveryBoardBackUpToTheBatchSize() {
        long a = boardWithChild(Theme.AUTUMN);
        long b = boardWithChild(Theme.BLACK);
        File dir = context.getCacheDir();
        File zip = new File(dir, "mindboard_data.zip");
        // The archive is written into the cache directory, which also serves as the working
        // directory for the restores below.
        new DocumentImporter(store).exportArchive(dir, zip);
        assertTrue(zip.exists());

        // With a last argument of 1, only one board reaches tab 2; with -1, both boards reach tab
        // 0, and each matches one of the originals.
        new DocumentImporter(store).importArchive(2, dir, zip, 1);
        assertEquals(1, tab(2).size());
        new DocumentImporter(store).importArchive(0, dir, zip, -1);
        List<Long> restored = tab(0);
        List<String> got = new ArrayList<String>();
        for (long r : restored) {
            got.add(describe(store, r));
        }
        assertTrue(got.contains(describe(store, a)) && got.contains(describe(store, b)));
        assertEquals(2, restored.size());
        // No .json files may remain in the working directory after the restores.
        for (String name : dir.list()) {
            assertTrue(name, !name.endsWith(".json"));
        }
    }

    @Test
    public void missingArchiveAndUnknownBoardChangeNothing() throws Exception {
        long id = boardWithChild(Theme.WHITEBOARD);
        File dir = context.getCacheDir();
        // Importing an archive that does not exist, and duplicating or removing an id that names
        // no board, must leave the one real board, its tab and its two nodes unchanged.
        new DocumentImporter(store).importArchive(0, dir, new File(dir, "none.zip"), -1);
        store.duplicateEntry(0, id + 100, null);
        store.removeEntry(id + 100, 0);
        assertNull(store.loadMap(id + 100));
        assertEquals(Arrays.asList(id), tab(1));
        assertEquals(new ArrayList<Long>(), tab(0));
        assertEquals(2, store.getNodes(id).size());
    }

    /**
     * Counts the rows a provider returns for the URI; the cursor is closed in finally even if
     * getCount throws.
     */
    private int rows(Uri uri) {
        Cursor c = context.getContentResolver().query(uri, null, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void eachProviderAnswersWithTheRowsOfItsTable() {
        // Each provider is registered under its authority so that the ContentResolver can reach it
        // in this test.
        Robolectric.setupContentProvider(FilesProvider.class, FilesContract.AUTHORITY);
        Robolectric.setupContentProvider(NodesProvider.class, NodesContract.AUTHORITY);
        Robolectric.setupContentProvider(FileordersProvider.class, FileordersContract.AUTHORITY);
        Robolectric.setupContentProvider(DrawingsProvider.class, DrawingsContract.AUTHORITY);
        long id = boardWithChild(Theme.AUTUMN);
        store.addEntry(0, ThemeFactory.getDefaultTheme());

        // The expected counts follow from the setup: one board with a root and a child plus a
        // second board with only a root gives 2 files, 3 nodes, one order row per board, and a
        // single drawing, the child's.
        assertEquals(2, rows(FilesContract.contentUri));
        assertEquals(3, rows(NodesContract.contentUri));
        // Appending a board id to the files URI narrows the result to that one row.
        assertEquals(1, rows(Uri.withAppendedPath(FilesContract.contentUri, String.valueOf(id))));
        assertEquals(2, rows(FileordersContract.contentUri));
        assertEquals(1, rows(DrawingsContract.contentUri));
    }
}
