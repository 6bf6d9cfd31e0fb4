/*
 * Drives PDF generation for one document behind a horizontal progress dialog. startPdf creates the
 * output file, shows the dialog, wraps a PdfGenerator in a GenerateTask and runs it on a new
 * thread. The job's progress and its PdfCallback result then update the dialog and the host
 * activity. startPdf stores the host, handler and task, so getActivity and the other host lookups
 * work only after it has been called. Cancelling the dialog or destroying the activity cancels the
 * running job.
 */
package jp.quarotro.android.mindboard.pdf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import java.io.File;

import com.a.a.a.mindmap.export.ProgressListener;
import jp.quarotro.android.mindboard.ActivityDelegate;
import jp.quarotro.android.mindboard.StorageProvider;
import jp.quarotro.android.mindboard.StorageUnavailableException;
import jp.quarotro.android.mindboard.resource.AppStrings;
import jp.quarotro.android.mindboard.storage.MindBoardStore;

/**
 * Runs a PdfGenerator while displaying a progress dialog.
 */
public abstract class PdfDialogController implements PdfActivityTask {

  private Handler handler;

  private ActivityDelegate host;

  private GenerateTask task;

  private ProgressDialog progressDialog;

  private PdfJob job;

  protected abstract AppStrings getStrings();

  public final void startPdf(long documentId, ActivityDelegate host,
    Handler handler, StorageProvider storageProvider) {
    // The task is never reset, so only the first startPdf call that gets a file does anything.
    if (this.task == null) {
      this.host = host;
      this.handler = handler;
      File outputFile = null;
      try {
        outputFile = storageProvider.createPdfFile();
      } catch (StorageUnavailableException ex) {
      }
      // If storage is unavailable the file stays null and the call does nothing, showing no dialog
      // and setting no result.
      if (outputFile != null) {
        ProgressDialog progressDialog = getProgressDialog();
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.show();

        // OK stores the PDF path and finishes with RESULT_OK. SERVER_ERROR shows the exit dialog
        // on the handler's thread. NG only dismisses the progress dialog.
        PdfCallback callback = new PdfCallback() {
          public final void onResult(Result result, final File outputFile) {
            getProgressDialog().dismiss();
            Intent intent = getActivity().getIntent();
            intent.putExtra("pdfFilePath",
              outputFile.getAbsolutePath());
            if (result == Result.OK) {
              getActivity().setResult(Activity.RESULT_OK, intent);
              getActivity().finish();
            } else if (result == Result.SERVER_ERROR) {
              PdfDialogController.this.handler.post(new Runnable() {
                public void run() {
                  getActivity().showDialog(ActivityDelegate.EXIT_DIALOG_ID);
                }
              });
            }
          }
        };

        // The anonymous subclass supplies string resources from this controller, and PdfGenerator
        // reads them in its constructor.
        job = new PdfGenerator(getActivity(), callback, outputFile) {

          @Override
          protected AppStrings getStrings() {
            return PdfDialogController.this.getStrings();
          }
        };
        this.task = new GenerateTask(documentId, job, storageProvider);
        new Thread(task).start();
      }
    }
  }

  /**
   * Created lazily, once; cancelling it cancels the running job and finishes the host activity.
   */
  private ProgressDialog getProgressDialog() {
    if (this.progressDialog == null) {
      this.progressDialog = new ProgressDialog(getActivity());
      this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      this.progressDialog
        .setMessage(getActivity().getResources().getText(
          getStrings().getProcessingPleaseWait()));
      this.progressDialog.setCancelable(true);
      this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialogInterface) {
          if (task != null) {
            task.cancel(true);
          }
          getActivity().finish();
        }
      });
    }
    return this.progressDialog;
  }

  class GenerateTask implements Runnable {
    private long documentId;

    private StorageProvider source;

    private PdfJob job;

    GenerateTask(long documentId, PdfJob job, StorageProvider source) {
      this.documentId = documentId;
      this.job = job;
      this.source = source;
    }

    public void cancel(boolean b) {
      job.cancel();
    }

    public final void run() {
      // An id of -1 just dismisses the dialog; no job runs and the callback is never called.
      if (documentId != -1) {
        getProgressDialog().setProgress(1);
        MindBoardStore pdfSource = getPdfSource();
        // The host's feature flag is passed as useCache, and the job's progress values go straight
        // to the dialog, whose max is 100.
        job.execute(shouldUseCache(), documentId, pdfSource, this.source,
          new ProgressListener() {
            public void onProgress(int progress) {
              getProgressDialog().setProgress(progress);
            }
          });
      } else {
        getProgressDialog().dismiss();
      }
    }
  }

  public void onActivityCreate(Activity act) {

  }

  public void onActivityDestroy(Activity act) {
    if (task != null) {
      task.cancel(true);
    }
  }

  private Activity getActivity() {
    return host.getHostActivity();
  }

  private boolean shouldUseCache() {
    return host.hasFeature();
  }

  private MindBoardStore getPdfSource() {
    return host.getBoardStore();
  }

}
