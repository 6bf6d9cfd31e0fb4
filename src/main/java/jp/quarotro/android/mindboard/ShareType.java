/*
 * Share targets with fixed integer codes, 0 for preview and 1 for email, plus a lookup from code.
 */
package jp.quarotro.android.mindboard;

public enum ShareType {
	TYPE_PREVIEW {
		
		@Override
		public int getCode() {
			return 0;
		}
	},
	TYPE_EMAIL  {
		@Override
		public int getCode() {
			return 1;
		}
	};
	
	public abstract int getCode();
	
	/**
	 * Unknown codes, such as 2 or -1, fall back to TYPE_PREVIEW rather than failing.
	 */
	public static ShareType fromCode(int key) {
		return (key==TYPE_PREVIEW.getCode()) ? TYPE_PREVIEW : (key==TYPE_EMAIL.getCode()) ? TYPE_EMAIL : TYPE_PREVIEW;
	}
}
