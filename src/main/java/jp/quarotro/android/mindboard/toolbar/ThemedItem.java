/*
 * Shared base for toolbar items. It scales fixed layout sizes by screen density and keeps the
 * width, height, theme and enabled flag set by the owner. Touch events go to registered listeners
 * when hitTest, supplied by subclasses, accepts the point. Paints are created on first use and
 * reused across draws.
 */
package jp.quarotro.android.mindboard.toolbar;

import android.graphics.Paint;
import android.view.MotionEvent;

import com.dorbevia.model.DocumentSettings;

import java.util.ArrayList;
import java.util.List;

public abstract class ThemedItem implements Hittable {

	/**
	 * These static sizes are copied into instance fields by the constructor, so changing them only
	 * affects items built afterwards.
	 */
	static protected float marginSize;

	static protected float cellSize;

	static protected float gapSize;

	static protected float paddingSize;

	private final float leftMargin;

	private final float topPosition;

	private final float rightMargin;

	private final float padding;

	private final float stepSize;

	private DocumentSettings theme;

	private Integer width;

	private Integer height;

	private List<OnTouchListener> listeners;

	private Paint strokePaint;

	/**
	 * Starts false, so an item stays disabled until setEnabled(true) is called.
	 */
	private boolean enabled;

	static {
		// All four base sizes are 21 units before density scaling.
		marginSize = 21f;
		paddingSize = 21f;
		cellSize = 21f;
		gapSize = 21f;
	}

	ThemedItem(float density) {
		// With density 2 the step is 84, and each margin, position and padding is 42.
		stepSize = 42f * density;
		leftMargin = marginSize * density;
		topPosition = cellSize * density;
		rightMargin = gapSize * density;
		padding = paddingSize * density;
	}

	private List<OnTouchListener> getListeners() {
		if (listeners == null) {
			listeners = new ArrayList<OnTouchListener>();
		}
		return listeners;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public final void addListener(OnTouchListener listener) {
		getListeners().add(listener);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean hitTestEvent(MotionEvent event) {
		return hitTest(event.getX(), event.getY());
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	/**
	 * Listeners run in the order they were added, each getting the same coordinates. Returning
	 * true tells the caller the event was taken, even when no listener is registered.
	 */
	public final boolean dispatchTouch(MotionEvent event) {
		if (hitTestEvent(event)) {
			float x = event.getX();
			float y = event.getY();
			for (OnTouchListener listener : getListeners()) {
				listener.onTouch(this, x, y);
			}
			return true;
		}
		return false;
	}

	protected final float getStepSize() {
		return stepSize;
	}

	protected final float getTopPosition() {
		return topPosition;
	}

	protected final float getRightMargin() {
		return rightMargin;
	}

	protected final float getPadding() {
		return padding;
	}

	@Override
	public final DocumentSettings getTheme() {
		return theme;
	}

	public Integer getWidth() {
		return width;
	}

	public Integer getHeight() {
		return height;
	}

	@Override
	public void setTheme(DocumentSettings theme) {
		this.theme = theme;
	}

	protected final Paint getStrokePaint() {
		if (strokePaint == null) {
			strokePaint = new Paint();
			strokePaint.setAntiAlias(true);
			strokePaint.setStyle(Paint.Style.STROKE);
		}
		return strokePaint;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
