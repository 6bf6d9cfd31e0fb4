package jp.quarotro.android.mindboard.canvas;

public interface DrawingListener {

    void onBegin();

    void onViewReady(DrawView view);

    void onEnd();
}
