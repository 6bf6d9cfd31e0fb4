/*
 * Static checks of the running API level: isActive holds only before Honeycomb, and isSupported
 * holds from KitKat upward.
 */
package jp.quarotro.android.mindboard.layout;

import android.os.Build;

import jp.quarotro.android.mindboard.VersionUtil;

public class ExportStatus {

	/**
	 * 描画先のCanvasがビューの位置をすでに含むか（Honeycombより前）。
	 */
	public static boolean isActive() {
		return !VersionUtil.isHoneycombOrLater();
	}

	/**
	 * 端末上でPDFを作れるか（PdfDocumentはKitKatから）。
	 */
	public static boolean isSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
