package jp.quarotro.android.mindboardfree.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.dorbevia.model.Theme;
import com.dorbevia.theme.ThemeFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.quarotro.android.mindboard.ExportFormat;
import jp.quarotro.android.mindboard.ExportListener;
import jp.quarotro.android.mindboard.ShareMode;
import jp.quarotro.android.mindboard.ShareModeListener;
import jp.quarotro.android.mindboard.model.Node;
import jp.quarotro.android.mindboard.receiver.PngExportReceiver;
import jp.quarotro.android.mindboard.service.BasePngExportService;
import jp.quarotro.android.mindboard.storage.MindBoardStore;

/**
 * Runs the PNG preview export end to end in native graphics mode, so drawing yields real pixels. A
 * BLACKBOARD board gets one extra node moved to x 400 and saved. PngExportService is then started
 * with only the board id while a receiver built like ExportActivity's records events. The test
 * waits for stopSelf, drains the main looper to deliver the broadcasts, and then checks the last
 * two events. It also decodes cacheDir/images/<id>.png to check that the image is wider than tall
 * and that its corner shows the theme's background colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PngExportServiceTest {

    /** the map menu's "PNG preview": the service draws the board into cacheDir/images/<id>.png and says so. */
    @Test
    public void boardIsDrawnToThePngCacheAndTheReceiverHearsOfIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MindBoardStore store = new MindBoardStore(context);
        long id = store.addEntry(0, ThemeFactory.themeOf(Theme.BLACKBOARD));
        // The new node is attached to the first node the store returns for the board, and the cast
        // expects the store to hand back a Node.
        Node child = (Node) store.addLeftNode(id, store.getNodes(id).get(0));
        child.setType(2);
        child.setX(400);
        // The service receives only the id and reads the board itself, so the type and x changes
        // count only once they are saved.
        store.saveNode(child);

        // as ExportActivity registers it
        final List<String> heard = new ArrayList<String>();
        PngExportReceiver receiver = new PngExportReceiver(new ExportListener() {
            public void onExportStart(ExportFormat fmt) { heard.add("start " + fmt); }
            public void onExportProgress(ExportFormat fmt, int percent) { }
            public void onExportFinish(ExportFormat fmt) { heard.add("finish " + fmt); }
        }, new ShareModeListener() {
            public void onComplete(long selectedId, String path, ShareMode mode) {
                heard.add("complete " + selectedId + " " + path + " " + mode);
            }
            public void onCancel() { heard.add("cancel"); }
        });
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, BasePngExportService.buildIntentFilter());

        // The event-type key here is "export_event_type", not the PDF service's
        // "pdf_export_event_type".
        Intent intent = new Intent(context, PngExportService.class).setAction("PngExportService_action_save")
                .putExtra("extra_file_id", id).putExtra("export_event_type", ShareMode.TYPE_PREVIEW.getCode());
        PngExportService service = Robolectric.buildService(PngExportService.class, intent).create().startCommand(0, 1).get();
        // The service is waited on for up to 10 s (500 × 20 ms) until it stops itself.
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(service).isStoppedBySelf());
        File png = new File(new File(context.getCacheDir(), "images"), id + ".png");
        // finish may sit anywhere in the list, but the last two entries must be start and then
        // complete. The full list is the failure message.
        assertTrue(heard.toString(), heard.contains("finish PNG_EXPORT"));
        assertEquals("start PNG_EXPORT", heard.get(heard.size() - 2));
        // complete carries the board id, the absolute path of the cached PNG and the mode's name,
        // TYPE_PREVIEW.
        assertEquals("complete " + id + " " + png.getAbsolutePath() + " TYPE_PREVIEW", heard.get(heard.size() - 1));
        byte[] bytes = Files.readAllBytes(png.toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Wider than tall is expected from the node placed at x 400.
        assertTrue(bitmap.getWidth() > bitmap.getHeight());
        // Corner pixel (0, 0) is expected to be bare background, with no node drawn over it.
        assertEquals(ThemeFactory.themeOf(Theme.BLACKBOARD).getBackgroundColor(), bitmap.getPixel(0, 0));
    }
}
