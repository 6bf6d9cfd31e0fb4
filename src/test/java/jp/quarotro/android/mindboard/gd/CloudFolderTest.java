/*
 * Runs the cloud folder's Drive jobs (upload, pull into the local cache, delete) against a Drive
 * server started locally, with MindBoardStore boards as the data. Each test registers a Google
 * account for a token, wraps a board as the browser's ModelItem, then drives
 * PushFileItemToGDrive2, PullFilesFromGDrive and DeleteFileItemFromGDrive. It checks their
 * results, what the pull observers were told and what the store's JSON cache holds. pull() turns
 * the observer calls into a sorted list of strings so a whole run compares as one list.
 */
package jp.quarotro.android.mindboard.gd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.JsonWriter;

import com.a.a.a.io.DocumentSerializer;
import com.a.a.a.mindmap.export.model.Node;
import com.a.a.a.mindmap.export.model.Point2;
import com.a.a.a.mindmap.export.model.Polyline;
import com.dorbevia.app.core.model.DefaultStroke;
import com.dorbevia.app.core.model.LineSegment;
import com.dorbevia.core.common.model.NodeAttributes;
import com.dorbevia.core.common.model.StyledElement;
import com.dorbevia.model.Theme;
import com.dorbevia.theme.ThemeFactory;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.drive.v2.LocalDriveServer;

import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.quarotro.android.mindboard.StorageManager;
import jp.quarotro.android.mindboard.StorageProvider;
import jp.quarotro.android.mindboard.browser.CloudFileItem;
import jp.quarotro.android.mindboard.browser.ModelItem;
import jp.quarotro.android.mindboard.gds.SimpleGDriveService;
import jp.quarotro.android.mindboard.storage.MindBoardStore;

/** The cloud folder's Drive jobs, run against the Drive stand-in (one drive per account's token). */
@RunWith(RobolectricTestRunner.class)
public class CloudFolderTest {

    private Context context;
    private MindBoardStore store;
    private StorageProvider storage;

    @BeforeClass
    public static void pointAtLocalDrive() throws Exception {
        // IBaseGDriveService reads the URL once per class loader: one server serves every test of the run
        if (System.getProperty("mindboard.drive.url") == null) {
            // Port 0 lets the server take any free port; the property is set only when absent, so
            // later classes of the run reuse the first server.
            System.setProperty("mindboard.drive.url", LocalDriveServer.start(0).getUrl());
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        store = new MindBoardStore(context);
        storage = new StorageManager(context);
    }

    private String token(String account) throws Exception {
        // The address is registered as a Google account, then a Drive-scoped OAuth token is asked
        // for it.
        shadowOf(AccountManager.get(context)).addAccount(new Account(account, "com.google"));
        return GoogleAuthUtil.getToken(context, account, "oauth2:https://www.googleapis.com/auth/drive");
    }

    /** the board as the browser lists it. */
    private ModelItem item(long boardId) throws Exception {
        // ModelItem's constructor from NodeAttributes isn't public, so reflection builds the item
        // from the board's map record.
        Constructor<ModelItem> c = ModelItem.class.getDeclaredConstructor(NodeAttributes.class);
        c.setAccessible(true);
        return c.newInstance(store.loadMap(boardId));
    }

    /** a board whose root holds two strokes at scale 1. */
    private ModelItem board() throws Exception {
        long id = store.addEntry(1, ThemeFactory.themeOf(Theme.BLACKBOARD));
        jp.quarotro.android.mindboard.model.Node root = store.getNodes(id).get(0);
        // Drawing scale 1 keeps the points as written, so the thumbnail shows them unchanged; the
        // two strokes meet at 30,40, and the expected list holds that point once.
        root.setDrawingScale(1f);
        store.saveNode(root);
        StyledElement drawing = store.createDrawing(root);
        List<LineSegment> lines = new ArrayList<LineSegment>();
        for (int[] p : new int[][] { { 1, 2, 30, 40 }, { 30, 40, 5, 6 } }) {
            LineSegment s = new DefaultStroke();
            s.setX0(p[0]);
            s.setY0(p[1]);
            s.setX1(p[2]);
            s.setY1(p[3]);
            lines.add(s);
        }
        drawing.setLines(lines);
        store.saveDrawing(drawing);
        return item(id);
    }

    private PushFileItemToGDrive2.Result upload(ModelItem item, String account, String token) {
        PushFileItemToGDriveConfig config = new PushFileItemToGDriveConfig(store, item, storage,
                new MyGoogleAccount(account), token);
        // The lambda supplies 10 as the folder's board limit, the count the free-folder test runs
        // into on its eleventh upload.
        return new PushFileItemToGDrive2(new SimpleGDriveService(storage), config, () -> 10).process();
    }

    private List<String> pull(String account, String token) throws Exception {
        return pull(new SimpleGDriveService(storage), account, token);
    }

    /** pulls the cloud folder as the browser does; returns what the observers were told, sorted. */
    private List<String> pull(SimpleGDriveService service, String account, String token) throws Exception {
        // Observers are called from the pool's thread, hence the synchronized list; sorting fixes
        // an order that the threads don't.
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        PullFilesFromGDriveObserver observer = new PullFilesFromGDriveObserver() {
            public void start() {
            }

            public void pulled(CloudFileId id, CloudFileProp prop) {
                seen.add("pulled " + id);
            }

            public void done(AbstractServiceObserver.Result result) {
                seen.add("done " + result);
            }
        };
        CloudFileItemContentGenerateObserver thumbnails = new CloudFileItemContentGenerateObserver() {
            public void rootNodeGenerated(CloudFileId id, CloudFileProp prop, Node root) {
                // Each generated root is written as its id, its theme type and every polyline
                // point as integer x,y.
                StringBuilder b = new StringBuilder("root " + id + " " + prop.getTheme().getThemeType());
                for (Polyline line : root.getDrawing().getPolylines()) {
                    for (Point2 p : line.getPoints()) {
                        b.append(" ").append((int) p.x).append(",").append((int) p.y);
                    }
                }
                seen.add(b.toString());
            }
        };
        // A single-thread pool runs the pull's work; shutdown then awaitTermination waits for all
        // of it, and the 20 s limit turns a hang into a failure.
        ExecutorService pool = Executors.newSingleThreadExecutor();
        new PullFilesFromGDrive(service, new PullFilesFromGDriveConfig(
                new MyGoogleAccount(account), token), observer, store, thumbnails).process(pool);
        pool.shutdown();
        assertTrue(pool.awaitTermination(20, TimeUnit.SECONDS));
        Collections.sort(seen);
        return seen;
    }

    private String json(long boardId) throws Exception {
        StringWriter out = new StringWriter();
        // Serializes the board the same way as the uploaded document, for comparison with the
        // cached copy.
        new DocumentSerializer(store).writeDocument(boardId, new JsonWriter(out));
        return out.toString();
    }

    private static String read(Reader reader) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int c; (c = reader.read()) != -1;) {
            b.append((char) c);
        }
        reader.close();
        return b.toString();
    }

    @Test
    public void boardUploadedIsListedCachedWithItsThumbnailThenTrashed() throws Exception {
        String account = "owner@example.com";
        String token = token(account);
        ModelItem item = board();
        assertEquals(PushFileItemToGDrive2.Result.OK, upload(item, account, token));

        List<String> seen = pull(account, token);
        assertEquals(3, seen.size());
        // Sorted, "done" comes before "pulled" and "root", so entry 1 holds the cloud id; it
        // starts with the account and one separator character, which the CloudFileId below strips.
        String cloudId = seen.get(1).substring("pulled ".length());
        assertEquals(Arrays.asList("done OK", "pulled " + cloudId, "root " + cloudId + " BLACKBOARD 1,2 30,40 5,6"), seen);
        CloudFileId id = new CloudFileId(account, cloudId.substring(account.length() + 1));
        // The pull cached the full document, and it must match the board's serialization character
        // for character.
        assertEquals(json(item.getModel().getId()), read(store.getJsonStorage().createMbJsonReader(id)));
        assertEquals(seen, pull(account, token)); // this time from the cache

        // Deleting removes the file and its cached copy, so the next pull reports only completion.
        assertTrue(new DeleteFileItemFromGDrive(new SimpleGDriveService(storage),
                new DeleteFileItemFromGDriveConfig(new MyGoogleAccount(account), token, new CloudFileItem(id)),
                store).process());
        assertFalse(store.getJsonStorage().hasFullCache(id));
        assertEquals(Arrays.asList("done OK"), pull(account, token));
    }

    @Test
    public void theFreeFolderTakesTenBoards() throws Exception {
        String account = "full@example.com";
        String token = token(account);
        // a new board: nothing drawn on its root yet
        ModelItem item = item(store.addEntry(1, ThemeFactory.getDefaultTheme()));
        for (int i = 0; i < 10; i++) {
            assertEquals(PushFileItemToGDrive2.Result.OK, upload(item, account, token));
        }
        // The same empty board goes up ten times; the eleventh upload is refused with
        // REACH_MAX_COUNT against the limit of 10 passed in upload().
        assertEquals(PushFileItemToGDrive2.Result.REACH_MAX_COUNT, upload(item, account, token));
    }

    @Test
    public void aTokenTheDriveRefusesIsReportedNotShownAsAnEmptyFolder() throws Exception {
        String account = "refused@example.com";
        // An empty token must end in NG both on the reused service, which already knows the root
        // folder, and on a fresh one.
        SimpleGDriveService service = new SimpleGDriveService(storage);
        assertEquals(Arrays.asList("done OK"), pull(service, account, token(account)));
        // the root folder is known by now: the folder list is the first call refused
        assertEquals(Arrays.asList("done NG"), pull(service, account, ""));
        assertEquals(Arrays.asList("done NG"), pull(account, ""));
    }

    @Test
    public void withoutATokenNothingReachesDrive() throws Exception {
        String account = "none@example.com";
        // With a null token each job fails: the upload returns NG, the pull reports NG and the
        // delete returns false.
        assertEquals(PushFileItemToGDrive2.Result.NG, upload(board(), account, null));
        assertEquals(Arrays.asList("done NG"), pull(account, null));
        CloudFileItem item = new CloudFileItem(new CloudFileId(account, "f1"));
        assertFalse(new DeleteFileItemFromGDrive(new SimpleGDriveService(storage),
                new DeleteFileItemFromGDriveConfig(new MyGoogleAccount(account), null, item), store).process());
    }
}
