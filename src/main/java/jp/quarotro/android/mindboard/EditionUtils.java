/*
 * Static checks that sort an Edition into free or standard; null matches neither test, so both
 * methods return false for it.
 */
package jp.quarotro.android.mindboard;

public class EditionUtils {
	public static final boolean isFreeEdition(Edition edition) {
		return edition == Edition.Muji_Free || edition == Edition.Lite_Free;
	}

	public static final boolean isStandardEdition(Edition edition) {
		return edition == Edition.Muji_Standard ||edition == Edition.Lite_Standard ;
	}
}
