/*
 * Formats a board can be exported to: PDF or PNG.
 */
package jp.quarotro.android.mindboard;

public enum ExportFormat {
	PDF_EXPORT,
	PNG_EXPORT;
}
