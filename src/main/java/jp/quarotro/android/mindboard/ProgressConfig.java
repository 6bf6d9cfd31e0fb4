/*
 * Holds settings for an Android ProgressDialog, built by createSpinner or createProgressBar.
 * Title, message, max and progress can be set only by those factories, while style and cancelable
 * stay changeable. ProgressDialogFactory reads it to set up the dialog.
 */
package jp.quarotro.android.mindboard;

import android.app.ProgressDialog;

public class ProgressConfig
{
  private int progress;
  private int max;
  private String title;
  private String message;
  private boolean cancelable;
  /**
   * Boxed so that null can mean unset; getProgressStyle then stores and returns STYLE_SPINNER.
   */
  private Integer progressStyle;


  public static ProgressConfig createSpinner(String title, String message, boolean cancelable)
  {
    ProgressConfig config = new ProgressConfig();

    config.setTitle(title);
    config.setMessage(message);
    config.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    config.setCancelable(cancelable);

    return config;
  }

  public static ProgressConfig createProgressBar(String title, String message, boolean cancelable)
  {
    ProgressConfig config = new ProgressConfig();

    config.setTitle(title);
    config.setMessage(message);
    config.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    // The bar starts at 0 of 100, so progress values read as percentages.
    config.setMax(100);
    config.setProgress(0);
    config.setCancelable(cancelable);

    return config;
  }

  public int getMax()
  {
    return max;
  }

  private void setMax(int max)
  {
    this.max = max;
  }

  public int getProgressStyle()
  {
    if (progressStyle == null)
      progressStyle = ProgressDialog.STYLE_SPINNER;

    return progressStyle;
  }

  public void setProgressStyle(int progressStyple)
  {
    this.progressStyle = progressStyple;
  }

  public boolean isCancelable()
  {
    return cancelable;
  }

  public void setCancelable(boolean cancelable)
  {
    this.cancelable = cancelable;
  }

  public int getProgress()
  {
    return progress;
  }

  private void setProgress(int progress)
  {
    this.progress = progress;
  }

  public String getTitle()
  {
    return title;
  }

  private void setTitle(String title)
  {
    this.title = title;
  }

  /**
   * Package-private; ProgressDialogFactory in the same package reads it.
   */
  String getMessage()
  {
    return message;
  }

  private void setMessage(String message)
  {
    this.message = message;
  }

  /**
   * True only for the spinner style. A config switched to horizontal after createSpinner keeps max
   * 0.
   */
  public boolean isIndeterminate()
  {
    return getProgressStyle() == ProgressDialog.STYLE_SPINNER;
  }
}
