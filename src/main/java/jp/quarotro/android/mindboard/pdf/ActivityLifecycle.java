package jp.quarotro.android.mindboard.pdf;

import android.app.Activity;

/**
 * Receives lifecycle callbacks of the activity it is associated with.
 */
public interface ActivityLifecycle {

    /**
     * The controllers shown here cancel any running generation task in this callback.
     */
    public void onActivityDestroy(Activity act);

    public void onActivityCreate(Activity act);

}
