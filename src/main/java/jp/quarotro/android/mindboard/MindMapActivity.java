/*
 * Hosts the mind map canvas, routes options-menu actions, and runs two sub-activity round trips:
 * node editing and the activity-based PDF export. onActivityResult tells them apart by request
 * code. Node editing is guarded by nodeEditPending, so only one editor is launched until its
 * result returns, and the edited node is held in currentNode across the round trip. Export menu
 * items save the map first and then notify every registered ItemListener. Canvas events from
 * MapActionListenerImpl toggle fullscreen, refresh the menu, open the editor for new nodes or
 * finish the activity.
 */
package jp.quarotro.android.mindboard;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;

import com.dorbevia.core.common.model.NodeAttributes;
import com.dorbevia.model.DocumentSettings;
import com.dorbevia.model.Theme;
import com.dorbevia.theme.ThemeFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.quarotro.android.mindboard.model.Node;
import jp.quarotro.android.mindboard.model.NodeTaskScheduler;
import jp.quarotro.android.mindboard.resource.AppStrings;
import jp.quarotro.android.mindboard.cache.PdfCache;

public abstract class MindMapActivity extends BaseBoardActivity {

  /**
   * Request codes compared in onActivityResult; the two values must stay distinct for results to
   * reach the right branch.
   */
  private static int nodeEditRequestCode = 100;
  private static int pdfRequestCode = 120;

  private MindMapView mapView;
  /**
   * This single instance is added to the map view in onCreate.
   */
  private final MapActionListenerImpl mapListener = new MapActionListenerImpl();
  /**
   * Filled through addExportListener; every listener receives each PDF and PNG export action from
   * the menu.
   */
  private final List<ItemListener> exportListeners = new ArrayList<ItemListener>();
  private Node currentNode;
  /**
   * True from startNodeEdit until the edit result arrives, which blocks a second editor launch,
   * for example from repeated onNodeAdded events.
   */
  private boolean nodeEditPending;
  private Menu optionsMenu;
  /**
   * Remembered at launch because the share type is needed again when the PDF activity's result is
   * handled.
   */
  private ShareType pdfExportType;

  private void updateMenuItems(Menu menu) {
    // The PDF export item gets the share icon; findItem would return null if the menu lacked this
    // id, and setIcon would then throw.
    MenuItem searchItem = menu.findItem(getStrings().getExportCanvasAsPdfId());
    searchItem.setIcon(getStrings().getMbShareToolDrawable());

    // The layout item is enabled only when the map has at least one node; items missing from the
    // menu are skipped.
    boolean hasNodes = !getMapView().getNodeList().isEmpty();

    Integer[] mapRelatedItems = {getStrings().getDoLayoutId()};
    for (Integer id : mapRelatedItems) {
      MenuItem item = menu.findItem(id);
      if (item != null) {
        item.setEnabled(hasNodes);
      }
    }
  }

  /**
   * Copies byte by byte. Nothing happens when either file is null or the source does not exist.
   * Any exception deletes the target so no partial copy remains, and both streams are closed in
   * every case.
   */
  private static void copyFile(File in, File out) {
    FileInputStream fis = null;
    FileOutputStream fos = null;
    if (in != null && out != null && in.exists()) {
      try {
        fis = new FileInputStream(in);
        fos = new FileOutputStream(out);
        int c;
        while ((c = fis.read()) != -1) {
          fos.write(c);
        }
      } catch (Exception e) {
        // 途中までのコピーは残さない
        out.delete();
      } finally {
        if (fis != null) {
          try {
            fis.close();
          } catch (IOException e) {}
        }
        if (fos != null) {
          try {
            fos.close();
          } catch (IOException e) {}
        }
      }
    }
  }

  private void setCurrentNode(Node node) {
    currentNode = node;
  }

  /**
   * Keeps the stored hidden flag, the action bar and the window's FLAG_FULLSCREEN in step;
   * setFlags with value 0 and the fullscreen mask clears that flag.
   */
  private final void setFullscreen(boolean fullscreen) {
    setActionBarHidden(fullscreen);
    ActionBar actionBar = getActionBar();
    if (fullscreen) {
      actionBar.hide();
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else {
      actionBar.show();
      getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
  }

  private Node getCurrentNode() {
    return currentNode;
  }

  @Override
  protected abstract AppStrings getStrings();

  protected abstract Intent createNodeIntent();
  protected abstract Intent createPdfIntent();

  /**
   * Extras are passed as strings, so a file id of 42 is sent as "42"; the result comes back to
   * onActivityResult under pdfRequestCode.
   */
  public final void startPdfExport(Intent intent, ShareType shareType) {
    pdfExportType = shareType;
    intent.putExtra("fileId", getMapView().getFileId() + "");
    intent.putExtra("pdfExportEventType", shareType.getCode() + "");
    this.startActivityForResult(intent, pdfRequestCode);
  }

  /**
   * PDFオープンなど、外部アプリとのやりとりをおこなう。
   */
  protected final void openFileExternally(final File file) {
    if (file != null && file.exists()) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      Context context = getApplicationContext();

      // The authority is the package name plus ".fileProvider" and must match the app's declared
      // FileProvider; a file outside its shared paths makes getUriForFile throw before the try
      // below.
      Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
      intent.setDataAndType(uri, getContentResolver().getType(uri));
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      // A failure to start a viewer, such as no app handling the type, is swallowed.
      try {
        startActivity(intent);
      } catch (Exception e) {
        // nothing
      }
    }
  }

  protected final void addExportListener(ItemListener listener) {
    exportListeners.add(listener);
  }

  public final void startNodeEdit(Node node, Intent intent) {
    // Calls while an edit is pending are ignored; the flag is cleared only in onActivityResult for
    // nodeEditRequestCode.
    if (!nodeEditPending) {
      nodeEditPending = true;

      setCurrentNode(node);

      // ノード編集に必要なパラメータを格納して、インテントを開始する。
      intent.putExtra("nodeId", node.getId()+"");
      intent.putExtra("fileId", getMapView().getFileId()+"");
      intent.putExtra("canvasScale", node.getCanvasScale()+"");
      intent.putExtra("drawingWidth", node.getDrawingWidth()+"");
      intent.putExtra("drawingScale", node.getDrawingScale()+"");
      intent.putExtra("drawingColor", node.getDrawingColor()+"");
      intent.putExtra("lineColor", node.getLineColor()+"");

      intent.putExtra("type", node.getType()+"");
      intent.putExtra("borderType", node.getBorderType()+"");

      getMapView().getNodeSaveUtil().flush();

      startActivityForResult(intent, nodeEditRequestCode);
    }
  }

  protected final void refreshOptionsMenu() {
    if (optionsMenu != null) {
      updateMenuItems(optionsMenu);
    }
  }

  /**
   * Lazily finds and initializes the view on first use. Every other method goes through here, so
   * it must not run before setContentView in onCreate.
   */
  protected final MindMapView getMapView() {
    if (mapView == null) {
      mapView = (MindMapView) findViewById(getStrings().getMcanvasId());
      mapView.initialize(getBoardStore());
    }
    return mapView;
  }

  /**
   * Returns true so onOptionsItemSelected reports the item as handled.
   */
  public final boolean resetMapPosition() {
    getMapView().resetScale();
    GeoManager geo = getMapView().getGeoManager();
    geo.setOffsetX(0);
    geo.setOffsetY(0);
    return true;
  }

  public final boolean centerMap() {
    getMapView().arrangeNodes();
    return true;
  }

  public final boolean showThemeChooser() {

    long fileId = getMapView().getFileId();
    Theme selectedTheme = getBoardStore().loadMap(fileId).getTheme();
    int selectedIndex = 0;

    // Theme names are compared case-insensitively; with no match, index 0 stays preselected.
    for (int i = 0; i < Theme.values().length; i++) {
      Theme th = Theme.values()[i];
      if (th.name().toLowerCase().equals(selectedTheme.name().toLowerCase())) {
        selectedIndex = i;
        break;
      }
    }

    String[] themeLabels = new String[Theme.values().length];
    for (int i = 0; i < Theme.values().length; i++) {
      String theme = Theme.values()[i].name().toLowerCase();
      // Labels are looked up by resource name, so a theme named AUTUMN needs the string
      // themechooser_button_label_autumn; a missing one yields id 0, and getString then throws.
      int labelId = getResources().getIdentifier("themechooser_button_label_" + theme, "string", getPackageName());
      themeLabels[i] = getResources().getString(labelId);
    }

    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    // The constructor only configures the builder, and its listeners keep the chooser instance
    // reachable while the dialog is open.
    new ThemeChooserDialog(dialog, themeLabels, selectedIndex);

    dialog.show();

    return true;
  }

  public final boolean showConfirmDialog() {
    // Called with true before asking; OK then calls handleSelection(false) and Cancel deselects
    // every node.
    getMapView().handleSelection(true);

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getStrings().getDialogNodeRemoveTitleLabel());
    builder.setMessage(getStrings().getDialogNodeRemoveMsgLabel());
    builder.setPositiveButton(getStrings().getOkButtonLabel(), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        getMapView().handleSelection(false);
      }
    });
    builder.setNegativeButton(getStrings().getCancelButtonLabel(), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        getMapView().deselectAll();
      }
    });
    builder.show();
    return true;
  }

  @Override
  protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The PDF activity's file is copied to the location PdfCache gives for its name, the original
    // is deleted, and a preview share opens the copy. If the cache lookup throws, externalFile
    // stays null, copyFile does nothing and the internal file is still deleted.
    if (pdfRequestCode == requestCode) {
      if (data != null) {
        String path = data.getStringExtra("pdfFilePath");
        File internalFile = new File(path);
        File externalFile = null;
        try {
          PdfCache cache = new PdfCache(getApplicationContext());
          externalFile = cache.getPdfFile(internalFile.getName());
        } catch (Exception e) {
          // nothing
        }

        copyFile(internalFile, externalFile);
        if (internalFile != null && internalFile.exists()) {
          internalFile.delete();
        }
        if (externalFile != null && externalFile.exists()) {
          if (pdfExportType == ShareType.TYPE_PREVIEW) {
            openFileExternally(externalFile);
          }
        }
      }
      // The view is refreshed even when no data came back.
      getMapView().refresh();
    }

    if (nodeEditRequestCode == requestCode) {
      // Cleared first, so another edit can start whatever the outcome of this one.
      nodeEditPending = false;

      MindMapView mapView = getMapView();

      Node node = getCurrentNode();
      if (node != null) {
        if (data != null) {
          // Only canvasScale is read back, as a string: "1.5" becomes 1.5f and the node is queued
          // for saving; a non-numeric value makes Float.valueOf throw.
          String canvasScaleStr = data.getStringExtra("canvasScale");
          if (canvasScaleStr != null) {
            float canvasScale = Float.valueOf(canvasScaleStr);
            node.setCanvasScale(canvasScale);

            getMapView().getNodeSaveUtil().schedule(node);
          }
        }
        // The view is notified and the toolbar deactivated whether or not data came back; with no
        // current node, only the refresh and fullscreen update below run.
        mapView.onNodeEdited(node.getId());
        setCurrentNode(null);

        getMapView().getMapToolbarController().setActive(false);
      }
      getMapView().refresh();
      setFullscreen(getActionBarHidden(true));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getStrings().getMindboardLayout());

    ActionBar actionBar = getActionBar();
    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    actionBar.setDisplayShowTitleEnabled(false);

    actionBar.setDisplayShowHomeEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowCustomEnabled(true);
    actionBar.setIcon(getStrings().getGoBackDrawable());

    // Applies the stored action bar state before the map view is bound.
    setFullscreen(isActionBarHidden());

    getMapView().addCanvasListener(mapListener);

    nodeEditPending = false;

    // The launching intent must carry fileId as a decimal string; a missing or malformed value
    // makes Long.valueOf throw.
    String fileIdTxt = this.getIntent().getStringExtra("fileId");
    long fileId = Long.valueOf(fileIdTxt);
    getMapView().setFileId(fileId);
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(getStrings().getMindboardMenu(), menu);

    // Forces the first inflated item into the action bar along with its text.
    MenuItem menuItem = menu.getItem(0);
    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

    return true;
  }

  @Override
  protected final void onDestroy() {
    super.onDestroy();
    getMapView().cleanup();
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    boolean optionSelected = true;
    // Returns false only for unrecognised items; the home item finishes the activity.
    if (itemId == android.R.id.home) {
      finish();
    } else if (itemId == getStrings().getDoLayoutId()) {
      optionSelected = centerMap();
    } else if (itemId == getStrings().getResetScaleId()) {
      optionSelected = resetMapPosition();
    } else if (itemId == getStrings().getChangeThemeId()) {
      optionSelected = showThemeChooser();
    } else if (itemId == getStrings().getExportCanvasAsPdfAndPreviewId()) {
      // The map is saved before any export listener is called.
      getMapView().save();
      for (ItemListener listener: exportListeners) {
        listener.exportPdf(ShareType.TYPE_PREVIEW);
      }
    } else if (itemId == getStrings().getExportCanvasAsPngId()) {
      // PNG export is skipped when the file id is -1; the PDF branch has no such check.
      if (getMapView().getFileId() != -1L) {
        getMapView().save();
        for (ItemListener listener: exportListeners) {
          listener.exportPng(ShareMode.TYPE_PREVIEW);
        }
      }
    } else {
      optionSelected = false;
    }

    return optionSelected;
  }

  @Override
  protected final void onPause() {
    super.onPause();
    getMapView().save();
  }

  @Override
  public final boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // The menu is kept so refreshOptionsMenu can update it later, for example after onFileLoaded.
    optionsMenu = menu;
    updateMenuItems(menu);
    return true;
  }

  @Override
  protected final void onResume() {
    super.onResume();
    getMapView().refreshIfEmpty();
  }

  /**
   * Holds the choice made in the single-choice list until OK; pressing OK without touching the
   * list leaves selectedTheme null, and nothing changes.
   */
  private class ThemeChooserDialog {
    private Theme selectedTheme;

    private DialogInterface.OnClickListener themeSelectListener = new DialogInterface.OnClickListener() {
      @Override
      public final void onClick(DialogInterface dialog, int which) {
        selectedTheme = Theme.values()[which];
      }
    };

    private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

      @Override
      public final void onClick(DialogInterface dialog, int which) {
        Theme theme = selectedTheme;
        long fileId = getMapView().getFileId();
        NodeAttributes currentRecord = getBoardStore().loadMap(fileId);

        if (theme != null) {
          // Theme is an enum, so identity comparison is enough; choosing the current theme does
          // nothing.
          if (currentRecord.getTheme() != theme) {

            MindMapView mapView = getMapView();
            // changeTheme runs only after this save and is given the view's save scheduler.
            mapView.save(); // 現在の設定で保存しておく

            NodeTaskScheduler taskScheduler = mapView.getNodeSaveUtil();
            getBoardStore().changeTheme(fileId, theme, taskScheduler);

            DocumentSettings settings = ThemeFactory.themeOf(theme);
            // After the stored theme changes, the view is pointed at the same file again, given
            // the new settings and reset in scale before it redraws.
            mapView.setFileId(fileId);
            mapView.setTheme(settings);
            mapView.resetScale();
            mapView.invalidate();
          }
        }
      }
    };

    ThemeChooserDialog(AlertDialog.Builder dialog, String[] themeLabels, int selectedIndex) {

      dialog.setTitle(getStrings().getThemechooserMsg());
      dialog.setSingleChoiceItems(themeLabels, selectedIndex, themeSelectListener);
      dialog.setPositiveButton(getStrings().getOkButtonLabel(), confirmListener);
    }
  }

  /**
   * Selection hides the bars, node changes show them, a new node opens the editor, and a canvas
   * change closes the activity.
   */
  private class MapActionListenerImpl implements MindMapListener {

    @Override
    public final void onFileLoaded() {
      refreshOptionsMenu();
    }

    @Override
    public final void onFileSaved() {
    }

    @Override
    public final void onSelectionChanged() {
      setFullscreen(true);
    }

    @Override
    public final void onNodesChanged() {
      setFullscreen(false);
    }

    @Override
    public final void onNodeRemoved(Node node) {}

    @Override
    public final void onNodeUpdated(Node node) {}

    @Override
    public final void onCanvasChanged() {
      finish();
    }

    @Override
    public final void onNodeAdded(Node node) {
      Intent intent = createNodeIntent();
      startNodeEdit(node, intent);
    }
  }
}
