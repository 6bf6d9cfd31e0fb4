package jp.quarotro.android.mindboard;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class PlayServicesChecker {

	/**
	 * True only when Play services returns SUCCESS; every other status gives false.
	 */
	public static boolean isPlayServicesAvailable(Context context) {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}
}
