/*
 * Builds a ProgressDialog from a ProgressConfig, keeping the dialog's own title and message when
 * the config holds null.
 */
package jp.quarotro.android.mindboard;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressDialogFactory
{
  public static ProgressDialog createProgressDialog(Activity activity, ProgressConfig config)
  {
    ProgressDialog dialog = new ProgressDialog(activity);
    if (config.getTitle() != null)
      dialog.setTitle(config.getTitle());
    if (config.getMessage() != null)
      dialog.setMessage(config.getMessage());

    dialog.setCancelable(config.isCancelable());
    dialog.setProgressStyle(config.getProgressStyle());

    // Max and progress are copied only for the bar style, e.g. 0 of 100 from createProgressBar.
    if (config.isIndeterminate())
      dialog.setIndeterminate(true);
    else
    {
      dialog.setIndeterminate(false);
      dialog.setMax(config.getMax());
      dialog.setProgress(config.getProgress());
    }
    return dialog;
  }
}
