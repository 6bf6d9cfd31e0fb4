/*
 * Abstract ScreenOnActivity built around an EditionProvider host; it owns a MindBoardStore created
 * with the instance and treats two Edition values as free.
 */
package jp.quarotro.android.mindboard;

import android.os.Handler;

import jp.quarotro.android.mindboard.storage.MindBoardStore;
import jp.quarotro.android.mindboard.resource.AppStrings;

abstract class BaseCanvasActivity extends ScreenOnActivity {
    private final MindBoardStore store = new MindBoardStore(getActivity());
    private final Handler uiHandler = new Handler();

    BaseCanvasActivity(EditionProvider host) {
        super(host);
    }

    protected final MindBoardStore getStore() {
        return store;
    }

    protected abstract AppStrings getStrings();

    /**
     * Muji_Free and Lite_Free are the only editions counted as free here.
     */
    protected final boolean isFreeVersion() {
        return getEdition() == Edition.Muji_Free
                || getEdition() == Edition.Lite_Free;
    }
}
