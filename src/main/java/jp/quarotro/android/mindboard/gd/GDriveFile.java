/*
 * Immutable description of a Drive entry by id, title and MIME type, which tells folders from
 * files.
 */
package jp.quarotro.android.mindboard.gd;

public class GDriveFile {

    private final String id;
    private final String title;
    private final String mimeType;

    public GDriveFile(String anyId, String anyTitle, String anyMimeType) {
        this.id = anyId;
        this.title = anyTitle;
        this.mimeType = anyMimeType;
    }

    /**
     * @return id
     */
    public String getId() {
        return this.id;
    }

    /**
     * @return mimeType
     */
    public String getMimeType() {
        return this.mimeType;
    }

    /**
     * @return title
     */
    public String getTitle() {
        return this.title;
    }

    public boolean isFile() {
        return !isFolder();
    }

    public boolean isFolder() {
        // Folders are recognized only by Drive's folder MIME type, so every other type, including
        // unknown ones, counts as a file. A null mimeType throws NullPointerException here.
        return this.mimeType.equals("application/vnd.google-apps.folder");
    }

    @Override
    public String toString() {
        return getId() + ":" + getTitle();
    }
}
