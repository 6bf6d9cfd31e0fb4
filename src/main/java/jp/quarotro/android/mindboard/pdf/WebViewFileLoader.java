/*
 * Connects rendering to a WebView and a result listener. The constructor enables JavaScript and
 * exposes a JsResultBridge under the name "java". handleFile and loadHtml post WebView loads to
 * the handler's thread, and a null or missing input reports failure at once. When page script
 * calls java.setResult with a string, that string is written to outputFile, and the listener
 * learns whether the write succeeded.
 */
package jp.quarotro.android.mindboard.pdf;

import android.os.Handler;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Adapter for loading HTML or files into a WebView.
 */
class WebViewFileLoader implements FileHandler {

  private WebView webView;

  private Handler handler;

  private File outputFile;

  private FileResultListener listener;

  WebViewFileLoader(File outputFile, FileResultListener listener,
    WebView webView, Handler handler) {
    this.outputFile = outputFile;
    this.listener = listener;
    this.webView = webView;
    this.handler = handler;
    HtmlHandler htmlHandler = new HtmlHandler() {
      public void handleHtml(String pdf) {
        if (pdf != null) {
          try {
            FileOutputStream fos = new FileOutputStream(outputFile);
            try {
              // ISO-8859-1 turns each char from 0 to 255 into one byte, so a byte payload carried
              // as a string is stored unchanged; higher chars become '?'.
              fos.write(pdf.getBytes("ISO-8859-1"));
            } finally {
              fos.close();
            }
            WebViewFileLoader.this.listener.onFileResult(true, outputFile);
          } catch (Exception e) {
            WebViewFileLoader.this.listener.onFileResult(false, outputFile);
          }
        } else {
          WebViewFileLoader.this.listener.onFileResult(false, outputFile);
        }
      }
    };
    this.webView.addJavascriptInterface(new JsResultBridge(htmlHandler),
      "java");
    this.webView.getSettings().setJavaScriptEnabled(true);
  }

  public final File getOutputFile() {
    return outputFile;
  }

  public void handleFile(File inputFile) {
    if (inputFile.exists() == false) {
      listener.onFileResult(false, outputFile);
    } else {
      this.handler.post(new FileLoadTask(inputFile));
    }
  }

  public final void loadHtml(String html) {
    if (html == null) {
      listener.onFileResult(false, outputFile);
    } else {
      this.handler.post(new HtmlLoadTask(html));
    }
  }

  class FileLoadTask implements Runnable {
    private File file;

    FileLoadTask(final File file) {
      this.file = file;
    }

    public void run() {
      String url = file.toURI().toString();
      url = url.replaceAll("file:", "file://");
      webView.loadUrl(url);
    }
  }

  class HtmlLoadTask implements Runnable {
    private String html;

    HtmlLoadTask(final String html) {
      this.html = html;
    }

    public void run() {
      // The asset folder base URL lets relative links in the HTML resolve to app assets.
      webView
        .loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }
  }

}
