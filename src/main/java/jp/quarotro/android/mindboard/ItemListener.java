package jp.quarotro.android.mindboard;

public interface ItemListener {
    void addLoadListener(ShareType listener);

    void addSaveListener(ShareMode listener);
}
