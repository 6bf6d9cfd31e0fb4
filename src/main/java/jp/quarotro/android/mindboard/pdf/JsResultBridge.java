package jp.quarotro.android.mindboard.pdf;

import android.webkit.JavascriptInterface;

/**
 * Receives the result from JavaScript running in the WebView.
 */
public class JsResultBridge {
  private HtmlHandler htmlHandler;

  public JsResultBridge(HtmlHandler htmlHandler) {
    this.htmlHandler = htmlHandler;
  }

  /**
   * Without this annotation, page script cannot call the method on newer Android versions.
   */
  @JavascriptInterface
  public void setResult(String pdf) {
    htmlHandler.handleHtml(pdf);
  }
}
