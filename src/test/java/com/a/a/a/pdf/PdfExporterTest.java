/*
 * Builds a board in MindBoardStore and runs PdfExporter as far as it goes. It then checks the JSON
 * work file the exporter leaves, as parsed by DocumentReader, and the page that PageRenderer draws
 * from that model onto a bitmap. The progress listener shows how far each stage got: 20 after the
 * export call and 99 after rendering. A second test feeds DocumentReader hand-written JSON to show
 * that a child of an unrecognised type is dropped.
 */
package com.a.a.a.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.a.a.a.mindmap.export.DocumentReader;
import com.a.a.a.mindmap.export.ProgressListener;
import com.a.a.a.mindmap.export.model.Document;
import com.a.a.a.mindmap.export.model.Node;
import com.a.a.a.mindmap.export.model.Point2;
import com.a.a.a.mindmap.export.model.Polyline;
import com.dorbevia.app.core.model.DefaultStroke;
import com.dorbevia.app.core.model.LineSegment;
import com.dorbevia.core.common.model.StyledElement;
import com.dorbevia.model.Theme;
import com.dorbevia.theme.ThemeFactory;

import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.quarotro.android.mindboard.storage.MindBoardStore;

/**
 * The KitKat PDF path up to the page: PdfDocument.startPage throws under Robolectric 4.18.1, so the
 * page is drawn here onto a Bitmap with the exporter's own PageRenderer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfExporterTest {

    private static LineSegment segment(int x0, int y0, int x1, int y1) {
        LineSegment s = new DefaultStroke();
        s.setX0(x0);
        s.setY0(y0);
        s.setX1(x1);
        s.setY1(y1);
        return s;
    }

    @Test
    public void boardJsonBecomesTheModelThatIsDrawnOnTheLandscapePage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MindBoardStore store = new MindBoardStore(context);
        long id = store.addEntry(0, ThemeFactory.themeOf(Theme.BLACKBOARD));
        jp.quarotro.android.mindboard.model.Node child =
                (jp.quarotro.android.mindboard.model.Node) store.addLeftNode(id, store.getNodes(id).get(0));
        child.setType(2);
        child.setX(400);
        child.setLineColor(Color.GREEN);
        child.setDrawingColor(Color.RED);
        child.setDrawingWidth(4);
        child.setDrawingScale(2f);
        store.saveNode(child);
        StyledElement drawing = store.createDrawing(child);
        // The first two segments meet at (0,10) and so join; the third, at y=20, stands alone,
        // which gives the two polylines checked below.
        List<LineSegment> lines = new ArrayList<LineSegment>();
        lines.add(segment(-20, -10, 0, 10));
        lines.add(segment(0, 10, 20, -10));
        lines.add(segment(-20, 20, 20, 20));
        drawing.setLines(lines);
        store.saveDrawing(drawing);

        final List<Integer> progress = new ArrayList<Integer>();
        PdfExporter exporter = new PdfExporter(store, new ProgressListener() {
            public void onProgress(int percent) {
                progress.add(percent);
            }
        });
        exporter.setWatermarkEnabled(true);
        File work = new File(context.getCacheDir(), "work");
        try {
            // The exception raised for the PDF page is swallowed; what gets checked is the work
            // file written before it and the progress reported so far.
            exporter.export(new File(context.getCacheDir(), id + ".pdf"), work, id);
        } catch (IllegalStateException pageOfPdfDocumentUnderRobolectric) {
        }
        // The last reported percent after export is 20; rendering below raises it to 99, so
        // PageRenderer reports progress through the same exporter.
        assertEquals(20, (int) progress.get(progress.size() - 1));

        Document document = new DocumentReader().readDocument(new FileReader(work));
        assertEquals(ThemeFactory.themeOf(Theme.BLACKBOARD).getBackgroundColor(), document.getSettings().getBackgroundColor());
        assertEquals(Node.Alignment.CENTER, document.getRoot().getAlignment());
        // Though it was added with addLeftNode, the child reads back with RIGHT alignment at
        // x=400.
        Node right = document.getRoot().getChildren().get(0);
        assertEquals(Node.Alignment.RIGHT, right.getAlignment());
        assertEquals(400, right.getCenter().x, 0);
        assertEquals(Color.GREEN, right.getLineColor().toArgb());
        assertEquals(Color.RED, right.getDrawingColor().toArgb());
        assertEquals(4, right.getDrawingWidth(), 0);
        // joined strokes make one polyline, in drawing scale
        List<Polyline> polylines = right.getDrawing().getPolylines();
        assertEquals(2, polylines.size());
        assertEquals(3, polylines.get(0).getPoints().size());
        // Trace: the first polyline's third point is (20,-10), which the drawing scale of 2 turns
        // into (40,-20).
        Point2 last = polylines.get(0).getPoints().get(2);
        assertEquals(40, last.x, 0);
        assertEquals(-20, last.y, 0);

        // 842x595 is A4 in landscape, in points; the page size passed to render comes from the
        // exporter.
        Bitmap page = Bitmap.createBitmap(842, 595, Bitmap.Config.ARGB_8888);
        new PageRenderer(exporter, exporter).render(new Canvas(page), document, exporter.getPageSize());
        int background = document.getSettings().getBackgroundColor();
        assertEquals(background, page.getPixel(0, 0));
        assertTrue("branch in the line colour", count(page, Color.GREEN, 595) > 0);
        assertTrue("drawing in the drawing colour", count(page, Color.RED, 595) > 0);
        // Fewer background pixels than the full 842x50 in the top 50 rows means something, the
        // watermark, is drawn there.
        assertTrue("free edition's watermark at the top", count(page, background, 50) < 842 * 50);
        assertEquals(99, (int) progress.get(progress.size() - 1));
    }

    @Test
    public void aChildOfAnUnknownShapeIsSkippedWithItsSubnodes() throws Exception {
        // The root (type 0) has two children: type 3 at x=200 carrying a type-1 subnode, and type
        // 2 at x=400. Only the type-2 child survives, and the type-1 subnode is not lifted up in
        // its parent's place.
        String json = "{\"nodeData\":{\"node\":" + node(0, 0, node(3, 200, node(1, -200, "")) + "," + node(2, 400, "")) + "}}";
        Document document = new DocumentReader().readDocument(new StringReader(json));
        assertEquals(1, document.getRoot().getChildren().size());
        assertEquals(400, document.getRoot().getChildren().get(0).getCenter().x, 0);
    }

    /**
     * Emits one node as JSON with a fixed size, colours, scale and an empty line list. The root is
     * a bare node object, and any other node is wrapped as {"node":…}; both keep subNodes inside
     * their own subNodeList.
     */
    private static String node(int type, int x, String subNodes) {
        String node = "{\"type\":" + type + ",\"x\":" + x + ",\"y\":0,\"width\":100,\"height\":60,\"lineColor\":0,"
                + "\"drawingColor\":0,\"drawingScale\":100,\"drawingWidth\":2,\"drawing\":{\"lineList\":[]}";
        return type == 0 ? node + ",\"subNodeList\":[" + subNodes + "]}" : "{\"node\":" + node + ",\"subNodeList\":[" + subNodes + "]}}";
    }

    /**
     * Counts pixels exactly equal to color across the full width of rows 0 to rows-1; anti-aliased
     * edge pixels do not match and are not counted.
     */
    private static int count(Bitmap bitmap, int color, int rows) {
        int n = 0;
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }
}
