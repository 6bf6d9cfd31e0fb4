package jp.quarotro.android.mindboard;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import jp.quarotro.android.mindboard.pdf.ActivityLifecycle;
import jp.quarotro.android.mindboard.resource.AppStrings;

public abstract class BaseActivity extends Activity
	implements EditionProvider {

	protected abstract ActivityDelegate createDelegate();
	
	protected abstract AppStrings createComponent();

	public final ActivityLifecycle getController() {
		return createDelegate().getActivityLifecycle();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(createDelegate().getContainer());
		createDelegate().applyKeepScreenOn();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return createDelegate().createDialog(id);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getController().onActivityDestroy(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getController().onActivityCreate(this);
	}

}
