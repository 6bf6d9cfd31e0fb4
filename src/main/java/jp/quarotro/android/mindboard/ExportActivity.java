/*
 * Turns the map's export menu actions into background export requests and reacts when those
 * exports finish. The ItemListener added in onCreate handles PDF in one of two ways: it starts an
 * export service when ExportStatus reports support and the rendering-server setting is off, and
 * otherwise it uses MindMapActivity's activity-based PDF flow. PNG always goes to its service. Two
 * receivers listen through LocalBroadcastManager between onStart and onStop, and open a finished
 * file in an external viewer when it was requested as a preview.
 */
package jp.quarotro.android.mindboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;

import jp.quarotro.android.mindboard.layout.ExportStatus;
import jp.quarotro.android.mindboard.receiver.PdfExportReceiver;
import jp.quarotro.android.mindboard.receiver.PngExportReceiver;
import jp.quarotro.android.mindboard.service.BasePdfExportService;
import jp.quarotro.android.mindboard.service.BasePngExportService;

public abstract class ExportActivity extends ProgressActivity {

  /**
   * Both receivers are created in onCreate, so they exist before onStart registers them; onStop
   * unregisters the same instances.
   */
  private PdfExportReceiver pdfExportWatcher;
  private PngExportReceiver pngExportWatcher;

  /**
   * Subclasses supply the concrete service intents; the action and extras are filled in here
   * before startService.
   */
  protected abstract Intent createPdfServiceIntent();
  protected abstract Intent createPngServiceIntent();

  private ItemListener createExportListener() {
    return new ItemListener() {
      @Override
      public final void exportPdf(final ShareType shareType) {

        boolean pdfDocumentSupported = ExportStatus.isSupported();
        boolean usePdfServer = SettingsActivity.isPdfRenderingServerEnabled(getApplicationContext());
        // Example: PDF documents supported and server off goes to the service; if either condition
        // fails, the export falls back to createPdfIntent and startPdfExport, and the result is
        // handled in MindMapActivity.onActivityResult.
        if (pdfDocumentSupported && ! usePdfServer) {
          long fileId = getMapView().getFileId();
          Intent intent = createPdfServiceIntent();
          intent.setAction("PdfExportService_action_save");
          intent.putExtra("extra_file_id", fileId);
          // The PDF request carries its share code under a different extra key than the PNG
          // request, so each service reads its own name.
          intent.putExtra("pdf_export_event_type", shareType.getCode());
          startService(intent);
        } else {
          Intent intent = createPdfIntent();
          startPdfExport(intent, shareType);
        }
      }

      @Override
      public final void exportPng(ShareMode shareMode) {
        long fileId = getMapView().getFileId();
        Intent intent = createPngServiceIntent();
        intent.setAction("PngExportService_action_save");
        intent.putExtra("extra_file_id", fileId);
        intent.putExtra("export_event_type", shareMode.getCode());
        startService(intent);
      }
    };
  }

  @Override
  public void onCreate(Bundle bdl) {
    super.onCreate(bdl);
    addExportListener(createExportListener());
    pdfExportWatcher = new PdfExportReceiver(this, new ShareListener() {
      @Override
      public void onCancel() {}

      @Override
      public final void onComplete(long fileId, String path, ShareType shareType) {
        File pdfFile = new File(path);
        // A path that no longer exists is ignored, and share types other than preview do nothing
        // here.
        if (pdfFile.exists()) {
          // プレビューを選んだ場合
          if (shareType == ShareType.TYPE_PREVIEW) {
            openFileExternally(pdfFile);
          }
        }
      }
    });

    pngExportWatcher = new PngExportReceiver(this, new ShareModeListener() {
      @Override
      public void onCancel() {}

      @Override
      public final void onComplete(long fileId, String path, ShareMode shareMode) {
        File pngFile = new File(path);
        if (pngFile.exists()) {
          // プレビューを選んだ場合
          if (shareMode == ShareMode.TYPE_PREVIEW) {
            openFileExternally(pngFile);
          }
        }
      }
    });
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Clears the dismissed flag so progress dialogs can be shown again after a restart;
    // clearProgressState in onStop may have set it.
    resetProgressState();

    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getApplicationContext());
    lbm.registerReceiver(pdfExportWatcher, BasePdfExportService.buildIntentFilter());
    lbm.registerReceiver(pngExportWatcher, BasePngExportService.buildIntentFilter());
  }

  @Override
  protected void onStop() {
    super.onStop();
    clearProgressState();

    // Once unregistered, these receivers get no export broadcasts until the next onStart.
    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getApplicationContext());
    lbm.unregisterReceiver(pdfExportWatcher);
    lbm.unregisterReceiver(pngExportWatcher);
  }
}
