/*
 * Drives a single export progress dialog through the ExportListener callbacks. onExportFinish
 * creates the dialog on demand and shows it unless progressDismissed is set. onExportProgress
 * updates its value, and onExportStart dismisses any visible dialog. clearProgressState drops the
 * dialogs when the activity stops, and nothing is shown again until resetProgressState clears the
 * flag in onStart.
 */
package jp.quarotro.android.mindboard;

import android.app.ProgressDialog;

abstract class ProgressActivity extends MindMapActivity implements ExportListener {

  private ProgressDialog progressDialog;
  private ProgressDialog secondaryProgressDialog;
  /**
   * Set only when hide is true and a dialog reference is dropped; while it is set, onExportFinish
   * shows nothing.
   */
  private boolean progressDismissed;

  /**
   * With hide false, visible dialogs are only dismissed and kept for reuse; with hide true, the
   * references are also dropped.
   */
  private void dismissDialogs(ExportFormat format, boolean hide) {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    if (hide && progressDialog != null) {
      progressDialog = null;
      progressDismissed = true;
    }
    if (secondaryProgressDialog != null && secondaryProgressDialog.isShowing()) {
      secondaryProgressDialog.dismiss();
    }
    if (hide && secondaryProgressDialog != null) {
      secondaryProgressDialog = null;
      progressDismissed = true;
    }
  }

  private static boolean usesSecondaryDialog(ExportFormat format) {
    return false;
  }

  protected final void resetProgressState() {
    progressDismissed = false;
  }

  protected final void clearProgressState() {
    dismissDialogs(null, true);
  }

  @Override
  public void onExportStart(ExportFormat format) {
    dismissDialogs(format, false);
  }

  @Override
  public final void onExportProgress(ExportFormat format, int progress) {
    // Progress before a dialog exists is ignored.
    if (usesSecondaryDialog(format)) {
      if (secondaryProgressDialog != null) {
        secondaryProgressDialog.setProgress(progress);
      }
    } else {
      if (progressDialog != null) {
        progressDialog.setProgress(progress);
      }
    }
  }

  @Override
  public final void onExportFinish(ExportFormat format) {
    // Example: if the activity stops while a dialog exists, the flag is set, and a later finish
    // callback shows nothing until onStart resets it.
    if (! progressDismissed) {
      if (usesSecondaryDialog(format)) {
        if (secondaryProgressDialog == null) {
          secondaryProgressDialog = ProgressDialogFactory.createProgressDialog(this, ProgressConfig.createSpinner("", getResources().getString(getStrings().getDialogExportBoardMsgLabel()), false));
        }
      } else {
        if (progressDialog == null) {
          progressDialog = ProgressDialogFactory.createProgressDialog(this, ProgressConfig.createProgressBar("",getResources().getString(getStrings().getDialogExportBoardMsgLabel()), false));
        }
      }

      String title = null;
      // Only PDF exports get a title here; other formats leave the dialog's title unchanged.
      if (format == ExportFormat.PDF_EXPORT) {
        title = getResources().getString(getStrings().getDialogExportProgressTitleLabel());
      }
      if (title != null) {
        if (progressDialog != null) {
          progressDialog.setTitle(title);
        }
        if (secondaryProgressDialog != null) {
          secondaryProgressDialog.setTitle(title);
        }
      }

      if (usesSecondaryDialog(format)) {
        secondaryProgressDialog.show();
      } else {
        progressDialog.show();
      }
    }
  }
}
