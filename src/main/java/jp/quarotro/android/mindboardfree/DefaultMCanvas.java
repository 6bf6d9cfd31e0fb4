/*
 * Mind map view for this edition; its only addition to MindMapView is reporting Edition.Muji_Free.
 */
package jp.quarotro.android.mindboardfree;

import android.content.Context;
import android.util.AttributeSet;

import jp.quarotro.android.mindboard.Edition;
import jp.quarotro.android.mindboard.MindMapView;

public class DefaultMCanvas extends MindMapView {

	public DefaultMCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final Edition getEdition() {
		return Edition.Muji_Free;
	}
}
