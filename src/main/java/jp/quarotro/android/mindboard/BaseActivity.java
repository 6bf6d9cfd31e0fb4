/*
 * Activity base that hands its content view, dialogs and controller callbacks to the delegate
 * returned by getDelegate. onResume and onPause forward to the controller's onActivityCreate and
 * onActivityDestroy. The container and controller that the delegate caches are shared only if
 * getDelegate returns the same delegate each time.
 */
package jp.quarotro.android.mindboard;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import jp.quarotro.android.mindboard.pdf.ActivityLifecycle;
import jp.quarotro.android.mindboard.resource.AppStrings;

public abstract class BaseActivity extends Activity
	implements EditionProvider {

	protected abstract ActivityDelegate getDelegate();
	
	protected abstract AppStrings getStrings();

	public final ActivityLifecycle getActivityLifecycle() {
		return getDelegate().getActivityLifecycle();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(getDelegate().getContainer());
		getDelegate().applyKeepScreenOn();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return getDelegate().createDialog(id);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getActivityLifecycle().onActivityDestroy(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getActivityLifecycle().onActivityCreate(this);
	}

}
