/*
 * Takes the shared PNG export behavior unchanged, overriding nothing.
 */
package jp.quarotro.android.mindboardfree.service;

import jp.quarotro.android.mindboard.service.BasePngExportService;

public class PngExportService extends BasePngExportService {
}
