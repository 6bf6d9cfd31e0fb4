/*
 * Supplies the file browser view for this free build, reporting its edition as Muji_Free while
 * inheriting all browsing behavior from FileBrowserView.
 */
package jp.quarotro.android.mindboardfree.fv;

import android.content.Context;
import android.util.AttributeSet;

import jp.quarotro.android.mindboard.Edition;
import jp.quarotro.android.mindboard.browser.FileBrowserView;

public class DefaultFileFinderView extends FileBrowserView {

	public DefaultFileFinderView(
			Context context,
			AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	public final Edition getEdition() {
		return Edition.Muji_Free;
	}
}
