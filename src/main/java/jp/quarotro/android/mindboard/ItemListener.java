/*
 * Callback for PDF export by ShareType and PNG export by ShareMode.
 */
package jp.quarotro.android.mindboard;

public interface ItemListener {
    void exportPdf(ShareType shareType);

    void exportPng(ShareMode shareMode);
}
