/*
 * Shows files as a scrollable grid of thumbnail cells, one tab at a time, with local tabs read
 * from database tables and an extra cloud tab when an account and Play services are available.
 * Touches go to the GestureDetector first for double tap and long press, then to onTouchDown,
 * onTouchMove and onTouchUp. These handlers share the touch coordinates, the drag flag and dragged
 * item, tabState, the pending tab and viewPositionY, and they notify SelectionListeners. onDraw
 * reads the same state to lay out and draw the scrolled items, the tab bar and a floating copy of
 * the dragged item. Local thumbnails come from an ItemRenderer on a single-thread executor and
 * cloud thumbnails from CloudItemPathObserver, and both trigger invalidate through the main
 * Handler.
 */
package jp.quarotro.android.mindboard.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.dorbevia.core.common.model.NodeAttributes;
import com.app.core.view.paint.indicator.IndicatorGeometry;
import com.app.core.view.paint.indicator.PageIndicator;
import com.app.core.view.paint.indicator.PageItem;
import com.app.core.view.paint.indicator.ShapeDrawer;
import jp.quarotro.android.mindboard.EditionProvider;
import jp.quarotro.android.mindboard.FileManagerProvider;
import jp.quarotro.android.mindboard.PlayServicesChecker;
import jp.quarotro.android.mindboard.browser.SelectionListener.ModelSelectionChange;
import jp.quarotro.android.mindboard.browser.SelectionListener.SelectionChange;
import jp.quarotro.android.mindboard.canvas.LinearTransform;
import jp.quarotro.android.mindboard.canvas.PaintModel;
import jp.quarotro.android.mindboard.canvas.Stroke;
import jp.quarotro.android.mindboard.canvas.StrokeConverter;
import jp.quarotro.android.mindboard.gd.CloudFileId;
import jp.quarotro.android.mindboard.gd.CloudFileItemContentGenerateObserver;
import jp.quarotro.android.mindboard.gd.CloudFileProp;
import jp.quarotro.android.mindboard.gd.MyAccountConfigStorage;
import jp.quarotro.android.mindboard.gd.MyAccountManager;
import jp.quarotro.android.mindboard.gd.MyGoogleAccount;
import jp.quarotro.android.mindboard.layout.ExportStatus;
import jp.quarotro.android.mindboard.layout.Margins;
import jp.quarotro.android.mindboard.layout.ScreenLayout;
import jp.quarotro.android.mindboard.model.Node;
import jp.quarotro.android.mindboard.model.NodeColors;
import jp.quarotro.android.mindboard.model.NoOpNodeListener;
import jp.quarotro.android.mindboard.storage.DrawingDbHelper;
import jp.quarotro.android.mindboard.storage.DrawingTable;
import jp.quarotro.android.mindboard.storage.FileDbHelper;
import jp.quarotro.android.mindboard.storage.FileOrderDbHelper;
import jp.quarotro.android.mindboard.storage.FileTable;
import jp.quarotro.android.mindboard.storage.MindBoardStore;
import jp.quarotro.android.mindboard.storage.NodeDbHelper;
import jp.quarotro.android.mindboard.storage.NodeTable;
import jp.quarotro.android.mindboard.storage.TabOrderSetImpl;

/**
 * ファイルの一覧をタブごとに表示するカスタムView。
 *
 */
public abstract class FileBrowserView extends View implements FileManagerProvider,
    EditionProvider {
  /** ローカルのタブの数  */
  private final static int TAB_COUNT =
      FileDbHelper.defaultTabCount;
  /** クラウドストアを表すタブのインデックス */
  private final static int CLOUD_TAB_INDEX =
      FileDbHelper.defaultTabCount;
  /** 角を丸める半径の、アイテムの幅に対する割合 */
  private final static float RADIUS_RATE = 0.15f;
  /** 一時利用するための矩形 */
  private final static RectF TMP_RECT = new RectF();
  /** タッチしたポイントのX座標 */
  private float touchX;
  /** タッチしたポイントのY座標 */
  private float touchY;
  /** ドラッグ状態を判断するためのタッチ時のX座標 */
  private float downX;
  /** ドラッグ状態を判断するためのタッチ時のY座標 */
  private float downY;
  /** スクロール時に利用する、直前のスクロール時のY座標 */
  private float lastDragY;
  /** アイテム選択、ドラッグ操作の通知をうけるリスナの一覧 */
  private final List<SelectionListener> listeners = new ArrayList<SelectionListener>();

  /**
   * Supplies the action bar height through getCount. While it is null, getActionBarHeight returns
   * null and updateLayout uses the status bar height as the grid gap, unless an export is active.
   */
  private Countable actionBarHeightValueProvider;

  /**
   * ファイルモデルを管理するファイルマネージャ。
   */
  private MindBoardStore fileManager;
  /** ドラッグ操作しているか */
  private boolean underDragging;
  /**
   * ステータスバーの高さをキャッシュする。表示位置を調整するときに利用する。
   */
  private Integer statusBarHeightCache;
  /** 縦方向のスクロール位置。画面スクロールでここが変更される。 */
  private float viewPositionY;
  /** アイテムの高さ */
  private Integer itemHeight;
  /** アイテムの幅 */
  private Integer itemWidth;

  /**
   * Created lazily by getLayoutManager. Its item list gives the display order, and onTouchMove
   * edits that list directly during a drag.
   */
  private GridLayout layoutManager;
  /**
   * One reusable cell that describes the floating copy of the dragged item. onDraw resets its
   * colors and bounds on every frame.
   */
  private GridCell dummyItem;


  /**
   * Every callback returns false, so onTouchEvent still runs its own down, move and up handling
   * for the same events. Only double tap and long press act.
   */
  private final class GestureHandler implements GestureDetector.OnDoubleTapListener,
      GestureDetector.OnGestureListener {

    @Override public final boolean onDoubleTap(final MotionEvent e) {
      final float x = e.getX();
      final float y = e.getY();
      // itemAt turns the view Y into content Y, so the hit test takes scroll and gap into account.
      SelectableItem tapped = itemAt((int) x, (int) y);
      if (tapped != null) {
        // A double tap always reports SELECTED_ITEM_SELECTED, even when the item is not
        // highlighted. Model items and cloud items go to different listener methods.
        if (tapped instanceof ModelItem) {
          ModelItem selected = (ModelItem) tapped;
          for (SelectionListener l : listeners) {
            l.onModelSelectionChanged(ModelSelectionChange.SELECTED_ITEM_SELECTED, selected);
          }
        } else if (tapped instanceof CloudFileItem) {
          CloudFileItem selected = (CloudFileItem) tapped;
          for (SelectionListener l : listeners) {
            l.onSelectionStateChanged(SelectionChange.SELECTED_ITEM_SELECTED, selected);
          }
        }
      }
      // Returning false lets onTouchEvent also handle this event through onTouchDown.
      return false;
    }

    @Override public final boolean onDoubleTapEvent(MotionEvent e) {
      return false;
    }
    @Override public final boolean onSingleTapConfirmed(MotionEvent e) {
      return false;
    }
    @Override public final boolean onDown(MotionEvent e) {
      return false;
    }
    @Override public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
        float velocityY) {
      return false;
    }

    @Override public final void onShowPress(MotionEvent e) {}
    @Override public final boolean onSingleTapUp(MotionEvent e) {
      return false;
    }
    @Override public final boolean onScroll(MotionEvent e1, MotionEvent e2,
        float distanceX, float distanceY) {
      return false;
    }

    @Override public final void onLongPress(MotionEvent e) {
      final float x = e.getX();
      final float y = e.getY();
      SelectableItem tapped = itemAt((int) x, (int) y);
      if (tapped == null) {
        return;
      }
      // On the cloud tab every hit item is cast to CloudFileItem, and one that the file manager
      // does not report as fully cached cannot be dragged. On local tabs any hit item can start a
      // drag.
      boolean available = !isCloudTab() || ((CloudFileItem) tapped).isFullyCached(getFileManager());
      if (!available) {
        return;
      }
      // setUnderDraggingItem marks the item selected, so drawItems skips it and onDraw draws it
      // floating instead.
      setUnderDraggingMode(true);
      setUnderDraggingItem(tapped);
      // ダミーアイテム表示のための情報
      dragOffsetX = Math.abs(tapped.getLeft() - x);
      dragOffsetY = (getViewPositionY() * -1) + y - tapped.getTop();
      invalidate();
    }
  }

  /**
   * onTouchUp picks one by comparing the tab the drag started on with the open tab it ended over.
   */
  enum DropAction {
    LOCAL_TO_LOCAL, LOCAL_TO_CLOUD, CLOUD_TO_LOCAL;
  }
  /**
   * OPEN while a dragged item hovers over another tab. onDraw then draws the open tab strip and
   * clips the items to the remaining area.
   */
  enum TabState {
    DEFAULT, OPEN;
  }

  /**
   * Carries a rectangle and its corner radii. The bounds may be the shared TMP_RECT, so they hold
   * only until the next insetRectFor call.
   */
  static class RoundRectParams {
    RectF bounds;
    float radiusX;
    float radiusY;

    RoundRectParams(RectF bounds,
                    float radiusX, float radiusY) {
      this.bounds = bounds;
      this.radiusX = radiusX;
      this.radiusY = radiusY;
    }
  }

  /**
   * Snapshot of the current items for lookup by uuid. The constructor casts every item to
   * CloudFileItem, so it is only built while the cloud tab is shown. findByUuid scans in order and
   * returns the first match or null.
   */
  private static class CloudItemIndex {
    private final List<CloudFileItem> items;

    CloudItemIndex(List<SelectableItem> source) {
      items = new ArrayList<CloudFileItem>();
      for (SelectableItem i : source) {
        CloudFileItem ci = (CloudFileItem) i;
        items.add(ci);
      }
    }

    CloudFileItem findByUuid(String uuid) {
      for (CloudFileItem ci : items) {
        if (ci.getFileId().getUuid().equals(uuid)) {
          return ci;
        }
      }
      return null;
    }
  }

  /**
   * Keeps only the most recently generated root node and its stroke model, and caches one Path per
   * file id. A file whose Path is not cached and is not that latest node gets an empty Path.
   */
  static class CloudItemPathObserver
      implements CloudFileItemContentGenerateObserver {
    private final FileBrowserView owner;
    private FileIdPathCache pathCache;
    private CloudFileId observedFileId;
    private com.a.a.a.mindmap.export.model.Node rootNode;
    private PaintModel layoutModel;

    CloudItemPathObserver(FileBrowserView owner) {
      this.owner = owner;
    }

    /**
     * Returns a copy of the cached Path, so callers can transform it in place without changing the
     * cache.
     */
    private Path buildPath(CloudFileItem item) {
      CloudFileId fileId = item.getFileId();
      // キャッシュにあるかを確認する
      {
        Path foundPath = getPathCache().getPathForFile(fileId);
        if (foundPath != null) {
          return PathUtils.copy(foundPath);
        }
      }
      // 最後に生成されたルートノードが対象のファイルのものであれば Path を作る
      {
        // The uuid check makes sure the held root node belongs to this item before it is used for
        // scaling.
        boolean updated =
            layoutModel != null
            && rootNode != null
            && observedFileId != null
            && fileId.getUuid().equals(observedFileId.getUuid());
        // The empty Path is not cached, so a later rootNodeGenerated for this file can still build
        // the real one.
        if (!updated) {
          Path path = new Path();
          return path;
        }
        Path root = new Path();
        // The Path is cached before the strokes are drawn into it. Because it is the same object,
        // the cache ends up holding the filled path.
        getPathCache().putPathForFile(fileId, root);
        // Scales the root node width to 80% of the item width. For an item width of 200 and a root
        // width of 1000, ratio is 0.2 and the scale is 0.16.
        float width = 1.0f * rootNode.getBounds().size.width;
        float ratio = item.getWidth() / width;
        float scaleRatio = 0.8f * ratio;
        LinearTransform transform = new LinearTransform();
        transform.setScale(scaleRatio);
        for (Stroke s : layoutModel.getStrokes()) {
          s.drawTo(root, transform);
        }
        return PathUtils.copy(root);
      }
    }

    private FileIdPathCache getPathCache() {
      if (pathCache == null) {
        pathCache = new FileIdPathCache();
      }
      return pathCache;
    }

    /**
     * Casts without checking, so callers must pass a CloudFileItem.
     */
    public final Path pathOf(SelectableItem item) {
      return buildPath((CloudFileItem) item);
    }

    public final void clearCache() {
      getPathCache().clear();
    }

    /**
     * The drawing is converted into a stroke model on the calling thread. Only the field updates
     * and layout work are posted to the view's handler.
     */
    @Override
    public final void rootNodeGenerated(final CloudFileId fileId,
        final CloudFileProp props, final com.a.a.a.mindmap.export.model.Node rootNode) {
      final PaintModel model = StrokeConverter.toPaths(StrokeConverter.toSegments(rootNode.getDrawing()));
      // 最後に生成されたルートノードとパスのキャッシュはグリッドが読む UI スレッドで更新し、ルートノードごとに Path を作っておく
      owner.handler.post(new Runnable() {
        @Override public final void run() {
          observedFileId = fileId;
          CloudItemPathObserver.this.rootNode = rootNode;
          layoutModel = model;
          // Only the first cloud item with a matching uuid gets the props and background slot. The
          // grid is laid out again at the current main area width, and then that item's Path is
          // built and cached.
          List<SelectableItem> items = owner.getLayoutManager().getItems();
          for (SelectableItem item : items) {
            boolean match = !item.isCloudFile();
            if (match) {
              continue;
            }
            CloudFileItem castItem = (CloudFileItem) item;
            if (castItem.getFileId().getUuid().equals(observedFileId.getUuid())) {
              castItem.setProps(props);
              castItem.setSlot(props.getBackgroundColor());
              owner.getLayoutManager().setWidth(owner.getMainAreaWidth());
              owner.getLayoutManager().layoutItems();
              buildPath(castItem);
              break;
            }
          }
          // Runs even when no item matched, so the view always repaints after a node is generated.
          owner.invalidate();
        }
      });
    }

  }

  /**
   * Euclidean distance. onTouchUp compares it with 20 pixels to tell a tap from a scroll.
   */
  private static float distance(float x0, float y0, float x1, float y1) {
    return (float) Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1));
  }
  private Paint fillPaint;
  private Paint strokePaint;
  /**
   * One shared Paint is recolored on each call, so the color it carries only holds until the next
   * call.
   */
  private Paint itemFillPaint(BoundsProvider rect) {
    if (fillPaint == null) {
      fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      fillPaint.setStyle(Paint.Style.FILL);
    }
    fillPaint.setColor(rect.getFillColor());
    return fillPaint;
  }

  /**
   * Both inset helpers return the static TMP_RECT, so each drawRoundRect has to run before the
   * next helper call overwrites it. The fill uses the 2% inset, which is slightly larger than the
   * 5% inset of the border.
   */
  private void drawItemBackground(Canvas canvas, BoundsProvider item) {
    RoundRectParams p;
    // 内側を塗りつぶしてから、枠線を描く。
    p = roundRectForDrag(item);
    canvas.drawRoundRect(p.bounds, p.radiusX, p.radiusY, itemFillPaint(item));
    p = roundRectFor(item);
    canvas.drawRoundRect(p.bounds, p.radiusX, p.radiusY, strokePaintFor(item));
  }

  /**
   * True only when the tab bar has more tabs than CLOUD_TAB_INDEX, that is, when getTabCount added
   * the cloud tab. With four default tabs, indexes 0-3 are local and index 4 is the cloud tab only
   * if the count is 5.
   */
  private boolean isCloudTabIndex(int index) {
    return getTabBarModel().getCount() > CLOUD_TAB_INDEX && CLOUD_TAB_INDEX == index;
  }
  /**
   * Writes into the static TMP_RECT shared by every instance and returns it. The next call from
   * anywhere overwrites the result.
   */
  private static RectF insetRectFor(BoundsProvider rect, float offset) {
    Rect r = rect.getBounds();
    TMP_RECT.left = r.left + offset;
    TMP_RECT.top = r.top + offset;
    TMP_RECT.right = r.right - offset;
    TMP_RECT.bottom = r.bottom - offset;
    return TMP_RECT;
  }

  /**
   * Insets every side by 5% of the item width. A width of 200 gives a 10 pixel inset.
   */
  private static RectF rectFor(BoundsProvider rect) {
    float wp = 0.05f * rect.getWidth();
    return insetRectFor(rect, wp);
  }

  /**
   * Insets by 2% of the width. A width of 200 gives a 4 pixel inset.
   */
  private static RectF innerRectFor(BoundsProvider rect) {
    float wp = 0.02f * rect.getWidth();
    return insetRectFor(rect, wp);
  }

  /**
   * The corner radius is 15% of the inset rectangle's width. A width of 200 becomes 180 after
   * inset, giving a radius of 27.
   */
  private RoundRectParams roundRectFor(BoundsProvider r) {
    RectF rect = rectFor(r);
    float rx = (rect.right - rect.left) * RADIUS_RATE;
    return new RoundRectParams(rect, rx, rx);
  }

  /**
   * Same radius rule on the 2% inset. A width of 200 becomes 192, giving a radius of 28.8.
   */
  private RoundRectParams roundRectForDrag(BoundsProvider r) {
    RectF rect = innerRectFor(r);
    float rx = (rect.right - rect.left) * RADIUS_RATE;
    return new RoundRectParams(rect, rx, rx);
  }

  private final RectF tmpRectF = new RectF();
  /**
   * Draws a badge in the cell's top-left corner with a diameter of 30% of the cell height: a
   * filled black circle, a white 3 pixel cross inset by 20% of the diameter, then a 1 pixel white
   * outline. A height of 100 gives a diameter of 30 and a cross inset of 6.
   */
  private void drawPlusMark(Canvas canvas, GridCell item) {
    float d = item.getHeight();
    float rate = 0.3f;
    float length = d * rate;
    // 基礎となる円を描く。
    {
      tmpRectF.left = item.getLeft();
      tmpRectF.top = item.getTop();
      tmpRectF.right = tmpRectF.left + length;
      tmpRectF.bottom = tmpRectF.top + length;
      canvas.drawOval(tmpRectF, getPlusMarkBackgroundPaint());
    }
    float rMargin = (tmpRectF.right - tmpRectF.left) * 0.2f;
    canvas.drawLine(
        tmpRectF.left + length / 2,
        tmpRectF.top + rMargin,
        tmpRectF.left + length / 2,
        tmpRectF.bottom - rMargin,
        getPlusMarkForegroundPaint()
      );
    canvas.drawLine(
        tmpRectF.left + rMargin,
        tmpRectF.top + length / 2,
        tmpRectF.right - rMargin,
        tmpRectF.top + length / 2,
        getPlusMarkForegroundPaint()
      );
    canvas.drawOval(tmpRectF, getPlusMarkForegroundPaint2());
  }
  private Paint plusForegroundPaint2;
  private Paint plusForegroundPaint;
  private Paint getPlusMarkForegroundPaint() {
    if (plusForegroundPaint == null) {
      plusForegroundPaint = new Paint();
      plusForegroundPaint.setAntiAlias(true);
      plusForegroundPaint.setStyle(Paint.Style.STROKE);
      plusForegroundPaint.setColor(Color.WHITE);
      plusForegroundPaint.setStrokeWidth(3.0f);
    }
    return plusForegroundPaint;
  }

  private Paint getPlusMarkForegroundPaint2() {
    if (plusForegroundPaint2 == null) {
      // Copies the 3 pixel cross paint and narrows it to 1 pixel for the outline.
      plusForegroundPaint2 = new Paint(getPlusMarkForegroundPaint());
      plusForegroundPaint2.setStrokeWidth(1.0f);
    }
    return plusForegroundPaint2;
  }

  private Paint plusBackgroundPaint;
  private Paint defaultPaint;
  /**
   * ドラッグ時に表示するプラスマークの背景色描画に利用する Paint.
   *
   * @return 背景色描画に利用する Paint
   */
  private Paint getPlusMarkBackgroundPaint() {
    if (plusBackgroundPaint == null) {
      plusBackgroundPaint = new Paint();
      plusBackgroundPaint.setAntiAlias(true);
      plusBackgroundPaint.setStyle(Paint.Style.FILL);
      plusBackgroundPaint.setColor(Color.BLACK);
    }
    return plusBackgroundPaint;
  }
  private Matrix dragMatrix;
  private GestureDetector gestureDetector;

  /**
   * Paths are drawn around the origin and translated to the centre of the floating cell. The top
   * also subtracts the grid gap to match the dummy top set in onDraw. Drawing is clipped to the
   * dummy cell's bounds.
   */
  private void drawDraggedPath(Canvas canvas, SelectableItem itemToMove, GridCell dummy) {
    Path path = null;
    if (itemToMove instanceof ModelItem) {
      ModelItem mi = (ModelItem) itemToMove;
      path = thumbnailGenerator.renderPath(mi);
    } else if (itemToMove instanceof CloudFileItem) {
      CloudFileItem ci = (CloudFileItem) itemToMove;
      path = cloudPathObserver.pathOf(ci);
    }
    float originX = touchX - dragOffsetX;
    float originY = touchY - dragOffsetY - getLayoutManager().getGap();
    float tx = originX + itemToMove.getWidth() / 2;
    float ty = originY + itemToMove.getHeight() / 2;
    if (dragMatrix == null) {
      dragMatrix = new Matrix();
    }
    dragMatrix.reset();
    dragMatrix.postTranslate(tx, ty);
    path.transform(dragMatrix);
    canvas.save();
    Rect clipRect = clipRectFor(dummy);
    canvas.clipRect(clipRect);
    canvas.drawPath(path, itemPaint(itemToMove));
    canvas.restore();
  }

  private Matrix transformMatrix;
  private Rect clipRectCache;
  private Paint tabIconPaint;
  private Paint tabIconPaintWhenOpen;
  private MyAccountConfigStorage accountConfigStorage;
  private Paint tabBorderPaint;
  private GridCell getDummyItem() {
    if (dummyItem == null) {
      dummyItem = new GridCell();
    }
    return dummyItem;
  }
  /**
   * Changes and returns the shared default Paint. Color and stroke width are worked out once per
   * item and cached on it. Width is item width / node width × 0.8 × drawing width, which matches
   * the 80% path scale: a width of 200 with node width 1000 and drawing width 5 gives 0.8.
   */
  private Paint itemPaint(BoundsProvider rect) {
    Paint p = getDefaultDrawingPaint();
    if (rect instanceof ModelItem) {
      Node node = null;
      ModelItem item = (ModelItem) rect;
      Integer colorValue = item.getColor();
      // With no root node, the item takes whatever color the shared paint currently holds.
      if (colorValue == null) {
        node = rootNodeOf(item);
        if (node != null) {
          colorValue = node.getDrawingColor();
          item.setColor(colorValue);
        } else {
          item.setColor(colorValue = p.getColor());
        }
      }
      p.setColor(colorValue.intValue());
      Float widthValue = item.getStrokeWidth();
      if (widthValue == null) {
        if (node == null) {
          node = rootNodeOf(item);
        }
        widthValue = node == null ? p.getStrokeWidth() :
            ((float) rect.getWidth()) / node.getWidth()
            * 0.8f
            * node.getDrawingWidth();
        item.setStrokeWidth(widthValue);
      }
      p.setStrokeWidth(widthValue);
    } else if (rect instanceof CloudFileItem) {
      CloudFileItem item = (CloudFileItem) rect;
      p.setColor(item.getProps().getDrawingColor());
      if (item.getStrokeWidth() == null) {
        float centerNodeSize =
            item.getProps().getCenterNodeWidth();
        float centerStrokeWidth =
            item.getProps().getDrawingStrokeWidth();
        Float strokeSize =
            ((float) rect.getWidth()) / centerNodeSize
            * 0.8f
            * centerStrokeWidth;
        item.setStrokeWidth(strokeSize);
      }
      p.setStrokeWidth(item.getStrokeWidth());
    }
    return p;
  }
  /**
   * Looks up the root node of the item's file by model id in the node table. The result can be
   * null.
   */
  private Node rootNodeOf(ModelItem item) {
    long fileId = item.getModel().getId();
    return nodeTable.findRootNode(fileId);
  }

  /**
   * Thumbnails are translated to the cell centre and clipped to it. While a drag is active, every
   * drawn item uses the guide color, and the paint's own color is put back afterwards.
   */
  private void drawItemPath(Canvas canvas, SelectableItem item) {
    int pathTx = item.getLeft() + item.getWidth() / 2;
    int pathTy = item.getTop() + item.getHeight() / 2;
    if (transformMatrix == null) {
      transformMatrix = new Matrix();
    }
    transformMatrix.reset();
    transformMatrix.postTranslate(pathTx, pathTy);
    Path path = null;
    if (item instanceof ModelItem) {
      path = thumbnailGenerator.renderPath((ModelItem) item);
    } else if (item instanceof CloudFileItem) {
      path = cloudPathObserver.pathOf((CloudFileItem) item);
    }
    path.transform(transformMatrix);
    canvas.save();
    Rect clipRect = clipRectFor(item);
    canvas.clipRect(clipRect);
    Paint itemPaint = itemPaint(item);
    boolean underDragging = isUnderDragging();
    if (underDragging) {
      int currentColor = itemPaint.getColor();
      itemPaint.setColor(NodeColors.GUIDE_COLOR);
      canvas.drawPath(path, itemPaint);
      itemPaint.setColor(currentColor);
    } else {
      canvas.drawPath(path, itemPaint);
    }
    canvas.restore();
  }

  /**
   * Turns a view Y into content Y by removing the scroll and adding the gap. With scroll -200, y
   * 100 and gap 50, the result is 100 + 200 + 50 = 350.
   */
  private int toContentY(int y) {
    GridLayout layoutManager =
        getLayoutManager();
    float skipY = y + getViewPositionY() * -1;
    return (int) (layoutManager.getGap() + skipY);
  }

  private Paint tabIconPaintFor(boolean selected) {
    return (selected
        ? getTabIconPaintWhenOpen()
        : getTabIconPaint());
  }

  /**
   * Delegates unchanged, so cloud and local tabs get the same icon paints.
   */
  private Paint tabIconPaintForSelected(boolean selected) {
    return tabIconPaintFor(selected);
  }

  /**
   * リストの１アイテムの幅を取得する。
   *
   * @return リストの１アイテムの幅
   */
  private int getItemWidth() {
    return itemWidth;
  }

  private Integer getItemHeight() {
    return itemHeight;
  }


  /**
   * Lays the grid out again on every frame at the current main area width. The selected item,
   * which is the dragged one, is skipped here because onDraw draws it floating.
   */
  private void drawItems(Canvas canvas) {
    canvas.save();
    // Outside an export, the canvas matrix is replaced by a pure scroll translation.
    if (!ExportStatus.isActive()) {
      {
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, getViewPositionY());
        canvas.setMatrix(matrix);
      }
    } else {
      // 現在の描画座標にスクロール分を加える
      {
        Matrix matrix = canvas.getMatrix();
        matrix.postTranslate(0, getViewPositionY());
        canvas.setMatrix(matrix);
      }
    }
    GridLayout layoutManager =
        getLayoutManager();
    layoutManager.setWidth(getMainAreaWidth());
    layoutManager.layoutItems();
    for (SelectableItem item : layoutManager.getItems()) {
      if (!item.isSelected()) {
        // Highlighted items get the fill plus a border. Others get only a fill on the 5% inset
        // rectangle.
        if (item.isHighlighted()) {
          drawItemBackground(canvas, item);
        } else {
          RoundRectParams p = roundRectFor(item);
          canvas.drawRoundRect(p.bounds, p.radiusX, p.radiusY, itemFillPaint(item));
        }
        drawItemPath(canvas, item);
      }
    }
    canvas.restore();
  }

  /**
   * Returns the same paint as local tabs use when open.
   */
  private Paint getCloudTabIconPaintWhenOpen() {
    return getTabIconPaintWhenOpen();
  }

  private Paint getTabIconPaintWhenOpen() {
    if (tabIconPaintWhenOpen == null) {
      int color = Color.argb(255, 199, 183, 115);
      tabIconPaintWhenOpen = createPaint(color);
      tabIconPaintWhenOpen.setStyle(Paint.Style.FILL);
    }
    return tabIconPaintWhenOpen;
  }

  /**
   * Leaves the style at its default, so callers set FILL or STROKE themselves.
   */
  private static Paint createPaint(int color) {
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(color);
    return paint;
  }

  private Paint getTabIconPaint() {
    if (tabIconPaint == null) {
      int color = Color.argb(255, 140, 127, 86);
      tabIconPaint = createPaint(color);
      tabIconPaint.setStyle(Paint.Style.FILL);
    }
    return tabIconPaint;
  }

  /**
   * Cell size and gap depend on the view size, so they are recomputed here.
   */
  @Override
  protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    updateLayout();
  }

  /**
   * The gesture detector sees every event first and ends handling only if it reports the event as
   * handled. Returning true keeps later events of the gesture coming. Actions other than down, up
   * and move are ignored.
   */
  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    if (gestureDetector.onTouchEvent(event)) {
      return true;
    }
    float x = event.getX();
    float y = event.getY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        onTouchDown(x, y);
        break;
      }
      case MotionEvent.ACTION_UP: {
        onTouchUp(x, y);
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        onTouchMove(x, y);
        break;
      }
    }
    return true;
  }

  /**
   * During a drag, the item is reordered live to the grid index under the finger. The tabs are
   * then hit-tested, skipping the tab the drag started on. Hovering one selects it and sets OPEN,
   * and otherwise the original tab is selected again and the state returns to DEFAULT.
   */
  private void onTouchMove(float x, float y) {
    touchX = x;
    touchY = y;
    if (isUnderDragging()) {
      SelectableItem itemToMove = getUnderDraggingItem();
      List<SelectableItem> items = getLayoutManager().getItems();
      // The item is removed before indexAt, so reinserting it keeps the list length the same.
      items.remove(itemToMove);
      int currentX = (int) touchX;
      int currentY = toContentY((int) touchY);
      int insertAt =
          getLayoutManager().indexAt(currentX, currentY);
      items.add(insertAt, itemToMove);
      boolean enabled =
          false;
      int tabContentCount =
          getTabBarModel().getCount();
      for (int i = 0; i < tabContentCount; i++) {
        boolean canCheckTab =
            getTabDisplayManager().pendingTabIndex() == null || i != getTabDisplayManager().pendingTabIndex();
        if (canCheckTab) {
          PageItem tab =
              getTabBarModel().getItem(i);
          // A fixed 30 pixel horizontal slop that does not scale with density, unlike margin.
          int touchSlop = 30;
          Rect hitRect = tab.getHitRect(touchSlop, 0, touchSlop, 0);
          if (hitRect.contains((int) touchX, (int) touchY)) {
            enabled = true;
            tabState = TabState.OPEN;
            getTabDisplayManager().selectTab(i);
            break;
          }
        }
      }
      if (!enabled) {
        getTabDisplayManager().restorePendingSelection();
        tabState = TabState.DEFAULT;
      }
      invalidate();
    } else {
      // タブバーの外であればスクロールする。
      if (!isInsideTabBar((int) x, (int) y)) {
        // Moves the scroll by the finger's change since the last scroll move. lastDragY 400 and y
        // 380 lower the position by 20, which moves the content up. The getter clamps it later.
        float lastPositionY = getViewPositionY();
        float currentPositionY = y;
        float dragOffsetY = currentPositionY - lastDragY;
        setViewPositionY(lastPositionY + dragOffsetY);
        lastDragY = y;
      }
      invalidate();
    }
  }

  /**
   * Each tab's hit rectangle is widened horizontally by margin, which is 10 dp.
   */
  private boolean isInsideTabBar(int x, int y) {
    for (int index = 0, max = getTabBarModel().getCount(); index < max; index++) {
      PageItem item = getTabBarModel().getItem(index);
      if (item.getHitRect(margin, 0, margin, 0).contains(x, y)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the first item in list order that contains the content point, or null.
   */
  public final SelectableItem itemAt(int x, int y) {
    int currentX = x;
    int currentY = toContentY(y);
    SelectableItem found = null;
    List<SelectableItem> items = getLayoutManager().getItems();
    for (SelectableItem item : items) {
      if (item.containsPoint(currentX, currentY)) {
        found = item;
        break;
      }
    }
    return found;
  }

  /**
   * Only unselected tabs react. Selecting one calls clearSelection, which reloads items for the
   * new tab and scrolls to the top. A true result makes onTouchDown skip its drag and scroll
   * setup.
   */
  private boolean tryTapTab(int x, int y) {
    boolean touched = false;
    int contentCount =
        getTabBarModel().getCount();
    for (int i = 0; i < contentCount; i++) {
      PageItem tab =
          getTabBarModel().getItem(i);
      if (!tab.isSelected()) {
        Rect rect = tab.getHitRect(margin, 0, margin, 0);
        if (rect.contains(x, y)) {
          getTabBarModel().select(i);
          clearSelection();
          touched = true;
          break;
        }
      }
    }
    return touched;
  }

  private SelectableItem getUnderDraggingItem() {
    return underDraggingItem;
  }

  /**
   * Clearing deselects the previous item. Setting one marks it selected and highlights it through
   * the view's setSelected overloads.
   */
  private void setUnderDraggingItem(SelectableItem item) {
    if (item == null
        && underDraggingItem != null) {
      underDraggingItem.setSelected(false);
    }
    this.underDraggingItem = item;
    if (underDraggingItem != null) {
      underDraggingItem.setSelected(true);
      setSelected(underDraggingItem);
    }
  }

  /**
   * Insets by 10% of the grid item width, not the given item's width, and writes into the shared
   * clipRectCache.
   */
  private Rect clipRectFor(BoundsProvider item) {
    int offset = (int) (getItemWidth() * 0.1f);
    Rect rect = item.getBounds();
    if (clipRectCache == null) {
      clipRectCache = new Rect();
    }
    clipRectCache.left = rect.left + offset;
    clipRectCache.top = rect.top + offset;
    clipRectCache.right = rect.right - offset;
    clipRectCache.bottom = rect.bottom - offset;
    return clipRectCache;
  }


  /**
   * {@link FileBrowserView}で利用するタブバーの描画や座標をあつかうクラス。
   *
   */
  private class TabBar
      extends PageIndicator {
    /**
     * The tab selected when the touch began, kept so a drag that hovers other tabs can go back to
     * it.
     */
    private Integer pendingTabIndex;
    /**
     * The open tab strip is 4/3 of the item width. An item width of 150 gives a 200 pixel strip.
     */
    private float tabWidthRatio = 4f / 3f;

    /**
     * タブバーで利用する描画オブジェクトを初期化する。
     *
     * @param geometry
     *          - タブバーの位置や幅などを管理するオブジェクト
     */
    TabBar(IndicatorGeometry geometry) {
      super(geometry, FileBrowserView.this.getTabCount());
    }

    /**
     * タブバーの描画処理を行う。<br>
     * 下地となる背景とタブのアイコンを描画する。
     *
     * @param canvas
     *          - 描画に利用するキャンバス
     */
    @Override
    public final void draw(Canvas canvas) {
      Paint barPaint = PageIndicator.getStyle().getDarkPaint();
      canvas.drawRect(getBackgroundRect(), barPaint);
      int contentCount = getCount();
      for (int index = 0; index < contentCount; index++) {
        boolean selected = getSelectedIndex() == index;
        Paint iconPaint = null;
        // Both branches resolve to the same pair of icon paints.
        if (isCloudTabIndex(index)) {
          iconPaint = tabIconPaintForSelected(selected);
        } else {
          iconPaint = tabIconPaintFor(selected);
        }
        PageItem item = getItem(index);
        item.draw(canvas, iconPaint);
      }
    }

    /**
     * 保存しておいたタブを取得します。
     *
     * @return 保存されている場合はタブのインデックス、そうでなければ<code>null</code>
     */
    Integer getPendingTab() {
      return pendingTabIndex;
    }

    /**
     * 現在選択中のタブを保存します。
     */
    void savePendingTab() {
      // Overwritten on every touch down that is not a tab tap.
      pendingTabIndex =
          getTabBarModel().getSelectedIndex();
    }

    /**
     * 保存しておいたタブを選択し直します。
     */
    void restorePendingTab() {
      // Clearing after restore makes getPendingTab return null until the next save.
      if (pendingTabIndex != null) {
        getTabBarModel().select(pendingTabIndex.intValue());
        pendingTabIndex = null;
      }
    }

    /**
     * コンテンツ領域の右端に開くタブの矩形を計算します。
     *
     * @return 右端に開くタブの矩形
     */
    final RectF getOpenTabRect() {
      // A new RectF on each call, taking the right edge of the content area.
      int tabWidth = (int) (getItemWidth() * tabWidthRatio);
      RectF parentContentRect = super.getContentRect();
      RectF tabRect = new RectF();
      tabRect.left = parentContentRect.right - tabWidth;
      tabRect.top = parentContentRect.top;
      tabRect.right = parentContentRect.right;
      tabRect.bottom = parentContentRect.bottom;
      return tabRect;
    }

    /**
     * 開いたタブを除いたコンテンツ領域の矩形を計算します。
     *
     * @return 開いたタブを除いた矩形
     */
    final RectF getItemAreaRect() {
      // The content area minus the open tab strip, where items stay visible during an OPEN drag.
      int tabWidth = (int) (getItemWidth() * tabWidthRatio);
      RectF parentContentRect = super.getContentRect();
      RectF tabRect = new RectF();
      tabRect.left = parentContentRect.left;
      tabRect.top = parentContentRect.top;
      tabRect.right = parentContentRect.right - tabWidth;
      tabRect.bottom = parentContentRect.bottom;
      return tabRect;
    }
  }


  /**
   * ドラッグ中のタブ状態の管理を行うクラス。
   *
   */
  private class TabDisplayManager {
    void selectTab(int tabIndex) {
      getTabBarModel().select(tabIndex);
    }
    Integer currentTabIndex() {
      return getTabBarModel().getSelectedIndex();
    }
    Integer pendingTabIndex() {
      return getTabBarModel().getPendingTab();
    }
    void restorePendingSelection() {
      if (pendingTabIndex() != null) {
        selectTab(pendingTabIndex().intValue());
      }
    }
    void savePendingTab() {
      getTabBarModel().savePendingTab();
    }
    void restorePendingTab() {
      getTabBarModel().restorePendingTab();
    }
  }

  private TabDisplayManager getTabDisplayManager() {
    if (tabDisplayManager == null) {
      tabDisplayManager = new TabDisplayManager();
    }
    return tabDisplayManager;
  }

  /** タブのタッチ判定に加える余白 */
  private int margin;
  private boolean isCloudTab() {
    return isCloudTabIndex(getTabBarModel().getSelectedIndex());
  }

  /**
   * A tab tap consumes the touch. Otherwise the start point is recorded for scroll and tap checks,
   * the current tab is saved, and on the cloud tab the current uuid order is saved so
   * refreshCloudItems can undo reorders from a cloud drag.
   */
  private void onTouchDown(float x, float y) {
    if (tryTapTab((int) x, (int) y)) {
      return;
    }
    touchX = x;
    touchY = y;
    downX = x;
    downY = y;
    lastDragY = y;
    getTabDisplayManager().savePendingTab();
    if (isCloudTab()) {
      savedCloudUuids = new ArrayList<String>();
      for (SelectableItem s : getLayoutManager().getItems()) {
        CloudFileItem cs = (CloudFileItem) s;
        savedCloudUuids.add(cs.getFileId().getUuid());
      }
    } else {
      savedCloudUuids = null;
    }
  }


  /**
   * The gap is zero during an export or when an action bar provider is set, and otherwise it
   * equals the status bar height. ScreenLayout supplies the column width and row height used as
   * cell size.
   */
  private void updateLayout() {
    getLayoutManager().setGap(0);
    if (!ExportStatus.isActive() && getActionBarHeight() == null) {
      getLayoutManager().setGap(getStatusBarHeight().intValue());
    }
    ScreenLayout layout =
        new ScreenLayout(this.getContext(),
            getMainAreaWidth(),
            getHeight());
    GridLayout layoutManager =
        getLayoutManager();
    layoutManager.setSpec(layout);
    this.itemWidth =
        layout.getColumnWidth();
    this.itemHeight = layout.getRowHeight();
    getLayoutManager().setCellWidth(itemWidth.intValue());
    getLayoutManager().setCellHeight(itemHeight.intValue());
  }

  private GridLayout getLayoutManager() {
    if (layoutManager == null) {
      layoutManager = new GridLayout();
    }
    return layoutManager;
  }

  /**
   * Uses the tab bar's content rectangle, not the full view width.
   */
  private int getMainAreaWidth() {
    RectF parentContentRect =
        getTabBarModel().getContentRect();
    return (int) (parentContentRect.right - parentContentRect.left);
  }

  private Paint tabBorderPaint() {
    if (tabBorderPaint == null) {
      tabBorderPaint = createPaint(Color.GRAY);
      tabBorderPaint.setStyle(Paint.Style.STROKE);
      tabBorderPaint.setStrokeWidth(2.0f);
    }
    return tabBorderPaint;
  }

  /**
   * Goes through setSelectedForLocalFileItem, which highlights by file id and does nothing on the
   * cloud tab.
   */
  private void setSelected(ModelItem item) {
    if (item != null) {
      setSelectedForLocalFileItem(item.getModel().getId());
    }
  }
  private void setSelected(CloudFileItem item) {
    if (item != null) {
      setSelectedForCloudFileItem(item);
    }
  }

  private void setSelected(SelectableItem item) {
    if (item == null) {
      return;
    }
    if (item instanceof ModelItem) {
      setSelected((ModelItem) item);
    } else if (item instanceof CloudFileItem) {
      setSelected((CloudFileItem) item);
    }
  }
  /**
   * Compares by identity and highlights exactly this item. No listener is notified.
   */
  private void setSelectedForCloudFileItem(CloudFileItem selected) {
    List<SelectableItem> items = getLayoutManager().getItems();
    for (SelectableItem item : items) {
      item.setHighlighted(item == selected);
    }
  }
  /**
   * The cloud tab stays empty after clearing, and its items arrive later through addCloudItem. A
   * local tab is rebuilt from the stored order for the selected tab, loading each file by id.
   */
  private void reloadItems() {
    GridLayout layoutManager = getLayoutManager();
    layoutManager.clearItems();
    if (isCloudTab()) {
      for (SelectionListener l : listeners) {
        l.onSelectionReset();
      }
    } else {
      for (SelectionListener l : listeners) {
        l.onCleared();
      }
      int selectedTabIndex =
          getTabBarModel().getSelectedIndex();
      for (Long fileId : itemOrders.getOrder(selectedTabIndex).getOrderIds()) {
        NodeAttributes file = fileSource.loadFile(fileId.longValue());
        SelectableItem item = new ModelItem(file);
        layoutManager.addItem(item);
      }
    }
  }

  private void setUnderDraggingMode(boolean sw) {
    underDragging = sw;
  }

  private boolean isUnderDragging() {
    return underDragging;
  }
  /**
   * Handles three cases: a drag dropped on another open tab, a drag ending on its own tab, and a
   * tap or scroll with no drag.
   */
  private void onTouchUp(float x, float y) {
    boolean vOperationFinished = isUnderDragging();
    if (tabState != TabState.DEFAULT & vOperationFinished) {
      // Reads the hovered drop tab before restorePendingTab switches back to the origin tab. From
      // then on, currentTabIndex is the origin.
      Integer pendingTabIndex = getTabDisplayManager().currentTabIndex();
      SelectableItem dragItem = getUnderDraggingItem();
      getTabDisplayManager().restorePendingTab();
      // ドラッグ終了
      tabState = TabState.DEFAULT;
      setUnderDraggingMode(false);
      setUnderDraggingItem(null);
      if (pendingTabIndex != null) {
        // ドロップ先のタブに応じて処理を決める。
        DropAction action = DropAction.LOCAL_TO_LOCAL;
        int currentTabIndex = getTabBarModel().getSelectedIndex();
        boolean nowLocal = !isCloudTabIndex(currentTabIndex);
        boolean saveToCloud =
            nowLocal
            && isCloudTabIndex(pendingTabIndex);
        boolean downloadFromCloud =
            isCloudTabIndex(currentTabIndex)
            && !isCloudTabIndex(pendingTabIndex);
        if (saveToCloud) {
          action = DropAction.LOCAL_TO_CLOUD;
        } else if (downloadFromCloud) {
          action = DropAction.CLOUD_TO_LOCAL;
        }
        if (action == DropAction.LOCAL_TO_LOCAL) {
          if (dragItem instanceof ModelItem) {
            // A local-to-local drop removes the file from the origin tab's order and puts it first
            // in the target's. clearSelection then reloads the origin tab.
            ModelItem modelItem = (ModelItem) dragItem;
            // 元のタブから削除する。
            itemOrders.getOrder(currentTabIndex)
                        .removeItem(modelItem);
            // 切り替え先で追加する。
            itemOrders.getOrder(pendingTabIndex)
                        .insertFirst(modelItem);
            clearSelection();
          }
        } else if (action == DropAction.LOCAL_TO_CLOUD) {
          if (dragItem instanceof ModelItem) {
            ModelItem modelItem = (ModelItem) dragItem;
            // アップロード要求を出す。
            for (SelectionListener l : listeners) {
              l.onModelSelected(modelItem);
            }
            clearSelection();
          }
        } else if (action == DropAction.CLOUD_TO_LOCAL) {
          if (dragItem instanceof CloudFileItem) {
            CloudFileItem cloudItem = (CloudFileItem) dragItem;
            // ダウンロード要求を出す。
            for (SelectionListener l : listeners) {
              // Sends the target tab index to listeners, then puts the cloud items back into their
              // pre-drag order.
              l.onCloudFileSelected(cloudItem, pendingTabIndex.intValue());
            }
            refreshCloudItems();
            invalidate();
          }
        }
      } else {
        invalidate();
      }
    } else {
      // The drag ended on its own tab.
      touchX = x;
      touchY = y;
      if (isUnderDragging()) {
        // ドラッグ終了
        SelectableItem dragItem = getUnderDraggingItem();
        if (dragItem instanceof ModelItem) {
          ModelItem modelItem = (ModelItem) dragItem;
          // On a local tab every item is a ModelItem, so the whole list after the drag is cast and
          // saved as the tab's new order.
          List<ModelItem> itemModels = new ArrayList<ModelItem>();
          {
            List<SelectableItem> items = getLayoutManager().getItems();
            for (SelectableItem i : items) {
              ModelItem m = (ModelItem) i;
              itemModels.add(m);
            }
          }
          int selectedTabIndex = getTabBarModel().getSelectedIndex();
          itemOrders.getOrder(selectedTabIndex)
                      .reorderItem(modelItem, itemModels);
          setUnderDraggingMode(false);
          setUnderDraggingItem(null);
          setSelected(modelItem);
          invalidate();
        } else if (dragItem instanceof CloudFileItem) {
          CloudFileItem cloudItem = (CloudFileItem) dragItem;
          // ドラッグ終了
          setUnderDraggingMode(false);
          setUnderDraggingItem(null);
          setSelected(cloudItem);
          // Cloud order is not saved. The pre-drag order is restored after the drop.
          refreshCloudItems();
          invalidate();
        }
      } else {
        // ドラッグ中ではない場合。
        boolean drag = distance(x, y, downX, downY) > 20;
        if (!isUnderDragging() && !drag) {
          SelectableItem tapped = itemAt((int) x, (int) y);
          // 選択する。
          if (tapped != null) {
            if (tapped instanceof ModelItem) {
              ModelItem selected = (ModelItem) tapped;
              // Tapping an item that is already highlighted reports SELECTED_ITEM_SELECTED.
              // Otherwise the item is highlighted first and UNSELECTED_ITEM_SELECTED is sent.
              if (selected.isHighlighted()) {
                // すでに選択されている
                for (SelectionListener l : listeners) {
                  l.onModelSelectionChanged(ModelSelectionChange.SELECTED_ITEM_SELECTED, selected);
                }
              } else {
                setSelected(selected);
                for (SelectionListener l : listeners) {
                  l.onModelSelectionChanged(ModelSelectionChange.UNSELECTED_ITEM_SELECTED, selected);
                }
              }
              invalidate();
            } else if (tapped instanceof CloudFileItem) {
              CloudFileItem selected = (CloudFileItem) tapped;
              if (selected.isHighlighted()) {
                // すでに選択されている
                for (SelectionListener l : listeners) {
                  l.onSelectionStateChanged(SelectionChange.SELECTED_ITEM_SELECTED, selected);
                }
              } else {
                setSelected(selected);
                for (SelectionListener l : listeners) {
                  l.onSelectionStateChanged(SelectionChange.UNSELECTED_ITEM_SELECTED, selected);
                }
              }
              invalidate();
            }
          }
        }
        if (!isUnderDragging() && drag) {
          clearSelectionState();
          invalidate();
        }
      }
    }
  }

  /**
   * クラウドを無効にしているか。
   *
   * @return 常に<code>false</code>
   */
  public final boolean isCloudDisabled() {
    return false;
  }


  /**
   * Shared with itemPaint, which changes its color and stroke width for each item.
   */
  private Paint getDefaultDrawingPaint() {
    if (defaultPaint == null) {
      defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      defaultPaint.setStyle(Paint.Style.STROKE);
      defaultPaint.setColor(Color.BLACK);
    }
    return defaultPaint;
  }
  /**
   * BORDER_COLOR is set only at creation, and each call then recolors the paint with the item's
   * border color.
   */
  private Paint strokePaintFor(BoundsProvider rect) {
    if (strokePaint == null) {
      strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      strokePaint.setStyle(Paint.Style.STROKE);
      strokePaint.setColor(NodeColors.BORDER_COLOR);
      strokePaint.setStrokeWidth(2);
    }
    strokePaint.setColor(rect.getBorderColor());
    return strokePaint;
  }

  private CloudItemPathObserver cloudPathObserver;

  /**
   * Created in the constructor on the constructing thread's Looper. Observer updates and render
   * callbacks post invalidate through it.
   */
  private final Handler handler;
  private TabBar tabBarModel;
  /**
   * Built lazily. When the cloud is available, the cloud tab item is highlighted.
   */
  private final TabBar getTabBarModel() {
    if (tabBarModel == null) {
      IndicatorGeometry geometry =
          new IndicatorGeometry(getContext(), this);
      tabBarModel = new TabBar(geometry);
      if (isCloudTabAvailable()) {
        tabBarModel.getItem(CLOUD_TAB_INDEX).setHighlighted(true);
      }
    }
    return tabBarModel;
  }

  private MyGoogleAccount getMyGoogleAccount() {
    return getMyAccountConfigStorage().getMyGoogleAccount();
  }
  private MyAccountManager getMyAccountManager() {
    if (accountManager == null) {
      accountManager = MyAccountManager.getInstance(getContext());
    }
    return accountManager;
  }
  private MyAccountConfigStorage getMyAccountConfigStorage() {
    if (accountConfigStorage == null) {
      accountConfigStorage = new MyAccountConfigStorage(getContext());
    }
    return accountConfigStorage;
  }
  private boolean hasValidAccount() {
    MyGoogleAccount account = getMyGoogleAccount();
    return account.hasValidMyGoogleAccount(getMyAccountManager());
  }
  /**
   * All three checks run on every call, while the tab bar keeps the count it was built with.
   */
  private boolean isCloudTabAvailable() {
    return !isCloudDisabled()
        && PlayServicesChecker.isPlayServicesAvailable(this.getContext())
        && hasValidAccount();
  }
  /**
   * タブの数を取得する。クラウドが利用できる場合はクラウドのタブを加える。
   *
   * @return
   *            タブの数
   */
  private int getTabCount() {
    // Adds one tab for the cloud when it is available, so the count is TAB_COUNT or TAB_COUNT + 1.
    boolean available = isCloudTabAvailable();
    return TAB_COUNT + (available ? 1 : 0);
  }

  public FileBrowserView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // 10 dp in pixels. A density of 2 gives 20.
    margin = (int) (context.getResources().getDisplayMetrics().density * 10);
    handler = new Handler();
    nodeTable =
        new NodeTable(new NodeDbHelper(context), new NoOpNodeListener());
    drawingTable = new DrawingTable(new DrawingDbHelper(context));
    fileSource = new FileTable(new FileDbHelper(context));
    tabOrders = new TabOrderSetImpl(new FileOrderDbHelper(context), fileSource);
    itemOrders = new ItemOrderSet(tabOrders);
    // Posts invalidate through the handler because a render may finish on the executor thread.
    RenderListener l =
        new RenderListener() {
          @Override
          public void onItemRendered(BoundsProvider item) {
            handler.post(new Runnable() {
              @Override
              public final void run() {
                invalidate();
              }
            });
          }
        };
    // One thread, so thumbnails render one at a time.
    executor = Executors.newSingleThreadExecutor();
    thumbnailGenerator =
        new ItemRenderer(executor, nodeTable, drawingTable, l);
    cloudPathObserver = new CloudItemPathObserver(this);
    gestureDetector = new GestureDetector(context, new GestureHandler());
  }
  private ExecutorService executor;
  private SelectableItem underDraggingItem;
  private TabDisplayManager tabDisplayManager;
  private TabState tabState = TabState.DEFAULT;
  /**
   * Null whenever the touch did not start on the cloud tab, which disables refreshCloudItems.
   */
  private List<String> savedCloudUuids;

  private float dragOffsetX;

  private float dragOffsetY;
  private MyAccountManager accountManager;
  /**
   * ローカルファイルのデータソース。
   */
  private FileTable fileSource;
  /**
   * タブごとのファイルの順序を保存するために利用する。
   */
  private TabOrderSetImpl tabOrders;
  private DrawingTable drawingTable;
  private NodeTable nodeTable;
  /**
   * ファイルの順序を管理するリストデータソース。
   */
  private ItemOrderSet itemOrders;
  private ItemRenderer thumbnailGenerator;
  /**
   * Counted from fileSource, no matter which tab is shown.
   */
  public final int getFileCount() {
    return fileSource.size();
  }
  @Override
  public final MindBoardStore getFileManager() {
    // Null until setFileManager is called.
    return fileManager;
  }

  /**
   * Does not check for duplicates. Listeners are notified in the order they were added.
   */
  public final void addListener(SelectionListener listener) {
    listeners.add(listener);
  }

  /**
   * 現在のViewの位置（描画座標）を更新します。
   *
   * @param y
   *          - new view position y
   */
  private void setViewPositionY(float y) {
    // Stores the value unclamped. Clamping happens when getViewPositionY reads it.
    viewPositionY = y;
  }

  /**
   * Clamps the scroll between (height − content height) and 0 and writes the result back. With
   * height 800 and 5 rows of 200 plus margins of 20 and 20, the lower bound is -240. Content
   * shorter than the view clamps to 0. With no rows, the raw value is returned.
   */
  private float getViewPositionY() {
    final int height = this.getHeight();
    final GridLayout layoutManager = getLayoutManager();
    final int contentItems = layoutManager.getRows();
    if (contentItems == 0) {
      // since nothing is displayed.
      return viewPositionY;
    } else {
      final Margins m =
          layoutManager.getMetrics();
      final int itemsAllContentHeight =
          contentItems * getLayoutManager().getCellHeight().intValue() + m.bottom + m.top;
      // コンテンツの下端が画面の下端より上に来ないようにする。
      final int diffHeight = height - itemsAllContentHeight;
      if (this.viewPositionY < diffHeight) {
        this.viewPositionY = diffHeight;
      }
      // 上端より下にはスクロールさせない。
      if (this.viewPositionY > 0) {
        this.viewPositionY = 0;
      }
      return this.viewPositionY;
    }
  }

  /**
   * ファイルマネージャを設定する。
   *
   * @param fileManager
   */
  public final void setFileManager(MindBoardStore fileManager) {
    {
      this.fileManager = fileManager;
    }
    // If no local files exist after loading, the manager is reset to the default tab, the items
    // are reloaded, and the first item is highlighted.
    reloadItems();
    if (fileSource.size() < 1) {
      fileManager.resetTo(FileDbHelper.defaultTabIndex);
      clearSelection();
      // 先頭のアイテムを選択状態にする
      {
        List<SelectableItem> items = getLayoutManager().getItems();
        if (items.size() > 0) {
          items.get(0).setHighlighted(true);
          invalidate();
        }
      }
    }
    invalidate();
  }


  /**
   * 指定のファイルIDのローカルファイルアイテムの内容を読み込み直す。
   *
   * @param fileId
   *            ファイルID
   */
  public final void updateLocalItem(long fileId) {
    // A null load changes nothing. Only the first matching item is updated, and the view is not
    // invalidated here.
    NodeAttributes fileModel =
        fileSource.loadFile(fileId);
    if (fileModel != null) {
      List<SelectableItem> items =
          getLayoutManager().getItems();
      for (SelectableItem item : items) {
        if (item instanceof ModelItem) {
          ModelItem m = (ModelItem) item;
          if (m.getModel().getId() == fileId) {
            m.updateModel(fileModel);
            break;
          }
        }
      }
    }
  }


  /**
   * クラウドのタブを表示中であれば、クラウドファイルのアイテムを追加する。
   */
  public final void addCloudItem(CloudFileItem cloudFileItem) {
    // Ignored on local tabs.
    if (isCloudTab()) {
      getLayoutManager().addItem(cloudFileItem);
      invalidate();
    }
  }

  /**
   * クラウドのタブを表示中であれば、アイテムをすべて取り除く。
   */
  public final void refreshLayout() {
    if (isCloudTab()) {
      getLayoutManager().clearItems();
      invalidate();
    }
  }

  /**
   * 次回利用時にタブバーを作り直す。
   */
  public final void resetTabBar() {
    tabBarModel = null;
  }

  /**
   * アイテムのそれぞれの選択状態をすべてクリアする。
   */
  public final void clearSelectionState() {
    // Listeners get the model or the cloud callback depending on the tab shown.
    for (SelectableItem item : getLayoutManager().getItems()) {
      item.setHighlighted(false);
    }
    invalidate();
    if (!isCloudTab()) {
      for (SelectionListener l : listeners) {
        l.onModelSelectionChanged(SelectionListener.ModelSelectionChange.CLEAR_SELECTION, null);
      }
    } else {
      for (SelectionListener l : listeners) {
        l.onSelectionStateChanged(SelectionListener.SelectionChange.CLEAR_SELECTION, null);
      }
    }
  }

  /**
   * 選択状態を指定のファイルIDに変更する。
   *
   * @param fileId
   */
  public final void setSelectedForLocalFileItem(long fileId) {
    // Highlights the matching item and clears all others. Listeners are then sent CLEAR_SELECTION,
    // not a selection event. Does nothing on the cloud tab.
    if (!isCloudTab()) {
      List<SelectableItem> items = getLayoutManager().getItems();
      for (SelectableItem item : items) {
        if (item instanceof ModelItem) {
          ModelItem m = (ModelItem) item;
          m.setHighlighted(m.getModel().getId() == fileId);
        }
      }
      for (SelectionListener l : listeners) {
        l.onModelSelectionChanged(ModelSelectionChange.CLEAR_SELECTION, null);
      }
    }
  }

  /**
   * ドラッグ状態と選択を解除し、アイテムを読み込み直して先頭へスクロールする。
   */
  public final void clearSelection() {
    // Ends any drag, reloads the items from storage and scrolls to the top before notifying
    // listeners.
    setUnderDraggingMode(false);
    setUnderDraggingItem(null);
    {
      reloadItems();
      setViewPositionY(0);
      invalidate();
    }
    for (SelectionListener l : listeners) {
      l.onModelSelectionChanged(ModelSelectionChange.CLEAR_SELECTION, null);
    }
  }

  /**
   * 指定のタブを選択する。
   *
   * @param r タブのインデックス
   */
  public final void setSelectedTabIndex(int r) {
    // Only changes the tab bar selection. Items are not reloaded here.
    getTabBarModel().select(r);
  }

  /**
   * 選択中のタブのインデックス。
   *
   * @return タブのインデックス
   */
  public final int getSelectedTabIndex() {
    return getTabBarModel().getSelectedIndex();
  }

  /**
   * 現在選択されている<code>CloudFileItem</code>を取得する。
   *
   * @return 選択中のクラウドファイルのアイテム。クラウドのタブでないときや未選択のときは<code>null</code>
   */
  public final CloudFileItem getSelectedCloudFileItem() {
    // Returns the first highlighted cloud item in list order.
    if (isCloudTab()) {
      for (SelectableItem item : getLayoutManager().getItems()) {
        if (!item.isHighlighted()) {
          continue;
        }
        if (!(item instanceof CloudFileItem)) {
          continue;
        }
        return (CloudFileItem) item;
      }
      return null;
    } else {
      return null;
    }
  }

  /**
   * 現在選択されている<code>ModelItem</code>を取得する。
   *
   * @return 現在選択している<code>ModelItem</code>
   */
  public final ModelItem getSelectedLocalFileItem() {
    if (!isCloudTab()) {
      for (SelectableItem item : getLayoutManager().getItems()) {
        if (!item.isHighlighted()) {
          continue;
        }
        if (!(item instanceof ModelItem)) {
          continue;
        }
        return (ModelItem) item;
      }
      return null;
    } else {
      return null;
    }
  }

  /**
   * 指定のファイルのサムネイルを作り直すよう要求する。
   */
  public final void requestThumbnail(long fileId) {
    // Evicting the cached thumbnail makes the next draw render it again.
    if (thumbnailGenerator != null) {
      thumbnailGenerator.evict(fileId);
    }
  }

  public void setActionBarHeightValueProvider(Countable actionBarHeightValueProvider) {
    this.actionBarHeightValueProvider = actionBarHeightValueProvider;
  }

  /**
   * サムネイルとクラウドファイルの Path のキャッシュを破棄する。
   */
  public final void release() {
    // Drops the cached thumbnails and cloud Paths so they are rebuilt on later draws.
    if (thumbnailGenerator != null) {
      thumbnailGenerator.clear();
    }
    if (cloudPathObserver != null) {
      cloudPathObserver.clearCache();
    }
  }

  /**
   * 画面から外れたら、サムネイル生成のスレッドを終える。
   */
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // shutdown stops the executor from taking new render tasks.
    executor.shutdown();
  }

  /**
   * アイテム、タブバー、ドラッグ中のアイテムを描画する。
   */
  @Override
  public final void onDraw(Canvas canvas) {
    // Draws in layers: the items clipped to the content area, or to the item area plus the open
    // tab strip; then the tab bar clipped to its background; then the unclipped floating copy of
    // the dragged item on top.
    canvas.save();
    if (tabState == TabState.DEFAULT) {
      canvas.clipRect(getTabBarModel().getContentRect());
    } else if (tabState == TabState.OPEN) {
      // 開いたタブを描画します。
      {
        RectF openTabRect = getTabBarModel().getOpenTabRect();
        Paint p = tabBorderPaint();
        float startX = openTabRect.left + p.getStrokeWidth();
        canvas.drawLine(startX, openTabRect.top, startX, openTabRect.bottom, p);
        float tabRectX = openTabRect.left;
        float tabRectY = openTabRect.top;
        // The open tab icon is 95% of the strip width wide and 90% of it tall. A 200 pixel strip
        // gives 190 by 180.
        float iconWidth = openTabRect.right - openTabRect.left;
        float ratio = 0.95f;
        float tagRate = 0.9f;
        float tagHeight = iconWidth * tagRate;
        iconWidth = iconWidth * ratio;
        if (tabIconRect == null) {
          tabIconRect = new RectF();
        }
        tabIconRect.left = tabRectX;
        tabIconRect.top = tabRectY;
        tabIconRect.right = (tabRectX + iconWidth);
        tabIconRect.bottom = (tabRectY + tagHeight);
        if (isCloudTab()) {
          ShapeDrawer.drawHexagon(canvas, getCloudTabIconPaintWhenOpen(), tabIconRect);
        } else {
          ShapeDrawer.drawTag(canvas, getTabIconPaintWhenOpen(), tabIconRect);
        }
      }
      canvas.clipRect(getTabBarModel().getItemAreaRect());
    }
    drawItems(canvas);
    canvas.restore();
    canvas.save();
    canvas.clipRect(getTabBarModel().getBackgroundRect());
    getTabBarModel().draw(canvas);
    canvas.restore();
    if (isUnderDragging()) {
      SelectableItem itemToMove =
          getUnderDraggingItem();
      GridCell dummy = getDummyItem();
      dummy.setFillColor(itemToMove.getFillColor());
      dummy.setBorderColor(itemToMove.getBorderColor());
      {
        // The floating cell follows the finger minus the grab offset, and its top also subtracts
        // the gap.
        float originX = touchX - dragOffsetX;
        float originY = touchY - dragOffsetY;
        dummy.setLeft((int) originX);
        dummy.setTop((int) originY - getLayoutManager().getGap());
        dummy.setWidth(getItemWidth());
        dummy.setHeight(getItemHeight().intValue());
      }
      drawItemBackground(canvas, dummy);
      drawDraggedPath(canvas, itemToMove, dummy);
      // The plus badge appears when a drop would transfer the file: a model item over the open
      // cloud tab, or a cloud item over an open local tab.
      if (itemToMove instanceof ModelItem) {
        boolean cloudModifying =
            tabState == TabState.OPEN
                && isCloudTabIndex(getSelectedTabIndex());
        if (cloudModifying) {
          drawPlusMark(canvas, dummy);
        }
      } else if (itemToMove instanceof CloudFileItem) {
        boolean cloudDownload =
            tabState == TabState.OPEN
                && !isCloudTabIndex(getSelectedTabIndex());
        if (cloudDownload) {
          drawPlusMark(canvas, dummy);
        }
      }
    }
  }
  private RectF tabIconRect;
  /**
   * Rebuilds the cloud list in the order saved at touch down. Items not in that snapshot are
   * dropped.
   */
  private void refreshCloudItems() {
    if (isCloudTab() && savedCloudUuids != null) {
      // ドラッグ前の順に並べ直す。
      List<SelectableItem> olditems = getLayoutManager().getItems();
      CloudItemIndex idx = new CloudItemIndex(olditems);
      getLayoutManager().clearItems();
      for (String uuid : savedCloudUuids) {
        CloudFileItem i = idx.findByUuid(uuid);
        if (i != null) {
          getLayoutManager().addItem(i);
        }
      }
    }
  }

  /**
   * Takes the top of the visible display frame once and caches it for the life of the view.
   */
  private Integer getStatusBarHeight() {
    if (statusBarHeightCache == null) {
      Rect rect = new Rect();
      getWindowVisibleDisplayFrame(rect);
      statusBarHeightCache = rect.top;
    }
    return statusBarHeightCache;
  }
  /**
   * Null when no provider is set, which makes updateLayout use the status bar height.
   */
  public Integer getActionBarHeight() {
    return actionBarHeightValueProvider != null
        ? Integer.valueOf(actionBarHeightValueProvider.getCount())
        : null;
  }

  /**
   * The observer that the view owns, for whatever generates cloud root nodes to report to.
   */
  public CloudFileItemContentGenerateObserver getCloudFileItemContentGenerateObserver() {
    return cloudPathObserver;
  }

  @Override
  public final void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    // Recomputes the layout whenever window focus is gained or lost.
    updateLayout();
  }

}
