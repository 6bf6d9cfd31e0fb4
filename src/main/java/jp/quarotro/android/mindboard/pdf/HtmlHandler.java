/*
 * Receives the string result passed back from JavaScript through JsResultBridge.
 */
package jp.quarotro.android.mindboard.pdf;

public interface HtmlHandler {

    public abstract void handleHtml(String pdf);

}
