/*
 * Holds the Drive root folder id read from /about; toString returns that id.
 */
package jp.quarotro.android.mindboard.gds;

class GDriveAbout {
	private String rootFolderId;

	GDriveAbout(String rootFolderId) {
		this.rootFolderId = rootFolderId;
	}

	final String getRootFolderId() {
		return rootFolderId;
	}

	@Override
	public String toString() {
		return getRootFolderId();
	}
}
