package jp.quarotro.android.mindboard.browser;

/**
 * Scratch cell that GridLayout reuses to compute positions. Slot size is stored apart from the
 * laid-out size.
 */
class GridCell extends BoundsItem {

	private int slotWidth;
	private int slotHeight;

	/**
	 * @param slotWidth the slotWidth to set
	 */
	public final void setSlotWidth(int slotWidth) {
		this.slotWidth = slotWidth;
	}

	/**
	 * @param slotHeight the slotHeight to set
	 */
	public final void setSlotHeight(int slotHeight) {
		this.slotHeight = slotHeight;
	}

	@Override
	public int getSlotWidth() {
		return slotWidth;
	}

	@Override
	public int getSlotHeight() {
		return slotHeight;
	}
}
