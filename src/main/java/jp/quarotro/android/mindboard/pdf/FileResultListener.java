/*
 * Reports whether writing the output file succeeded, and passes that file either way.
 */
package jp.quarotro.android.mindboard.pdf;

import java.io.File;

interface FileResultListener {
  public void onFileResult(boolean isSuccess, final File file);
}
