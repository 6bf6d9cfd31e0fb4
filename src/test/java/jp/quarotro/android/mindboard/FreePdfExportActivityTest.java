/*
 * Builds a board whose branch has 120 separate strokes, opens FreePdfExportActivity on it, and
 * starts its task by hand. The first test follows the WebView path: it waits for a page to load,
 * reads the HTML written for it, then feeds a result through the page's java bridge and checks the
 * PDF file returned. The second stores the server preference first and checks that the server path
 * ends with its progress dialog closed and nothing loaded or returned.
 */
package jp.quarotro.android.mindboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dorbevia.app.core.model.DefaultStroke;
import com.dorbevia.app.core.model.LineSegment;
import com.dorbevia.core.common.model.StyledElement;
import com.dorbevia.theme.ThemeFactory;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import jp.quarotro.android.mindboard.model.Node;
import jp.quarotro.android.mindboard.pdf.JsResultBridge;
import jp.quarotro.android.mindboard.pdf.PdfActivityTask;
import jp.quarotro.android.mindboard.pdf.WebPdfActivityTask;
import jp.quarotro.android.mindboard.storage.MindBoardStore;
import jp.quarotro.android.mindboardfree.FreePdfExportActivity;

/**
 * The PDF path before KitKat. WebView runs no JavaScript under Robolectric: the page written for it is
 * checked, and the bridge is handed the result as the page's script would. Robolectric's WebView never
 * takes a size and has no Handler (both come from the WebView provider), so the controller is started
 * here as the web view's first size change starts it, with a main-thread Handler.
 */
@RunWith(RobolectricTestRunner.class)
public class FreePdfExportActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** a board whose one branch has many separate strokes, enough to fill several chunks of the page */
    private long board() {
        MindBoardStore store = new MindBoardStore(context);
        long id = store.addEntry(0, ThemeFactory.getDefaultTheme());
        Node child = (Node) store.addLeftNode(id, store.getNodes(id).get(0));
        // Type 1 child at x=-400. Each stroke runs from (i,0) to (i,30) and shares no end point
        // with another, so none join.
        child.setType(1);
        child.setX(-400);
        store.saveNode(child);
        StyledElement drawing = store.createDrawing(child);
        List<LineSegment> lines = new ArrayList<LineSegment>();
        for (int i = 0; i < 120; i++) {
            LineSegment s = new DefaultStroke();
            s.setX0(i);
            s.setY0(0);
            s.setX1(i);
            s.setY1(30);
            lines.add(s);
        }
        drawing.setLines(lines);
        store.saveDrawing(drawing);
        return id;
    }

    private BaseActivity build(long id) {
        Intent intent = new Intent(context, FreePdfExportActivity.class)
                .putExtra("fileId", String.valueOf(id)).putExtra("pdfExportEventType", "0");
        return Robolectric.buildActivity(FreePdfExportActivity.class, intent).setup().get();
    }

    private static WebView webView(BaseActivity activity) {
        // The content view is a LinearLayout whose first child is the WebView the task loads its
        // page into.
        return (WebView) ((LinearLayout) shadowOf(activity).getContentView()).getChildAt(0);
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Sleeps in real time between main-looper idles and gives up silently after about 10 s
        // (500 × 20 ms), leaving the assertions that follow to fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pageDrawsTheBoardWithTheWatermarkAndTheScriptResultBecomesThePdf() throws Exception {
        long id = board();
        BaseActivity activity = build(id);
        ActivityDelegate delegate = activity.getDelegate();
        ((WebPdfActivityTask) activity.getActivityLifecycle()).startWebPdf(id, delegate,
                new Handler(Looper.getMainLooper()), webView(activity), delegate.getStorageProvider());
        final ShadowWebView web = shadowOf(webView(activity));
        // The page is written to a file and loaded by file URI, and that file is read back below.
        waitFor(() -> web.getLastLoadedUrl() != null);

        String html = new String(Files.readAllBytes(new File(new URI(web.getLastLoadedUrl())).toPath()), "UTF-8");
        assertTrue(html.startsWith("<!DOCTYPE html><html><head><base href='file:///android_asset/' />"
                + "<script type='text/javascript' src='xpdf.js'></script>"));
        // 842x595 is the landscape A4 page, in points.
        assertTrue(html.contains("var mPDFWriter = new XPDF.PDFWriter(842,595);"));
        String watermark = new String(Files.readAllBytes(new File("src/main/assets/urlwatermark.js").toPath()), "UTF-8").trim();
        // The asset's watermark script, trimmed, must come right after the addRawContent('Q\n')
        // call.
        assertTrue(html.contains("mPDFWriter.addRawContent('Q\\n');" + watermark));
        assertTrue(html.endsWith("return mPDFWriter.asString();};var process = function(){ java.setResult(process1()); };"
                + "</script></head><body onLoad='process();'></body></html>"));
        // the 120 strokes and the branch (the page spans several chunks of the writer)
        assertEquals(120 + 1, html.split("mPDFWriter.closeAsStroke\\(\\);").length - 1);

        String pdf = "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n%%EOF\n";
        ((JsResultBridge) web.getJavascriptInterface("java")).setResult(pdf);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File out = new File(shadowOf(activity).getResultIntent().getStringExtra("pdfFilePath"));
        assertTrue(out.getName().endsWith(".pdf"));
        // ISO-8859-1 maps each char of the result to one byte, which is what the saved file is
        // expected to hold.
        assertArrayEquals(pdf.getBytes("ISO-8859-1"), Files.readAllBytes(out.toPath()));
    }

    /** usePdfRenderingServer can only be on if it was already stored: PdfGenerator then answers NG as written. */
    @Test
    public void hiddenServerSettingTakesTheServerPathWhichAnswersNg() throws Exception {
        // commit() writes synchronously, so the preference is in place before the activity and
        // task read it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("usePdfRenderingServer", true).commit();
        long id = board();
        BaseActivity activity = build(id);
        ActivityDelegate delegate = activity.getDelegate();
        ((PdfActivityTask) activity.getActivityLifecycle()).startPdf(id, delegate,
                new Handler(Looper.getMainLooper()), delegate.getStorageProvider());
        // The latest dialog right after startPdf is its progress dialog.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());

        assertFalse(progress.isShowing());
        // No page is ever loaded into the WebView on this path.
        assertNull(shadowOf(webView(activity)).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
        // No result is set and the activity is not finishing: the export goes no further than
        // closing the dialog.
        assertNull(shadowOf(activity).getResultIntent());
    }
}
