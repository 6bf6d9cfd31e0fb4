package jp.quarotro.android.mindboardfree.service;

import jp.quarotro.android.mindboard.service.PngExportService2;

public class PngExportService extends PngExportService2 {
}
