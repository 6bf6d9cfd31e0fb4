/*
 * Resolves the manifest's launcher activity through the package manager and runs it to resumed. It
 * then draws its decor view into a bitmap twice and saves it as a PNG. Last, it samples the file
 * browser on an 8-pixel grid to print each distinct item it finds. The second drawing needs the
 * wait and looper idle in between, because the first drawing only queues thumbnail work.
 */
package jp.quarotro.android.mindboardfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import jp.quarotro.android.mindboard.browser.FileBrowserView;
import jp.quarotro.android.mindboard.browser.ModelItem;
import jp.quarotro.android.mindboard.browser.SelectableItem;

/**
 * Starts the app the way Android does: the manifest's MAIN/LAUNCHER activity through create, start and resume.
 * Its window is drawn into target/start.png and what is on screen is printed.
 * Run with: mvn -q -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();

        // the first drawing asks for the thumbnails, which are made in the background
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // This gives the background thumbnail work time to post its results. idleMainLooper then
        // runs them, so the second draw shows them.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which under Maven is the project root.
        File png = new File("target/start.png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality value 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        FileBrowserView browser = (FileBrowserView) activity.findViewById(R.id.myFileFinder);
        Set<SelectableItem> boards = new LinkedHashSet<SelectableItem>();
        // Points are sampled every 8 pixels, and the LinkedHashSet counts each item once in
        // first-hit order. A 200x100 board is hit about 25x13 times but counted once. An item
        // narrower than 8 pixels can be missed.
        for (int y = 0; y < browser.getHeight(); y += 8) {
            for (int x = 0; x < browser.getWidth(); x += 8) {
                SelectableItem item = browser.itemAt(x, y);
                if (item != null) {
                    boards.add(item);
                }
            }
        }
        System.out.println("Started " + main.getName() + " (" + window.getWidth() + "x" + window.getHeight()
                + "), drawn into " + png.getAbsolutePath());
        // The tab count in this text is fixed, not read from the browser. The open tab is printed
        // 1-based.
        System.out.println("Tabs: 3 local tabs (a cloud tab too once a Google account is set), open: tab "
                + (browser.getSelectedTabIndex() + 1));
        System.out.println("Boards in the open tab: " + boards.size());
        for (SelectableItem item : boards) {
            // Items that are not ModelItem count toward the total above but are not listed.
            if (item instanceof ModelItem) {
                ModelItem board = (ModelItem) item;
                System.out.println("  board " + board.getModel().getId() + ", theme " + board.getModel().getTheme()
                        + ", at " + board.getBounds().toShortString());
            }
        }
    }
}
