/*
 * Callbacks reporting an export's start, percentage progress and finish, each tagged with its
 * format.
 */
package jp.quarotro.android.mindboard;

public interface ExportListener {
	
	public void onExportStart(ExportFormat fmt);
	public void onExportProgress(ExportFormat fmt, int percent);
	public void onExportFinish(ExportFormat fmt);

}
