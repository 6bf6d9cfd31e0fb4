/*
 * Callback that receives a generated file; WebViewFileLoader loads it into a WebView.
 */
package jp.quarotro.android.mindboard.pdf;

import java.io.File;

public interface FileHandler {

    public abstract void handleFile(File file);

}
