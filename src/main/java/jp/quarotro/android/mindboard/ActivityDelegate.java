/*
 * Hosts a PDF viewing screen for the board whose id comes from the intent's fileId extra. A lazily
 * built white, vertical container holds one web view, and the first size change of that view
 * starts the controller that getActivityLifecycle picked. The controller is chosen once per
 * delegate from the PDF rendering server setting, and every later call returns that same instance.
 * createDialog supplies an error dialog whose OK button cancels and closes the activity.
 * Controller startup hangs on the view's onSizeChanged, so nothing loads until the container is
 * placed in a window and laid out.
 */
package jp.quarotro.android.mindboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.LinearLayout;

import jp.quarotro.android.mindboard.resource.AppStrings;
import jp.quarotro.android.mindboard.pdf.ActivityLifecycle;
import jp.quarotro.android.mindboard.pdf.PdfActivityTask;
import jp.quarotro.android.mindboard.pdf.WebPdfActivityTask;
import jp.quarotro.android.mindboard.pdf.WebPdfDialogController;
import jp.quarotro.android.mindboard.storage.MindBoardStore;

public abstract class ActivityDelegate extends BaseCanvasActivity
	{

	/**
	 * Only this id, 0, makes createDialog build a dialog; any other id returns null.
	 */
	public static int EXIT_DIALOG_ID = 0;

    @Override
    protected abstract AppStrings getStrings();

    /**
     * WebView whose first layout starts the controller, handing it this view and its handler.
     */
    class DelegateWebView extends WebView {

		/**
		 * Cleared on the first size change, so later resizes don't start the controller again.
		 */
		private boolean needsInit = true;
		
		DelegateWebView(Context c) {
			super(c);
		}
		
		// Starts the controller once the view has been laid out for the first time.
		@Override
		protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			if(needsInit) {
				needsInit = false;
				
				ActivityLifecycle c = ActivityDelegate.this.getActivityLifecycle();
				// The two checks run independently. A controller that is both kinds is started
				// both ways, and one that is neither is never started here.
				if(c instanceof WebPdfActivityTask) {
					((WebPdfActivityTask)c).startWebPdf(fileId, ActivityDelegate.this, getHandler(), this, getStorageProvider());
				}
				if(c instanceof PdfActivityTask) {
					((PdfActivityTask)c).startPdf(fileId, ActivityDelegate.this, getHandler(), getStorageProvider());
				}
			}
		}
		
		@Override
		public void onWindowFocusChanged(boolean hasWindowFocus) {
			super.onWindowFocusChanged(hasWindowFocus);
		}
	}

	private DelegateWebView webView;
	
	private DelegateWebView getWebView() {
		if(webView == null) {
			webView = new DelegateWebView(getActivity());
		}
		return webView;
	}

	/**
	 * Null until getActivityLifecycle first runs, then kept for the delegate's life.
	 */
	private ActivityLifecycle controller;
	private LinearLayout container;

	public Dialog createDialog(int id) {
		Dialog dialog = null;
		if(id==EXIT_DIALOG_ID) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getStrings().getDialogPdfServerErrorTitleLabel());
			builder.setMessage(getStrings().getDialogPdfServerErrorMsgLabel());
			builder.setPositiveButton(getStrings().getOkButtonLabel(), new DialogInterface.OnClickListener() {
				
		        @Override
		        public void onClick(DialogInterface dialog, int which) {

		            getActivity().setResult(Activity.RESULT_CANCELED);
		            getActivity().finish();
		        }
		    });
			dialog = builder.create();
		}
		return dialog;
	}

	private long fileId;

	/**
	 * Reads the board id from the "fileId" intent extra as a decimal string, e.g. "42" becomes 42.
	 * A missing or non-numeric extra makes Long.valueOf throw NumberFormatException, so the
	 * activity must be launched with it.
	 */
	public ActivityDelegate(EditionProvider editionProvider) {
		super(editionProvider);
		String rawId = getActivity().getIntent().getStringExtra("fileId");
		this.fileId = Long.valueOf(rawId);
	}
	
	public final MindBoardStore getBoardStore() {
		return getStore();
	}
	
	public final Activity getHostActivity() {
		return getActivity();
	}
	
	public final boolean hasFeature() {
		return isFreeVersion();
	}
	
	protected abstract PdfActivityTask createController();
	
	/**
	 * The rendering server setting is read only on the first call, so changing it later leaves
	 * this delegate on the controller it already has. When the setting is off, an anonymous
	 * WebPdfDialogController is built that takes its strings from this delegate.
	 */
	public final ActivityLifecycle getActivityLifecycle() {
		if(controller==null) {
			if(SettingsActivity.isPdfRenderingServerEnabled(getHostActivity().getApplicationContext())) {
				controller = createController();
			}else {
				controller = new WebPdfDialogController() {
					@Override
					protected AppStrings getStrings() {
						return ActivityDelegate.this.getStrings();
					}};
			}
		}
		return controller;
	}

	/**
	 * Adding the web view here is what later fires its onSizeChanged, so this container must be
	 * shown for the controller to start.
	 */
	public final LinearLayout getContainer() {
		if(container == null) {
			container = new LinearLayout(getActivity());
			container.setBackgroundColor(Color.WHITE);
			container.setOrientation(LinearLayout.VERTICAL);
			container.addView(getWebView());
		}
		return container;
	}

}
