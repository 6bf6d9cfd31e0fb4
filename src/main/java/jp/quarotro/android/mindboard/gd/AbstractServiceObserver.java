/*
 * Callback that receives the final Result when a service operation ends.
 */
package jp.quarotro.android.mindboard.gd;

public interface AbstractServiceObserver {

    static enum Result {
        OK, CANCEL, NG, REACH_MAX_COUNT, SERVER_ERROR,
    }

    void done(Result result);
}
