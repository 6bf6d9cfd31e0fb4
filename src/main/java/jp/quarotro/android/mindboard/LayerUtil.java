/*
 * Switches a view to software rendering on Honeycomb or later, where layer types exist; on older
 * platforms the call does nothing.
 */
package jp.quarotro.android.mindboard;

import android.view.View;

/**
 * Viewのレイヤーを調節する
 */
class LayerUtil extends VersionUtil {

    // ----------------------------------------------------------------------
    // public method
    // ----------------------------------------------------------------------

    public static void useSoftwareLayer(View view) {
		if (isHoneycombOrLater()) {
	    	view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

}
