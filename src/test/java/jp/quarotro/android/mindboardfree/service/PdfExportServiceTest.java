/*
 * Exercises PdfExportService's error path. A board is created, a stale PDF is left in
 * cacheDir/images under its id, and then the board is deleted. The service is started to save that
 * id while a receiver built like ExportActivity's listens. The test polls until the service stops
 * itself and drains the main looper so the local broadcasts arrive. It then checks that the last
 * events end in cancel rather than complete, and that the stale file is gone.
 */
package jp.quarotro.android.mindboardfree.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.dorbevia.theme.ThemeFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.quarotro.android.mindboard.ExportFormat;
import jp.quarotro.android.mindboard.ExportListener;
import jp.quarotro.android.mindboard.ShareListener;
import jp.quarotro.android.mindboard.ShareType;
import jp.quarotro.android.mindboard.receiver.PdfExportReceiver;
import jp.quarotro.android.mindboard.service.BasePdfExportService;
import jp.quarotro.android.mindboard.storage.MindBoardStore;

/**
 * The KitKat PDF service. Its page (PdfDocument) cannot be written under Robolectric 4.18.1, so only
 * its error report is run here: a board that is no longer there ends in the error broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfExportServiceTest {

    @Test
    public void boardThatIsGoneEndsInTheErrorBroadcastAndTheServiceStops() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MindBoardStore store = new MindBoardStore(context);
        // The returned id names both the cache file and the extra the service reads.
        long id = store.addEntry(0, ThemeFactory.getDefaultTheme());
        // the PDF that an earlier export of the board left in the cache is not reported as the result
        File earlier = new File(new File(context.getCacheDir(), "images"), id + ".pdf");
        earlier.getParentFile().mkdirs();
        // ISO-8859-1 keeps each character to one byte, so the file holds exactly the text written.
        Files.write(earlier.toPath(), "%PDF-1.4\n%%EOF\n".getBytes("ISO-8859-1"));
        // The board is removed before the service starts, so the id it receives points to nothing.
        store.removeEntry(id, 0);

        // as ExportActivity registers it
        final List<String> heard = new ArrayList<String>();
        PdfExportReceiver receiver = new PdfExportReceiver(new ExportListener() {
            public void onExportStart(ExportFormat fmt) { heard.add("start " + fmt); }
            public void onExportProgress(ExportFormat fmt, int percent) { }
            public void onExportFinish(ExportFormat fmt) { heard.add("finish " + fmt); }
        }, new ShareListener() {
            public void onComplete(long selectedId, String path, ShareType type) { heard.add("complete"); }
            public void onCancel() { heard.add("cancel"); }
        });
        // The filter comes from the service's base class, so the receiver hears the same actions
        // the service sends.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, BasePdfExportService.buildIntentFilter());

        // These action and extra keys are literals and must match what the service reads. Note
        // that the PDF service's type key differs from the PNG one.
        Intent intent = new Intent(context, PdfExportService.class).setAction("PdfExportService_action_save")
                .putExtra("extra_file_id", id).putExtra("pdf_export_event_type", ShareType.TYPE_PREVIEW.getCode());
        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1. The work finishes
        // off the main thread, hence the poll below.
        PdfExportService service = Robolectric.buildService(PdfExportService.class, intent).create().startCommand(0, 1).get();
        // The poll waits at most 500 × 20 ms = 10 s and stops early once the service has called
        // stopSelf.
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        // Local broadcasts are delivered on the main looper, so the listener list stays empty for
        // them until it is idled.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the last three events are checked, in the order finish, start, cancel. Earlier
        // events from setup do not matter.
        assertEquals(Arrays.asList("finish PDF_EXPORT", "start PDF_EXPORT", "cancel"), heard.subList(heard.size() - 3, heard.size()));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // list() returns null if the folder is missing, so this also requires that images still
        // exists, but empty.
        assertEquals(0, new File(context.getCacheDir(), "images").list().length);
    }
}
