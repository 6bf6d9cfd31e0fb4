/*
 * Generates a document's output by rendering HTML in a WebView while a progress dialog tracks
 * progress. startWebPdf creates the output file and a WebViewFileLoader around the WebView. A
 * worker thread then serializes the document to a temporary UTF-8 JSON file, reads it back into
 * PdfWriter, and lets the exporter hand its HTML file to the loader. Failure paths end in
 * loadHtml(null), which reports failure to the listener. The listener sets RESULT_OK with the file
 * path, or RESULT_CANCELED, and finishes the host activity. startWebPdf sets host, so the host
 * lookups need that call first.
 */
package jp.quarotro.android.mindboard.pdf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.JsonWriter;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import com.a.a.a.io.DocumentSerializer;
import com.a.a.a.mindmap.export.ProgressListener;
import jp.quarotro.android.mindboard.ActivityDelegate;
import jp.quarotro.android.mindboard.StorageProvider;
import jp.quarotro.android.mindboard.StorageUnavailableException;
import jp.quarotro.android.mindboard.resource.AppStrings;
import jp.quarotro.android.mindboard.storage.MindBoardStore;

/**
 * Renders a document through a WebView while displaying a progress dialog.
 */
public abstract class WebPdfDialogController implements WebPdfActivityTask {

	private ActivityDelegate host;

	private WebGenerateTask task;

	private ProgressDialog progressDialog;

	private PdfWriter writer;

  /**
   * Used both to write and to read back the temporary file, so the two sides always agree.
   */
  private static String encoding = "UTF-8";

	protected abstract AppStrings getStrings();

	public void onActivityCreate(Activity act) {

  }

	public final void startWebPdf(long documentId, ActivityDelegate host,
    Handler handler, WebView webView, StorageProvider source) {
		// The task is never reset, so only the first call that gets an output file starts work. If
		// storage is unavailable, nothing is shown or reported.
		if (this.task == null) {
			this.host = host;
			File outputFile = null;
			try {
				outputFile = source.createPdfFile();
			} catch (StorageUnavailableException ex) {
			}
			if (outputFile != null) {
				// Renewing drops any earlier dialog, so a new one is built for this run.
				ProgressDialog progressDialog = obtainProgressDialog(true);
				progressDialog.setMax(100);
				progressDialog.setProgress(0);
				progressDialog.show();

				FileResultListener listener = new FileResultListener() {
					public final void onFileResult(boolean isSuccess,
							final File file) {
						getProgressDialog().dismiss();
						Intent intent = getActivity().getIntent();
						intent.putExtra("pdfFilePath",
								file.getAbsolutePath());
						if (isSuccess) {
							getActivity().setResult(Activity.RESULT_OK, intent);
						} else {
							getActivity().setResult(Activity.RESULT_CANCELED);
						}
						getActivity().finish();
					}
				};

				WebViewFileLoader loader = new WebViewFileLoader(outputFile,
						listener, webView, handler);

				// The loader is the exporter's FileHandler, so the rendered file goes to the
				// WebView.
				this.writer = new PdfWriter(getActivity(), loader, source);

        this.task = new WebGenerateTask(documentId, loader, this.writer, source);
        new Thread(this.task).start();
      }
    }
  }

  /**
   * Only sets the task's flag, and the task reads that flag once, after serializing the document.
   */
  public void onActivityDestroy(Activity act) {
    if (task != null) {
      task.setCancelled(true);
    }
  }

  protected final ProgressDialog getProgressDialog() {
    return obtainProgressDialog(false);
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

  /**
   * Builds the dialog lazily; its cancel listener cancels the exporter through writer.close and
   * finishes the host activity.
   */
  protected final ProgressDialog obtainProgressDialog(boolean renew) {
    if (renew == true) {
      progressDialog = null;
    }
    if (this.progressDialog == null) {
      this.progressDialog = new ProgressDialog(getActivity());
      this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      this.progressDialog
        .setMessage(getActivity().getResources().getText(
          getStrings().getProcessingPleaseWait()));
      this.progressDialog.setCancelable(true);
      this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialogInterface) {
          if (writer != null) {
            writer.close();
          }
          getActivity().finish();
        }
      });
    }
    return this.progressDialog;
  }

  class WebGenerateTask implements Runnable {
    private long documentId;
    private WebViewFileLoader loader;
    private PdfWriter pdfWriter;
    private StorageProvider source;
    private boolean cancelled;

    WebGenerateTask(long documentId, WebViewFileLoader loader,
      PdfWriter pdfWriter, StorageProvider source) {
      this.documentId = documentId;
    	this.loader = loader;
    	this.pdfWriter = pdfWriter;
    	this.source = source;
    }

		public void setCancelled(boolean cancelled) {
			this.cancelled = cancelled;
		}

		public final void run() {
			File file = null;
			try {
				// Without a temporary file, the run reports failure at once.
				file = this.source.createTempFile();
			} catch (StorageUnavailableException ex) {
				loader.loadHtml(null);
				return;
			}
			// An id of -1 is reported as a failure, unlike in PdfDialogController, where it only
			// dismisses the dialog.
			if (documentId == -1) {
				loader.loadHtml(null);
			} else {
				File outputFile = loader.getOutputFile();
				if (outputFile == null) {
					loader.loadHtml(null);
				} else {
					JsonWriter jsonWriter = null;
          try {
            // Progress goes to 1, then to 5 once serialization is done; later values come from the
            // exporter.
            getProgressDialog().setProgress(1);
            DocumentSerializer serializer = new DocumentSerializer(
              getPdfSource());
            FileOutputStream fos = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fos, encoding);
            BufferedWriter bw = new BufferedWriter(osw);
            jsonWriter = new JsonWriter(bw);
            serializer.writeDocument(documentId, jsonWriter);
            getProgressDialog().setProgress(5);
          } catch (Exception ex1) {
            ex1.printStackTrace();
            cancelled = true;
          } finally {
            // Closing the JsonWriter closes the writer chain, flushing the buffered JSON to the
            // file before it is read back.
            if (jsonWriter != null) {
              try {
                jsonWriter.close();
              } catch (Exception ex2) {
              }
							}
						}
						if (cancelled) {
							loader.loadHtml(null);
						} else {
							if (file.exists()) {
								BufferedReader br = null;
								try {
									FileInputStream fis = new FileInputStream(
											file);
									InputStreamReader isr = new InputStreamReader(
											fis, encoding);
									br = new BufferedReader(isr);
									// Parsing and rendering run on this worker thread, and the
									// exporter's progress goes straight to the dialog.
									pdfWriter.writeFromReader(shouldUseCache(),
											br, new ProgressListener() {
												public void onProgress(
														int progress) {
													getProgressDialog()
															.setProgress(
																	progress);
												}
											});
                } catch (Exception ex) {
                  loader.loadHtml(null);
                } finally {
                  if (br != null) {
                    try {
                      br.close();
                    } catch (Exception ex) {
                  }
                }
              }
            }
            // The temporary JSON file is deleted once rendering returns or fails.
            if (file.exists()) {
              file.delete();
            }
          }
        }
      }
    }
  }
}
