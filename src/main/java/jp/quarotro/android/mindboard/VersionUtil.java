/*
 * Compares the device's API level against fixed releases; above Gingerbread MR1 means Honeycomb or
 * later.
 */
package jp.quarotro.android.mindboard;

import android.os.Build;

public class VersionUtil {

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1;
    }

    public static boolean isIceCreamSandwichOrLater() {
    	return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
