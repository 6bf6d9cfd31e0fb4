/*
 * Hosts a drawing canvas for one node, set up from string extras in the starting intent. The
 * canvas view is built the first time it is needed and then shared by the layout, finish, pause
 * and dialog code, so any of these can create it. Leaving by the home button or a double tap
 * returns the canvas scale with RESULT_OK, and each pause saves the node. Fullscreen mode switches
 * the action bar and the window fullscreen flag together. On Ice Cream Sandwich or later, palm
 * rejection follows the palm icon panel.
 */
package jp.quarotro.android.mindboard;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import com.dorbevia.core.common.model.NodeAttributes;
import com.dorbevia.theme.ThemeFactory;
import com.app.palm.ui.ToggleListener;

import jp.quarotro.android.mindboard.canvas.DrawView;
import jp.quarotro.android.mindboard.canvas.DrawingListener;
import jp.quarotro.android.mindboard.canvas.NodeParams;
import jp.quarotro.android.mindboard.canvas.NodeView;
import jp.quarotro.android.mindboard.model.NoOpNodeListener;
import jp.quarotro.android.mindboard.resource.AppStrings;
import jp.quarotro.android.mindboard.storage.DrawingDbHelper;
import jp.quarotro.android.mindboard.storage.DrawingTable;
import jp.quarotro.android.mindboard.storage.FileDbHelper;
import jp.quarotro.android.mindboard.storage.FileTable;
import jp.quarotro.android.mindboard.storage.NodeDbHelper;
import jp.quarotro.android.mindboard.storage.NodeTable;

public abstract class DrawingActivity extends BaseBoardActivity {
	
	private Menu optionsMenu;
	private LinearLayout canvasLayout;
	private NodeView canvasView;
	
	/**
	 * Each setting is read as a string extra and parsed only when present. Otherwise the defaults
	 * are scale 1, width 1, drawing scale 1, black drawing colour, grey line colour, type 0 and
	 * border type 0. A value that is present but not a number throws NumberFormatException.
	 * Colours are parsed as signed decimal integers, so opaque black arrives as "-16777216".
	 */
	private static NodeParams parseDrawingSettings(Intent startIntent) {
		String canvasScaleStr = startIntent.getStringExtra("canvasScale");
		float canvasScale = 1;
		if (canvasScaleStr != null) {
			canvasScale = Float.valueOf(canvasScaleStr);
		}
		
		String drawingWidthStr = startIntent.getStringExtra("drawingWidth");
		int drawingWidth = 1;
		if (drawingWidthStr != null) {
			drawingWidth = Integer.valueOf(drawingWidthStr);
		}
		
		String drawingScaleStr = startIntent.getStringExtra("drawingScale");
		float drawingScale = 1;
		if (drawingScaleStr != null) {
			drawingScale = Float.valueOf(drawingScaleStr);
		}
		
		String drawingColorStr = startIntent.getStringExtra("drawingColor");
		int drawingColor = Color.BLACK;
		if (drawingColorStr != null) {
			drawingColor = Integer.valueOf(drawingColorStr);
		}
		
		String lineColorStr = startIntent.getStringExtra("lineColor");
		int lineColor = Color.GRAY;
		if (lineColorStr != null) {
			lineColor = Integer.valueOf(lineColorStr);
		}
		
		String typeStr = startIntent.getStringExtra("type");
		int type = 0;
		if (typeStr != null) {
			type = Integer.valueOf(typeStr);
		}
		
		String borderTypeStr = startIntent.getStringExtra("borderType");
		int borderType = 0;
		if (borderTypeStr != null) {
			borderType = Integer.valueOf(borderTypeStr);
		}
		return new NodeParams(canvasScale, drawingWidth, drawingScale, drawingColor, lineColor, type, borderType);
	}
	
	private void prepareMenu(Menu menu) {
	}
	
	/**
	 * Records the hidden state before hiding or showing the action bar. Calling setFlags with a
	 * zero value and the fullscreen mask clears only that one window flag.
	 */
	private final void setFullScreen(boolean fullScreen) {
		setActionBarHidden(fullScreen);
		ActionBar actionBar = getActionBar();
		if (fullScreen) {
			actionBar.hide();
			getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		} else {
			actionBar.show();
			getWindow().setFlags(0, LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	/**
	 * Applies the stored hidden state, so the screen opens in whichever mode isActionBarHidden
	 * reports.
	 */
	private final void applyFullScreenSetting() {
		setFullScreen(isActionBarHidden());
	}
	
	/**
	 * Palm rejection is on exactly when the palm icon in the action bar panel is selected.
	 */
	private boolean isPalmRejectionEnabled() {
		return getPalmIconPanel().isPalmIconSelected();
	}
	
	/**
	 * Creates the canvas once and caches it in canvasView, so every later call gets the same view.
	 */
	private NodeView getCanvasView() {
		if (canvasView == null) {
			NodeTable nodeTable = new NodeTable(new NodeDbHelper(this), new NoOpNodeListener());
			DrawingTable drawingTable = new DrawingTable(new DrawingDbHelper(this));
			// The nodeId and fileId extras must be present and numeric, because Long.valueOf
			// throws on null or non-numeric text.
			final long nodeId = Long.valueOf(getIntent().getStringExtra("nodeId"));
			final NodeParams nodeParams = parseDrawingSettings(getIntent());
			canvasView = new NodeView(this, this, nodeTable, drawingTable, nodeParams, nodeId);
			
			canvasView.setDoubleTapAndGoBackEnabled(isDoubleTapBackEnabled());
			// Stroke changes are ignored. The fullscreen gesture flips the current mode, and a
			// double tap goes through finish, so the scale is still returned.
			DrawingListener listener = new DrawingListener() {
				@Override
				public final void onStrokesChanged(DrawView drawingView) {
				}
				@Override
				public final void onFullscreenToggle() {
					setFullScreen(! isActionBarHidden());
				}
				@Override
				public final void onDoubleTap() {
					finish();
				}
			};
			canvasView.addListener(listener);
			final long fileId = Long.valueOf(getIntent().getStringExtra("fileId"));
			FileTable fileTable = new FileTable(new FileDbHelper(this));
			NodeAttributes fileRecord = fileTable.loadFile(fileId);
			// If no file record exists for the id, the canvas keeps its default theme.
			if (fileRecord != null) {
				canvasView.setTheme(ThemeFactory.themeOf(fileRecord.getTheme()));
			}
			updateKeepScreenOn();
			ActionBar actionBar = getActionBar();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setIcon(getStrings().getGoBackDrawable());
			// The palm panel is installed only on Ice Cream Sandwich or later. The listener
			// updates the canvas on each toggle, and the call after it applies the current
			// selection right away.
			if (VersionUtil.isIceCreamSandwichOrLater()) {
				actionBar.setDisplayShowCustomEnabled(true);
				actionBar.setCustomView(getPalmIconPanel());
				getPalmIconPanel().addToggleListener(new ToggleListener() {
					@Override
					public final void onToggle() {
						canvasView.setPalmRejectionEnabled(isPalmRejectionEnabled());
					}
				});
				canvasView.setPalmRejectionEnabled(isPalmRejectionEnabled());
			}
		}
		return canvasView;
	}
	
	/**
	 * Puts the canvas scale into the result intent as a string extra; calling it here can create
	 * the canvas if it does not exist yet.
	 */
	public final void finish() {
		Intent data = new Intent();
		float canvasScale = getCanvasView().getCanvasScale();
		data.putExtra("canvasScale", String.valueOf(canvasScale));
		setResult(Activity.RESULT_OK, data);
		super.finish();
	}
	
	/**
	 * Builds the white-backed layout once; it wraps the shared canvas view.
	 */
	public final LinearLayout getRootLayout() {
		if (canvasLayout == null) {
			canvasLayout = new LinearLayout(this);
			canvasLayout.setBackgroundColor(Color.WHITE);
			canvasLayout.addView(getCanvasView());
		}
		
		return canvasLayout;
	}
	
	/**
	 * OK in the removal dialog undoes on the canvas, and Cancel only closes the dialog.
	 */
	public final void showConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getStrings().getDialogDrawingRemoveTitleLabel());
		builder.setMessage(getStrings().getDialogDrawingRemoveMsgLabel());
		builder.setPositiveButton(getStrings().getOkButtonLabel(), new OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int which) {
				getCanvasView().undo();
			}
		});
		builder.setNegativeButton(getStrings().getCancelButtonLabel(), new OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
	
	/**
	 * Subclasses provide the labels, drawables and menu resource used by this screen.
	 */
	@Override
	protected abstract AppStrings getStrings();
	
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting the content first builds the canvas and configures the action bar, so the
		// fullscreen mode is applied after that setup.
		setContentView(getRootLayout());
		applyFullScreenSetting();
	}

	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(getStrings().getEditorMenu(), menu);
		return true;
	}
	
	/**
	 * Only the home item closes the screen, but every selected item is reported as handled by
	 * returning true.
	 */
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.finish();
		}
	    return true;
	}
	
	/**
	 * Saves the node on every pause, so edits are stored whenever the activity leaves the
	 * foreground.
	 */
	protected final void onPause() {
		super.onPause();
		getCanvasView().saveNode(this);
	}
	
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		this.optionsMenu = menu;
		prepareMenu(menu);
	    return true;
	}
}
