package jp.quarotro.android.mindboard.model;

/**
 * Ignores every change; use it where a listener is needed but no reaction is.
 */
public class NoOpNodeListener implements NodeChangeListener {

	@Override
	public void onPositionChanged(Node node) {
		// do nothing
	}

	@Override
	public void onSizeChanged(Node node) {
		// do nothing
	}

	@Override
	public void onTimeChanged(Node node) {
		// do nothing
	}

	@Override
	public void onStyleChanged(Node node) {
		// do nothing
	}

}
